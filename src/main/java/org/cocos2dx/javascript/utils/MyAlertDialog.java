/*
 * One-button message dialog. The constructor inflates my_alert_dialog, writes msg into alert_msg
 * and wires alert_ok. The click reads the listener field only when it happens, so the listener may
 * be set after construction.
 */
package org.cocos2dx.javascript.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.chiding.jinling.R;

/**
 * A message with one OK button, which hands the listener type 1.
 */
public class MyAlertDialog extends Dialog {

    public interface OnBtnClickListener {
        void onClick(int type);
    }

    private OnBtnClickListener listener;

    public MyAlertDialog(Context context, String msg) {
        super(context);
        setContentView(R.layout.my_alert_dialog);
        // Back key and outside touches cannot close it, so the OK button is the only way out.
        setCancelable(false);
        ((TextView) findViewById(R.id.alert_msg)).setText(msg);
        // The handler never dismisses the dialog itself; closing it is left to the listener, and
        // with no listener the click does nothing.
        findViewById(R.id.alert_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(1);
            }
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
