/*
 * An abstract adapter of CommonDialogListener that gives the two button callbacks empty bodies. A
 * subclass then only has to implement the interface's remaining callbacks.
 */
package com.miroro.fresh.business.fresh.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.miroro.fresh.frame.callback.CommonDialogListener;

/**
 * Callbacks of the goods dialog: its style, its content and the close "x". The dialog has no
 * bottom buttons, so their callbacks do nothing.
 */
public abstract class ChooseGoodsDialogListener implements CommonDialogListener {

    @Override
    public void clickLeftBtn(AlertDialog alertDialog, View view) {
    }

    @Override
    public void clickRightBtn(AlertDialog alertDialog, View view) {
    }
}
