// Stand-in for UIWidget's UIAlertView (not served by any registry): a framework alert dialog with
// a message, its gravity and minimum height, and negative / positive buttons. Only the members
// this app calls.
package com.aries.ui.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class UIAlertView extends AlertDialog {

    private int messageGravity = -1;
    private int minHeight;

    public UIAlertView(Context context) {
        super(context);
    }

    public UIAlertView setMessage(CharSequence message, int gravity) {
        setMessage(message);
        messageGravity = gravity;
        return this;
    }

    public UIAlertView setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public UIAlertView setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public UIAlertView setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            if (messageGravity != -1) message.setGravity(messageGravity);
            message.setMinHeight(minHeight);
        }
    }
}
