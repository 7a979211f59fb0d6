/*
 * Posts a password change for the stored user id and reports the outcome to the presenter as a
 * success flag plus a message.
 */
package com.galnovik.dpmm.main.fragment.mine.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.mine.presenter.ModifyPasswordPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;

import java.util.HashMap;

/**
 * 修改密码
 */

public class ModifyPasswordModel extends BaseModel<ModifyPasswordPresenter> {


    public ModifyPasswordModel(ModifyPasswordPresenter mPresenter) {
        super(mPresenter);
    }

    /**
     * All three values are sent as given, with the confirmation posted as com_password; no
     * matching check is made in this method.
     */
    public void modifyPassword(String oldPassword,String newPassword,String reNewPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginSpUtils.getUserId());
        params.put("old_password", oldPassword);
        params.put("new_password",newPassword);
        params.put("com_password",reNewPassword);
        HttpManager.doPost(ResponseBean.class, "user/upd_password", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean model) {
                // Success passes a null message, while onError passes false together with the
                // callback's message.
                mPresenter.resultModifyPassword(true,null);
            }

            @Override
            public void onError(String message) {
                mPresenter.resultModifyPassword(false,message);
            }
        });
    }
}
