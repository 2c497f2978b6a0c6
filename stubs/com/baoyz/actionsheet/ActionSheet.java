// Stand-in for baoyz ActionSheet (not served by any registry): a framework dialog listing the
// other buttons above a cancel button. The listener gets the index of the tapped button, then
// onDismiss(isCancel) when the sheet closes (isCancel false only after a button tap).
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

public class ActionSheet {

    private final AlertDialog dialog;
    private boolean isCancel = true;

    private ActionSheet(final Builder b) {
        // The sheet shows as an ordinary centred AlertDialog list, not the panel that the library
        // slides up from the bottom of the screen.
        dialog = new AlertDialog.Builder(b.context)
                .setItems(b.otherButtonTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        isCancel = false;
                        if (b.listener != null) b.listener.onOtherButtonClick(ActionSheet.this, which);
                    }
                })
                .setNegativeButton(b.cancelButtonTitle, null)
                .create();
        dialog.setCanceledOnTouchOutside(b.cancelableOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (b.listener != null) b.listener.onDismiss(ActionSheet.this, isCancel);
            }
        });
    }

    /**
     * The fragment manager is ignored here. The library shows the sheet as a fragment through that
     * manager, while this stub shows a plain framework dialog.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle;
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.dialog.show();
            return sheet;
        }
    }
}
