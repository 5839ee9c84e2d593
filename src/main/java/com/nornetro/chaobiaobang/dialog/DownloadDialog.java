/*
 * Builds a download progress dialog from the dialog_download layout, filling title and content
 * once and exposing the progress bar, percentage text and cancel button as public fields so the
 * caller can update progress from outside. Pressing cancel closes the dialog and then reports
 * false to the listener.
 */
package com.nornetro.chaobiaobang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;

/**
 * 下载进度框，取消按钮回调 onClick(false)
 */
public class DownloadDialog extends Dialog {

    /**
     * Only the cancel button calls this, and always with false.
     */
    public interface DownloaDialogListener {
        void onClick(boolean isAdd);
    }

    public Button tv_qx;
    public ProgressBar progress_bar;
    public TextView tv_bfz;

    public DownloadDialog(Context context, String title, String content, final DownloaDialogListener listener) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_download);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_bfz = (TextView) findViewById(R.id.tv_bfz);
        tv_qx = (Button) findViewById(R.id.tv_qx);
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the callback, so the listener sees an already dismissed
                // dialog; with a null listener the button just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(false);
                }
            }
        });
    }
}
