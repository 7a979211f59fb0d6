/*
 * Lets the user change the password: the toolbar's right text acts as a save button, the three
 * fields are checked in order, and after a confirm dialog the old, new and repeated password go to
 * ModifyPasswordPresenter. resultModifyPassword closes the screen on success and otherwise toasts
 * the message it receives.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.minesetting;

import android.app.Dialog;
import android.widget.EditText;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.mine.presenter.ModifyPasswordPresenter;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

@CreatePresenter(presenter = ModifyPasswordPresenter.class)
public class ModifyPasswordActivity extends ToolBarActivity {

    @PresenterVariable
    private ModifyPasswordPresenter mPresenter;

    private EditText oldPwd;
    private EditText newPwd;
    private EditText confirmPwd;

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.modify_password_title));
        setToolBarRightText(getString(R.string.modify_password_save));

        oldPwd = findViewById(R.id.et_old_pwd);
        newPwd = findViewById(R.id.et_new_pwd);
        confirmPwd = findViewById(R.id.et_confirm_pwd);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initListener() {
        // Invalid input stops here with a toast from checkInput, so no confirm dialog opens.
        setToolBarRightClick(v -> {
            if (checkInput()) {
                confirmModifyPassword(
                        oldPwd.getText().toString(),
                        newPwd.getText().toString(),
                        confirmPwd.getText().toString()
                );
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * The first field that fails validation produces its own toast and stops the checks; for
     * example, an empty old password never reaches the new-password check.
     */
    private boolean checkInput() {
        if (!VerificationUtil.validator(oldPwd)) {
            ShowToast.showToast(getString(R.string.modify_password_old_pwd_hint));
            return false;
        }
        if (!VerificationUtil.validator(newPwd)) {
            ShowToast.showToast(getString(R.string.modify_password_new_pwd_hint));
            return false;
        }
        if (!VerificationUtil.validator(confirmPwd)) {
            ShowToast.showToast(getString(R.string.modify_password_confirm_pwd_tip));
            return false;
        }
        // An exact string match is required, so "abc" and "abc " count as different and are
        // rejected.
        if (!newPwd.getText().toString().equals(confirmPwd.getText().toString())) {
            ShowToast.showToast(getString(R.string.modify_password_not_equals));
            return false;
        }
        return true;
    }

    private void confirmModifyPassword(String oldPassword, String newPassword, String confirmPassword) {
        Dialog dialog = CustomDialogUtil.createPositiveAndNegativeDialog(
                this,
                getString(R.string.modify_password_title),
                getString(R.string.modify_password_tip),
                getString(R.string.dialog_positive_button_sure)
        );
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            // Values captured when save was tapped are sent, not whatever the fields hold when the
            // user confirms.
            mPresenter.modifyPassword(oldPassword, newPassword, confirmPassword);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The screen closes only on success; on failure the supplied message is toasted as is and the
     * fields keep their input.
     */
    public void resultModifyPassword(boolean isSuccess, String message) {
        if (isSuccess) {
            ShowToast.showToast(getString(R.string.modify_password_success));
            finish();
        } else {
            ShowToast.showToast(message);
        }
    }
}
