/*
 * Fills a two-button dialog layout by view id and passes each button click to its DialogInterface
 * listener, with the dialog itself as the dialog argument; the tag holds any object the caller
 * wants to keep with the dialog.
 */
package com.tencent.docs.app.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tencent.docs.R;

/**
 * A confirm dialog with a title, a message and two buttons; its layout is set with
 * setContentView before the texts. The negative button reports which = 0, the positive one 1.
 */
public class QQCustomDialog extends Dialog {
    private Object tag;

    public QQCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        TextView view = findViewById(R.id.dialogTitle);
        view.setText(title);
        // A null title hides the title view, leaving only the message and the buttons.
        view.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.dialogText)).setText(message);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(R.id.dialogLeftBtn, text, listener, 0);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(R.id.dialogRightBtn, text, listener, 1);
    }

    private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                // When a listener is given, the dialog stays open, so the listener has to dismiss
                // it if it should close.
                listener.onClick(this, which);
            } else {
                // With no listener, a click simply closes the dialog.
                dismiss();
            }
        });
    }
}
