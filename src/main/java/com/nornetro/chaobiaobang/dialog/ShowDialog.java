/*
 * Shows a standard AlertDialog with a fixed title and confirm/cancel buttons, which cannot be
 * dismissed any other way, and forwards the choice to the listener's positive or negative method.
 */
package com.nornetro.chaobiaobang.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确定/取消 提示框
 */
public class ShowDialog {

    public interface OnBottomClickListener {
        void positive();

        void negative();
    }

    /**
     * Each call builds and shows a new dialog; both buttons call the listener without a null
     * check, so a listener must be passed.
     */
    public void show(Context context, String message, final OnBottomClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.positive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.negative();
                    }
                })
                .show();
    }
}
