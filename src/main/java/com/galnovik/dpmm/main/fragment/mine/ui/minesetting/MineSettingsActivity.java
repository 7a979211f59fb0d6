/*
 * Settings screen for the user: it shows the profile passed in the intent, the total cache size
 * and the app version, and sends each row click to another screen, a confirm dialog or the avatar
 * flow. Nickname, avatar and sign-out requests go to SettingPresenter, and their outcomes come
 * back through the public result methods, which update the views and post ModifyUserInfoEvent. The
 * avatar flow runs checkPermission, then the photo-way dialog, then a camera or gallery intent.
 * onActivityResult turns the returned URI into a file path, which is compressed and uploaded. The
 * field file carries the camera target from toTakePhoto to onActivityResult.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.minesetting;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.galnovik.dpmm.LoginReg.ui.LoginOrRegActivity;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.base.DpmmApplication;
import com.galnovik.dpmm.common.LoginPrefs;
import com.galnovik.dpmm.event.ModifyUserInfoEvent;
import com.galnovik.dpmm.main.fragment.mine.model.UserInfoBean;
import com.galnovik.dpmm.main.fragment.mine.presenter.SettingPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.BitmapUtil;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.dpmm.util.DataCleanUtils;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.dpmm.util.ShareUtil;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@CreatePresenter(presenter = SettingPresenter.class)
public class MineSettingsActivity extends ToolBarActivity {

    @PresenterVariable
    private SettingPresenter mPresenter;

    /**
     * Read from the "userInfo" extra and null when that extra is absent; the result methods update
     * its username and image so it stays in step with what the screen shows.
     */
    private UserInfoBean.DataBean userInfo;

    private TextView nickName;
    private ImageView photo;
    private TextView tel;
    private TextView cache;

    @Override
    protected void initView() {
        // Must run before the views are filled, because the check below reads userInfo.
        getIntentData();
        setToolBarTitle(getString(R.string.setting_title));
        nickName = findViewById(R.id.tv_nick_name);
        photo = findViewById(R.id.iv_photo);
        tel = findViewById(R.id.tv_my_phone);

        // When the check fails, the nickname, phone and photo views keep whatever the layout gives
        // them.
        if (VerificationUtil.noEmpty(userInfo)) {
            nickName.setText(userInfo.getUsername());
            tel.setText(userInfo.getTel());
            GlideUtils.loadCircleImage(this, userInfo.getImage(), photo);
        }

        cache = findViewById(R.id.tv_cache_size);
        // Shown once here and recomputed after a clear, so the text always reflects the folders'
        // size at that moment.
        cache.setText(getTotalFileSize());

        // The version name comes from the installed package; if the lookup throws, the error is
        // only logged and the version view keeps its layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView currentVersion = findViewById(R.id.tv_current_version);
            currentVersion.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("mx", "err:" + e.toString());
        }
    }

    /**
     * Adds up three folders, namely internal cache, external cache and the app's save folder, and
     * formats the byte total with DataCleanUtils.getFormatSize.
     */
    private String getTotalFileSize() {
        long cacheSize = DataCleanUtils.getFolderSize(getCacheDir());
        // The external cache is counted only while external storage is mounted, since
        // getExternalCacheDir can return null otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += DataCleanUtils.getFolderSize(getExternalCacheDir());
        }
        File dpmmFileDirectory = new File(Constant.DPMM_SAVE_FILE_ROOT_PATH);
        cacheSize += DataCleanUtils.getFolderSize(dpmmFileDirectory);
        return DataCleanUtils.getFormatSize(cacheSize);
    }

    /**
     * Deletes the saved images one by one so the media store can be told, then empties the save
     * folder and the caches, and finally refreshes the size label and toasts success.
     */
    private void clearTotalFile() {
        //清除下载或保存的图片文件。
        List<File> files = FileUtils.listFilesInDir(Constant.DPMM_SAVE_FILE_ROOT_PATH);
        if (files != null) {
            for (File savedFile : files) {
                // Only .png and .jpg files get a media scan after deletion so the gallery drops
                // them; other files in the folder are removed afterwards without a scan.
                if (savedFile.getName().endsWith(".png") || savedFile.getName().endsWith(".jpg")) {
                    FileUtils.delete(savedFile);
                    ShareUtil.scanFileAsync(this, savedFile.getPath());//清理后通知相册系统刷新。
                }
            }
        }
        // Removes whatever is still left in the save folder, including non-image files and
        // subfolders, after the loop above.
        FileUtils.deleteAllInDir(Constant.DPMM_SAVE_FILE_ROOT_PATH);
        //清除缓存的文件。
        DataCleanUtils.clearAllCache(this);
        // Recomputed after both deletions so the label shows the size that remains.
        cache.setText(getTotalFileSize());
        ShowToast.showToast("清除成功");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_settings;
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener for every row, so each id registered here needs a
        // case in onClick.
        findViewById(R.id.my_address).setOnClickListener(this);
        findViewById(R.id.change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);
        findViewById(R.id.mine_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.mine_setting_about_us).setOnClickListener(this);
        findViewById(R.id.mine_setting_modify_nick_name).setOnClickListener(this);
        findViewById(R.id.mine_setting_user_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids with no case below are ignored here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_pwd:
                jump(ModifyPasswordActivity.class);
                break;
            case R.id.my_address:
                Bundle bundle = new Bundle();
                // False puts MyAddressActivity in plain management mode, where its adapter shows
                // no checkboxes and ticking one cannot close the screen.
                bundle.putBoolean("showCheckBox", false);
                jump(MyAddressActivity.class, bundle, false);
                break;
            case R.id.mine_setting_modify_nick_name:
                showModifyNickNameDialog();
                break;
            case R.id.mine_setting_clear_cache:
                confirmClearCache();
                break;
            case R.id.mine_setting_about_us:
                jump(AboutUsActivity.class);
                break;
            case R.id.mine_setting_user_photo:
                checkPermission();
                break;
            case R.id.tv_sign_out:
                confirmSignOut();
                break;
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Leaves userInfo null when the intent carries no extras.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userInfo = bundle.getParcelable("userInfo");
        }
    }

    private void showModifyNickNameDialog() {
        // The dialog has no negative-button text (null) and is built with the limit value 6 passed
        // to the input dialog helper.
        Dialog dialog = CustomDialogUtil.createPositiveAndNegativeWithInputDialog(
                this,
                getString(R.string.modify_nickname_title),
                getString(R.string.modify_nickname_hint),
                getString(R.string.dialog_positive_button_sure),
                null,
                6
        );

        // The nickname is sent exactly as typed, even if empty; the label changes only when
        // resultModifyNickname is called, not here.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            String nickname = ((TextView) dialog.findViewById(R.id.et_dialog_input_content))
                    .getText().toString();
            mPresenter.requestModifyNickName(nickname);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void confirmClearCache() {
        Dialog dialog = CustomDialogUtil.createPositiveAndNegativeDialog(
                this,
                getString(R.string.confirm_clear_cache_title),
                getString(R.string.confirm_clear_cache_tip),
                getString(R.string.dialog_positive_button_sure)
        );
        // The files are cleared only after the user confirms; dismissing the dialog without
        // tapping positive changes nothing.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            clearTotalFile();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void confirmSignOut() {
        Dialog dialog = CustomDialogUtil.createPositiveAndNegativeDialog(
                this,
                getString(R.string.sign_out),
                getString(R.string.sign_out_tip),
                getString(R.string.dialog_positive_button_sure)
        );
        // Sign-out goes through the presenter first; local data is wiped only later, in
        // resultSignOut.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            mPresenter.signOut();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Clears the stored user and login prefs, opens LoginOrRegActivity, then removes every
     * activity tracked by the application.
     */
    public void resultSignOut() {
        //退出，清除数据，用户token，用户名，密码，重新登录设置需要。。。
        LoginSpUtils.saveUser(null, null, null, false);

        //清除SharedPreferences仓库里存的用户登录的用户名和密码。用户登录状态。
        LoginPrefs.clear();

        //清除所有Activity
        jump(LoginOrRegActivity.class, true);
        DpmmApplication.getApplication().removeAllActivity();
    }

    public void resultModifyNickname(String nickname) {
        // userInfo is null when the screen was opened without the "userInfo" extra.
        if (userInfo != null) userInfo.setUsername(nickname);
        // The label is updated even when userInfo is null, so the screen still shows the new name.
        nickName.setText(nickname);
        //通知更新mine界面
        EventBus.getDefault().post(new ModifyUserInfoEvent());
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the dialog opens at once; otherwise the whole
     * STORAGE group is requested, granting it opens the dialog and denial only shows a toast.
     */
    private void checkPermission() {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPhotoSelectWayDialog();
        } else {
            PermissionUtils.permissionGroup(PermissionConstants.STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            showPhotoSelectWayDialog();
                        }

                        @Override
                        public void onDenied() {
                            ShowToast.showToast(getString(R.string.permission_refuse));
                        }
                    })
                    .request();
        }
    }

    private void showPhotoSelectWayDialog() {
        // Reuses a dialog already registered under "photoSelected" so a second tap does not stack
        // a new instance.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            //dialogFragment.show(fm, "photoSelected")，若此时再次调用该行代码，此时dialogFragment为null，所以查找一下是否以前存在
            // 这里解决方法就是从Manager中去查找该Fragment
            SelectPhotoWayDialogFragment fragment = (SelectPhotoWayDialogFragment) fragmentManager
                    .findFragmentByTag("photoSelected");
            // Only a newly created dialog gets callbacks; a reused one keeps the callbacks it got
            // when it was created.
            if (fragment == null) {
                fragment = new SelectPhotoWayDialogFragment();
                // A copy is needed because fragment is reassigned above, and the anonymous class
                // can only capture an effectively final variable.
                SelectPhotoWayDialogFragment finalDialog = fragment;
                fragment.setCallBack(new SelectPhotoWayDialogFragment.CallBack() {
                    @Override
                    public void takePhoto() {
                        finalDialog.dismiss();
                        toTakePhoto();
                    }

                    @Override
                    public void selectFromGallery() {
                        finalDialog.dismiss();
                        toGallery();
                    }

                    @Override
                    public void cancel() {
                        finalDialog.dismiss();
                    }
                });
            }
            fragment.show(fragmentManager, "photoSelected");
        }
    }

    /**
     * Set by each toTakePhoto call and read in onActivityResult; it is never cleared, so it keeps
     * pointing at the last camera target.
     */
    private File file;

    private void toTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Makes sure the save folder exists before the camera is asked to write into it.
        FileUtils.createOrExistsDir(new File(Constant.DPMM_SAVE_FILE_ROOT_PATH));
        // The name is the image prefix, the current milliseconds and ".jpg"; for example, 123456
        // ms gives prefix + "123456.jpg", so each shot gets a new file.
        file = new File(Constant.DPMM_SAVE_IMG_NAME_PREFIX + System.currentTimeMillis() + ".jpg");
        Log.e("mx", "uri:" + file.getAbsolutePath());
        // The camera app gets a content URI from FileProvider instead of a file path; the
        // authority string has to match a provider declared in the manifest, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, "com.galnovik.dpmm.fileprovider", file);
        Log.e("mx", "uri:" + uri.toString());
        // These grants let the camera app read and write the URI passed below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void toGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, TO_GALLERY);
    }

    /**
     * Request codes 1 and 2 let onActivityResult tell the camera result from the gallery result.
     */
    public static final int TAKE_PHOTO = 0x01;
    public static final int TO_GALLERY = 0x02;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the EXTRA_OUTPUT URI, so the stored file is used and data is
        // ignored; a cancelled capture fails the RESULT_OK check and uploads nothing.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            if (file != null) {
                // Uri.fromFile gives a file-scheme URI, which getRealFilePath maps straight back
                // to the path.
                modifyPhoto(Uri.fromFile(file));
            }
        } else if (requestCode == TO_GALLERY && resultCode == RESULT_OK) {
            // The gallery pick returns its URI in data; a missing intent or URI is skipped without
            // any message.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    modifyPhoto(uri);
                }
            }
        }
    }

    /**
     * 上传修改的头像，
     *
     * @param uri
     */
    private void modifyPhoto(Uri uri) {
        // A URI with no path (a content URI with no DATA row) uploads nothing.
        String realPath = getRealFilePath(uri);
        // Returns before the progress dialog appears, so no dialog is left open when there is
        // nothing to upload.
        if (realPath == null) return;
        // This dialog stays up until resultModifyPhoto dismisses it.
        ShowDialogUtils.getInstance().showProgressDialog(this, "正在上传");
        // The uploaded file is the one at the path compressImage returns, not necessarily the
        // original image.
        String imgPath = BitmapUtil.compressImage(realPath);
        File file = new File(imgPath);
        mPresenter.requestModifyPhoto(file);
    }

    /**
     * uri转file路径：content资源查询出文件路径，file资源直接取path。
     */

    public String getRealFilePath(final Uri uri) {
        // Null maps to null; any scheme other than none, file or content also leaves data null.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        // A URI with no scheme is treated as a plain file path.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is queried, and its path is read from the first row.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, and then data stays
                    // null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Dismisses the upload progress dialog and keeps the stored user data, when the screen got
     * any, in step with the new image URL.
     */
    public void resultModifyPhoto(String image) {
        // Ends the progress dialog opened in modifyPhoto before the new image is shown.
        ShowDialogUtils.getInstance().dismiss();
        if (userInfo != null) userInfo.setImage(image);
        //刷新自身头像
        GlideUtils.loadCircleImage(this, image, photo);
        //通知更新mine界面
        EventBus.getDefault().post(new ModifyUserInfoEvent());
    }
}
