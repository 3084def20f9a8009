/*
 * Consent dialog whose constructor inflates my_privacy_dialog and gives each of four buttons a
 * click handler. Each handler passes the button's 1-based position in the ids array. The listener
 * is read at click time, and no handler dismisses the dialog.
 */
package org.cocos2dx.javascript.utils;

import android.app.Dialog;
import android.content.Context;

import com.chiding.jinling.R;

/**
 * Privacy consent dialog. It can only be left through its buttons, which hand the listener
 * 1 service page, 2 privacy page, 3 accept, 4 decline.
 */
public class MyPrivacyDialog extends Dialog {

    public interface OnBtnClickListener {
        void onClick(int type);
    }

    private OnBtnClickListener listener;

    public MyPrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.my_privacy_dialog);
        setCancelable(false);
        // The array order fixes the codes: privacy_agree sits at index 2, so it sends 3;
        // reordering the array changes what every listener receives.
        int[] ids = {R.id.privacy_service, R.id.privacy_private, R.id.privacy_agree, R.id.privacy_refuse};
        for (int i = 0; i < ids.length; i++) {
            // The value is copied into a per-iteration local because the lambda needs an
            // effectively final value, and i keeps changing.
            int type = i + 1;
            findViewById(ids[i]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(type);
                }
            });
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
