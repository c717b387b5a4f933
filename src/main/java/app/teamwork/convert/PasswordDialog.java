/*
 * Shows a modal password prompt and reports the entered text through a callback. The constructor
 * creates the Dialog and wires the views once; show() records the callbacks, sets the error line
 * from a result code and displays that same Dialog, so one instance can be shown again after a
 * failed attempt. Confirm passes a non-empty password to the listener and closes; an empty one
 * only shows an error and keeps the dialog open. Cancel runs its callback, then closes.
 */
package app.teamwork.convert;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.docs.R;

import app.common.LocalizedStrings2;

public class PasswordDialog {
    public Context context;
    public Dialog dialog;
    public TextView tipView;
    public EditText passwordInput;
    public TextView errorView;
    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * Both callbacks are assigned only by show() and read at click time, so the latest show() call
     * decides who is notified; either may be null.
     */
    public PasswordListener listener;
    public View.OnClickListener cancelListener;

    public PasswordDialog(Context context) {
        this.context = context;
        // The Dialog must exist before initView(), which installs the inflated layout into it.
        this.dialog = new Dialog(context, R.style.input_dlg);
        this.initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.convert_input_password_layout, null);
        this.tipView = (TextView)view.findViewById(R.id.input_password_tip_text);
        this.tipView.setText(LocalizedStrings2.localize("文件已加密，请输入密码："));
        this.passwordInput = (EditText)view.findViewById(R.id.input_password);
        SpannableString hint = new SpannableString(LocalizedStrings2.localize("输入密码"));
        this.passwordInput.setHint(hint);
        this.errorView = (TextView)view.findViewById(R.id.input_password_result_text);
        // show() sets this view's visibility each time and rewrites this text, because the confirm
        // handler may have swapped in the empty-password message.
        this.errorView.setText(LocalizedStrings2.localize("密码不正确，请重新输入"));
        this.cancelButton = (TextView)view.findViewById(R.id.input_password_cancel);
        this.cancelButton.setText(LocalizedStrings2.localize("取消"));
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                if (PasswordDialog.this.cancelListener != null) {
                    PasswordDialog.this.cancelListener.onClick(clickedView);
                }

                if (PasswordDialog.this.dialog != null) {
                    PasswordDialog.this.dialog.dismiss();
                }

            }
        });
        this.confirmButton = (TextView)view.findViewById(R.id.input_password_confirm);
        this.confirmButton.setText(LocalizedStrings2.localize("确定"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                String password = PasswordDialog.this.passwordInput.getText().toString();
                // For an empty field the error becomes visible (0 is View.VISIBLE), and the two
                // checks below then skip both the callback and the dismiss, leaving the dialog
                // open for another try.
                if (TextUtils.isEmpty(password)) {
                    PasswordDialog.this.errorView.setText(LocalizedStrings2.localize("密码为空，请重新输入"));
                    PasswordDialog.this.errorView.setVisibility(0);
                }

                if (PasswordDialog.this.listener != null && !TextUtils.isEmpty(password)) {
                    PasswordDialog.this.listener.onPasswordEntered(password);
                }

                if (PasswordDialog.this.dialog != null && !TextUtils.isEmpty(password)) {
                    PasswordDialog.this.dialog.dismiss();
                }

            }
        });
        if (this.dialog != null) {
            this.dialog.setContentView(view);
        }

    }

    public Dialog show(PasswordListener listener, View.OnClickListener cancelListener, int resultCode) {
        this.listener = listener;
        this.cancelListener = cancelListener;
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        // 112: the previously entered password was rejected
        if (resultCode == 112) {
            this.errorView.setText(LocalizedStrings2.localize("密码不正确，请重新输入"));
            this.errorView.setVisibility(0);
        } else {
            // 8 is View.GONE, so for any code other than 112 the error line takes no space.
            this.errorView.setVisibility(8);
        }

        this.dialog.setCancelable(true);
        this.dialog.show();
        return this.dialog;
    }

    public interface PasswordListener {
        void onPasswordEntered(String password);
    }
}
