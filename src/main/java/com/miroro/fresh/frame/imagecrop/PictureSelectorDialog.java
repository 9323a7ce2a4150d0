/*
 * A bottom-anchored dialog offering two picture options and a cancel button, which reports the
 * tapped choice as an action code to an OnSelectedListener. newInstance sets up the window's look
 * and size, and show() inflates the layout and wires the three buttons each time the dialog
 * actually opens.
 */
package com.miroro.fresh.frame.imagecrop;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.miroro.fresh.R;

public class PictureSelectorDialog extends AlertDialog {

    /**
     * The context is kept so that show() can inflate the layout.
     */
    private Context context;
    private OnSelectedListener mOnSelectedListener;

    public static PictureSelectorDialog newInstance(Context context) {
        PictureSelectorDialog dialog = new PictureSelectorDialog(context);
        Window window = dialog.getWindow();
        // A transparent background lets only the inflated layout's own drawing show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        // The window spans the full width, with its height wrapping the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    protected PictureSelectorDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Returning early while visible avoids inflating the layout and adding listeners a second
        // time.
        if (isShowing()) return;
        super.show();
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_add_pic, null);
        // The content is set after super.show(), replacing the dialog's default content on every
        // show.
        this.setContentView(contentView);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cancel dismisses the dialog, so for the other two choices the listener must
                // close it if needed.
                if (isShowing()) dismiss();
                if (mOnSelectedListener != null)
                    mOnSelectedListener.OnSelected(v, 2);
            }
        });
        contentView.findViewById(R.id.item_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null)
                    mOnSelectedListener.OnSelected(v, 0);
            }
        });
        contentView.findViewById(R.id.item_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null)
                    mOnSelectedListener.OnSelected(v, 1);
            }
        });
    }

    public OnSelectedListener getOnSelectedListener() {
        return mOnSelectedListener;
    }

    public void setOnSelectedListener(OnSelectedListener mOnSelectedListener) {
        this.mOnSelectedListener = mOnSelectedListener;
    }

    /**
     * The action is 0 for item_1, 1 for item_0 and 2 for cancel.
     */
    public interface OnSelectedListener {
        void OnSelected(View view, int action);
    }
}
