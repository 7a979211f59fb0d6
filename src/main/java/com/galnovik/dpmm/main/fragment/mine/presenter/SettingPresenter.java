/*
 * Carries the settings screen's sign-out, nickname change and photo upload to SettingModel, once
 * ModelBinding has created it, and forwards each outcome to MineSettingsActivity if it is still
 * attached.
 */
package com.galnovik.dpmm.main.fragment.mine.presenter;

import com.galnovik.dpmm.main.fragment.mine.model.SettingModel;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MineSettingsActivity;
import com.galnovik.mvparm.base.BasePresenter;

import java.io.File;

public class SettingPresenter extends BasePresenter<MineSettingsActivity> {
    private SettingModel model;

    @Override
    public void ModelBinding() {
        model = new SettingModel(this);
    }

    public void signOut() {
        model.signOut();
    }

    public void requestModifyNickName(String nickname){
        model.modifyNickName(nickname);
    }

    public void resultSignOut() {
        if (mView != null) {
            mView.resultSignOut();
        }
    }

    public void resultNickName(String result) {
        if (mView != null) {
            mView.resultModifyNickname(result);
        }
    }

    /**
     * The file goes to the model as given; what comes back through resultModifyPhoto is an image
     * path string for the view.
     */
    public void requestModifyPhoto(File file){
        model.modifyPhoto(file);
    }

    public void resultModifyPhoto(String imagePath){
        if (mView!=null){
            mView.resultModifyPhoto(imagePath);
        }
    }

}
