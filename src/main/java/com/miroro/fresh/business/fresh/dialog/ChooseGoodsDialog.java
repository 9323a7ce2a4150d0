/*
 * A thin entry point that passes the context, layout id and listener straight to CommonDialogUtil
 * and returns the dialog it builds. It adds no behavior of its own, so any change to how the
 * dialog looks or acts belongs in that utility or in the listener.
 */
package com.miroro.fresh.business.fresh.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.miroro.fresh.frame.widget.CommonDialogUtil;

/**
 * Dialog to choose a quantity of a goods and add it to the cart or buy it. It is built like every
 * other custom dialog, by CommonDialogUtil.
 */
public class ChooseGoodsDialog {

    public static AlertDialog showDialog(Context context, int layoutId, ChooseGoodsDialogListener listener) {
        return CommonDialogUtil.showDialog(context, layoutId, listener);
    }
}
