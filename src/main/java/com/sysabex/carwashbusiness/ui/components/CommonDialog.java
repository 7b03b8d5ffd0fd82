/*
 * Confirmation dialog with a message and a confirm and a cancel button, configured through chained
 * setters before it is shown. The setters only store values. onCreate inflates the layout, and
 * initViews copies the stored text into the views, so setter calls after the first show change
 * nothing on screen. Either button reports its choice to the optional listener and then dismisses
 * the dialog.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

public class CommonDialog extends AlertDialog implements View.OnClickListener {
    private OnDialogButtonClickListener buttonListener;
    private String messageText;
    private String confirmText;
    private String cancelText;
    private Context context;

    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * When true, initViews hides the cancel button and the space beside it, leaving only confirm.
     */
    private boolean singleButton = false;

    public CommonDialog(Context context) {
        super(context, R.style.SuccessDialog);
        this.context = context;
    }

    public CommonDialog setMessage(String message) {
        this.messageText = message;
        return this;
    }

    public CommonDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialog setButtonListener(OnDialogButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);

        // Touching outside does nothing. Back can still cancel the dialog, and that path calls no
        // button listener.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.message);
        confirmButton = (TextView) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        View space = findViewById(R.id.space);

        messageView.setText(messageText);
        // Null or empty text keeps the button label defined in the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (singleButton) {
            cancelButton.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still sees the dialog showing. false means
        // cancel and true means confirm.
        switch (v.getId()) {
            case R.id.cancelButton:
                if (buttonListener != null) {
                    buttonListener.onButtonClick(this, false);
                }
                dismiss();
                break;
            case R.id.confirmButton:
                if (buttonListener != null) {
                    buttonListener.onButtonClick(this, true);
                }
                dismiss();
                break;
        }
    }

    public interface OnDialogButtonClickListener {
        void onButtonClick(Dialog dialog, boolean isConfirmed);
    }

}
