/*
 * Shows the privacy layout as a dialog that the back key cannot cancel, so a button must close it.
 */
package com.dallania.privacy;

import android.app.Dialog;
import android.content.Context;

import com.dallania.privacyagent.R;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_privacy);
        this.setCancelable(false);
    }
}
