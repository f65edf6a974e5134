/*
 * Builds and shows a centred progress dialog with the ProgressHUD style, the progress_hud layout
 * and an optional message line. show does the whole setup and returns the dialog already on
 * screen; setMessage can later reveal and fill the message view.
 */
package com.talnelio.downtubeplus.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnelio.downtubeplus.R;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);

        dialog.setTitle("");

        dialog.setContentView(R.layout.progress_hud);

        // A null or empty message hides the message view entirely instead of leaving a blank line.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {

            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }

        // cancelable decides whether the dialog can be cancelled; cancelListener, which may be
        // null, runs on cancel.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.show();

        return dialog;
    }
    /**
     * Null or empty text is ignored, so an existing message is never cleared, and a view that show
     * hid becomes visible again here.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }
}
