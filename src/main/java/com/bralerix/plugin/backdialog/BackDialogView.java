/*
 * Builds a dialog from the dialog_guide_to_keyboard layout and forwards its three buttons to a
 * Callback. Each show dismisses any previous dialog and inflates a fresh one. It wires in the
 * caller's dismiss listener and a cancel listener that logs an analytics event, then tells the
 * callback the dialog is shown. Clicks are routed by view id to onConfirm, onNotNow or onClose,
 * and the callback is left to dismiss the dialog itself.
 */
package com.bralerix.plugin.backdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.analytics.AnalyticsLogger;
import com.common.util.DrawableLoader;
import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.manager.App;

/**
 * Builds and shows the back dialog and routes its three buttons to a Callback.
 */
public class BackDialogView {

    public interface Callback {
        void onShown();

        void onConfirm();

        void onNotNow();

        void onClose();
    }

    private Dialog dialog;
    private Callback callback;
    private View backgroundView;
    private View topView;

    public BackDialogView(Callback callback) {
        this.callback = callback;
    }

    /**
     * Also stores the new dialog in the field and keeps the two decorated views; the click
     * listener is a field initializer, so it already exists when show calls this.
     */
    private Dialog buildDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_guide_to_keyboard, null);
        dialog.setContentView(dialogView);
        backgroundView = dialogView.findViewById(R.id.back_background);
        topView = dialogView.findViewById(R.id.back_top);
        DrawableLoader.setBackground(context, R.drawable.back_background, backgroundView);
        DrawableLoader.setBackground(context, R.drawable.back_top, topView);
        View btnOk = dialogView.findViewById(R.id.btn_ok);
        TextView btnNoThank = (TextView) dialogView.findViewById(R.id.btn_not);
        View btnDel = dialogView.findViewById(R.id.ic_delete);
        if (clickListener != null) {
            btnOk.setOnClickListener(clickListener);
            btnNoThank.setOnClickListener(clickListener);
            btnDel.setOnClickListener(clickListener);
        }
        return dialog;
    }

    public boolean show(Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = buildDialog(context);
        // Touching outside or pressing back cancels the dialog, which runs the cancel listener and
        // then the dismiss listener, so the caller's cooldown still starts.
        dialog.setCanceledOnTouchOutside(true);
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AnalyticsLogger.logEvent(App.getAppContext(), "back_dialog_cancel");
            }
        });
        dialog.show();
        if (callback != null) {
            callback.onShown();
        }

        // Returns true whenever the dialog was shown without throwing.
        return true;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed are ignored; each case checks the callback for null because the
            // constructor accepts any value.
            switch (v.getId()) {
                case R.id.btn_ok:
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    break;

                case R.id.btn_not:
                    if (callback != null) {
                        callback.onNotNow();
                    }
                    break;

                case R.id.ic_delete:
                    if (callback != null) {
                        callback.onClose();
                    }
                    break;
            }
        }
    };
}
