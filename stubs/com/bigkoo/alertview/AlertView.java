// Stand-in for Bigkoo AlertView (not served by any registry): a framework alert dialog with a
// title, a message, a cancel button and up to two other buttons. The listener gets the index of
// the clicked button among destructive then other buttons (0, 1), or -1 for cancel.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style { Alert }

    public static final int CANCELPOSITION = -1;

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        final AlertView self = this;
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(self, CANCELPOSITION);
                }
            });
        }
        for (int i = 0; i < buttons.size() && i < 2; i++) {
            final int index = i;
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(self, index);
                }
            };
            if (i == 0) {
                builder.setPositiveButton(buttons.get(i), click);
            } else {
                builder.setNeutralButton(buttons.get(i), click);
            }
        }
    }

    public void show() {
        builder.show();
    }
}
