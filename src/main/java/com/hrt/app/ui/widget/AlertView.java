/*
 * AlertDialog whose confirm button reports to a View.OnClickListener and whose cancel button only
 * dismisses.
 */
package com.hrt.app.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class AlertView extends AlertDialog {
    private View.OnClickListener confirmListener;

    public AlertView(Context context) {
        super(context);
    }

    public void setConfirmText(String text) {
        // confirmListener must be set before the button is pressed. It receives the button view.
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> confirmListener.onClick(getButton(which)));
    }

    public void setCancelText(String text) {
        setButton(BUTTON_NEGATIVE, text, (OnClickListener) null);
    }

    /**
     * A null label makes AlertDialog leave the button out.
     */
    public void hideCancelButton() {
        setCancelText(null);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
