/*
 * Loading dialog that the user cannot close, with the image starting the loading_animation at
 * construction and the text falling back to a default message when none is given.
 */
package com.nornetro.chaobiaobang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;

/**
 * 加载提示框
 */
public class LoadingDialog extends Dialog {

    public TextView tvText;

    public LoadingDialog(Context context, String text) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.progress_diaolog_cyber_lei);
        // Neither the back key nor a touch outside closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvText = (TextView) findViewById(R.id.tipTextView);
        // Null or empty text shows the default "加载中...".
        tvText.setText(text == null || text.length() == 0 ? "加载中..." : text);
        ((ImageView) findViewById(R.id.img)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
    }

    /**
     * Only constructs the dialog; the caller still has to call show().
     */
    public static LoadingDialog showDialog(Context context, String text) {
        return new LoadingDialog(context, text);
    }
}
