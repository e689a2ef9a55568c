/*
 * Collects the title, message, buttons and dismiss listener in an AlertDialog.Builder and makes
 * the dialog only when show runs. The outside-touch setting is held in a field because it applies
 * to the built dialog, not to the builder. Each show builds a new dialog and keeps it for dismiss
 * and for the button wrappers.
 */
package com.brineria.gwjniutils.gwcoreutils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A plain message dialog with chained setters, on android.app.AlertDialog. The buttons close the
 * dialog after their listener has run.
 */
public class MaterialDialog {
    private final AlertDialog.Builder builder;
    private boolean canceledOnTouchOutside = true;
    private AlertDialog dialog = null;

    public MaterialDialog(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(CharSequence title) {
        this.builder.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        this.builder.setMessage(message);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.builder.setPositiveButton(text, this.toDialogListener(listener));
        return this;
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.builder.setNegativeButton(text, this.toDialogListener(listener));
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.builder.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        this.dialog = this.builder.create();
        this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        this.dialog.show();
    }

    /**
     * Before show there is no dialog, so this does nothing.
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    private DialogInterface.OnClickListener toDialogListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (listener != null) {
                    // dialog is read at click time, after show has set it, and getButton(which)
                    // hands the pressed button to the View listener; with a null listener the
                    // button only closes the dialog.
                    listener.onClick(dialog.getButton(which));
                }
            }
        };
    }
}
