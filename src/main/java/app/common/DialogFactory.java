/*
 * Builds, but does not show, a two-button confirmation dialog with fixed theme and layout resource
 * IDs, the given texts and listeners, which cannot be dismissed by touching outside it.
 */
package app.common;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.docs.app.permission.QQCustomDialog;

public class DialogFactory {

    public static QQCustomDialog createConfirmDialog(
            Context context,
            int customDialogTheme,
            String title, String content,
            String cancelButtonText,
            String confirmButtonText,
            DialogInterface.OnClickListener confirmListener,
            DialogInterface.OnClickListener cancelListener) {

        QQCustomDialog dialog = new QQCustomDialog(context, 2131755760);
        dialog.setContentView(2131492914);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setNegativeButton(cancelButtonText, cancelListener);
        // Negative is set before positive, and each listener is tied to its own button text.
        dialog.setPositiveButton(confirmButtonText, confirmListener);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
