/*
 * Passes a password change from ModifyPasswordActivity to ModifyPasswordModel and returns the
 * success flag and message to the activity. ModelBinding must have created the model before
 * modifyPassword is called.
 */
package com.galnovik.dpmm.main.fragment.mine.presenter;

import com.galnovik.dpmm.main.fragment.mine.model.ModifyPasswordModel;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.ModifyPasswordActivity;
import com.galnovik.mvparm.base.BasePresenter;

public class ModifyPasswordPresenter extends BasePresenter<ModifyPasswordActivity> {

    private ModifyPasswordModel model;

    @Override
    public void ModelBinding() {
        model = new ModifyPasswordModel(this);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(String oldPassword, String newPassword, String confirmPassword) {
        // No check is made here; the three strings reach the model unchanged.
        model.modifyPassword(oldPassword, newPassword, confirmPassword);
    }

    public void resultModifyPassword(boolean isSuccess, String msg) {
        if (mView != null) {
            mView.resultModifyPassword(isSuccess, msg);
        }
    }
}
