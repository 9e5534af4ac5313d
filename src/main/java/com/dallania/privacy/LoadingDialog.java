/*
 * Shows a transparent-background dialog with one line of text, which stays open on outside taps
 * and serves as a loading indicator. showLoadingDialog and hideLoadingDialog never show or hide
 * this instance itself; they manage a second LoadingDialog kept in loadingDialog.
 */
package com.dallania.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.dallania.privacyagent.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog loadingDialog;
    private TextView tv_text;

    public LoadingDialog(Context context) {
        super(context);
        if (getWindow() == null) {
            return;
        }
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_loadding);
        tv_text = findViewById(R.id.loading_text);
        this.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setMessage(String msg) {
        tv_text.setText(msg);
        return this;
    }

    /**
     * Dismisses any dialog shown before and builds a new one, so repeated calls leave only one on
     * screen.
     */
    public void showLoadingDialog(Context context) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("网络数据加载中...");
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
