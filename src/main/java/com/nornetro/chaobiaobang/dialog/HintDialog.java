/*
 * Confirm/cancel prompt built from dialog_hint: the constructor wires both buttons to the one
 * onClick of this class and sets the title and content, and the setters change texts, button
 * visibility and HTML parsing afterwards. Either button closes the dialog and tells the listener
 * whether confirm was the one pressed.
 */
package com.nornetro.chaobiaobang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;

/**
 * 提示框：标题、内容，确定和取消按钮
 */
public class HintDialog extends Dialog implements View.OnClickListener {

    public interface HintDialogListener {
        void onClick(boolean isConfirm);
    }

    private TextView tv_title, tv_content;
    private Button tv_confirm, tv_cancel;
    private HintDialogListener listener;
    /**
     * Read only inside setContent, so it affects text set after it changes; the constructor's
     * content is shown as plain text because the flag starts false, and HTML needs
     * setIsFromHtml(true) followed by another setContent.
     */
    private boolean isFromHtml;

    public HintDialog(Context context, String title, String content, HintDialogListener listener) {
        super(context, R.style.loading_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_hint);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_confirm = (Button) findViewById(R.id.tv_confirm);
        tv_cancel = (Button) findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        setTitle(title);
        setContent(content);
    }

    /**
     * @param isShow 1 只显示确定，2 只显示取消，3 都显示
     */
    public void setButtonIsShow(int isShow) {
        // isShow is read as a bit mask, bit 1 for confirm and bit 2 for cancel: 3 shows both, 2
        // shows only cancel, 0 hides both.
        tv_confirm.setVisibility((isShow & 1) != 0 ? View.VISIBLE : View.GONE);
        tv_cancel.setVisibility((isShow & 2) != 0 ? View.VISIBLE : View.GONE);
    }

    public void setIsFromHtml(boolean isFromHtml) {
        this.isFromHtml = isFromHtml;
    }

    public void setConfirmText(String text) {
        tv_confirm.setText(text);
    }

    public void setCancelText(String text) {
        tv_cancel.setText(text);
    }

    public void setContent(String content) {
        // Null content skips Html.fromHtml and is set as it is.
        tv_content.setText(isFromHtml && content != null ? Html.fromHtml(content) : content);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            // Any view other than the confirm button reports false, i.e. cancel.
            listener.onClick(v == tv_confirm);
        }
    }
}
