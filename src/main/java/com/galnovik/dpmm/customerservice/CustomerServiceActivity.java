/*
 * Screen for opening an after-sale request on one ordered item. The order and goods ids come from
 * intent extras, and a presenter call fetches the goods info, which comes back through
 * resultGoodsInfo or resultGoodsInfoFailed. The question choice arrives over EventBus as a
 * CustomerServiceStatusEvent from the question dialog. Storage permission gates the photo flow:
 * the camera or the gallery returns through onActivityResult, and each image is compressed, added
 * to photos and shown as a removable tile. submit checks the question and the text, then hands
 * everything to the presenter, which reports back through resultSubmit.
 */
package com.galnovik.dpmm.customerservice;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.event.CustomerServiceStatusEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.UpdateGoodsCustomerServiceStatusEvent;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.SelectPhotoWayDialogFragment;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.BitmapUtil;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = {CustomerServicePresenter.class})
public class CustomerServiceActivity extends ToolBarActivity {
    // Filled through the annotation-driven presenter setup and never assigned in this class.
    @PresenterVariable
    private CustomerServicePresenter mPresenter;

    private String orderId;
    private String goodsId;
    private GridLayout certificatePhoto;
    private EditText content;
    // Set only from a CustomerServiceStatusEvent. While it fails validation, submit refuses to
    // send.
    private String status;
    private TextView statusTextView;
    // Target file for the camera output. toTakePhoto sets it before launching the camera, and
    // onActivityResult reads it when the camera returns.
    private File file;
    // Stays null until the upload button is first clicked. showPhotoSelectWayDialog refuses to
    // open while it is null, so the photo flow starts only once the list exists.
    private List<File> photos;
    // Request codes that onActivityResult uses to tell camera results from gallery results.
    public static final int TAKE_PHOTO = 1;      // 拍照标记
    public static final int TO_GALLERY = 2;     // 从相册里面取照片的标记

    @Override
    protected int getContentView() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.customer_service_title));
        // Reads orderId and goodsId here so they are ready for the goods-info request and for
        // submit.
        getIntentData();
        content = findViewById(R.id.refund_input);
        certificatePhoto = findViewById(R.id.certificate_photo);
        statusTextView = findViewById(R.id.status);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.question_selected).setOnClickListener(this);
        findViewById(R.id.btn_customer_service).setOnClickListener(this);
        findViewById(R.id.upload_certificate_photo).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This progress dialog is dismissed by resultGoodsInfo on success and by
        // resultGoodsInfoFailed on failure.
        ShowDialogUtils.getInstance().showProgressDialog(this, "请求中...");
        mPresenter.customerServiceGoodsInfo(orderId, goodsId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.question_selected:
                openStatusDialog();
                break;
            case R.id.upload_certificate_photo:
                // Created lazily on the first click. Later clicks keep the same list and the
                // photos already in it.
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                checkPermission();
                break;
            case R.id.btn_customer_service:
                submit();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops a repeated onStart from registering twice, which EventBus rejects with
        // an exception. The subscription then lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Only this event type is handled. status keeps the code that is later sent on submit, and
        // the text view shows the readable label.
        if (event instanceof CustomerServiceStatusEvent) {
            CustomerServiceStatusEvent customerServiceStatusEvent = (CustomerServiceStatusEvent) event;
            status = customerServiceStatusEvent.getStatus();
            statusTextView.setText(customerServiceStatusEvent.getStatusContent());
        }
    }

    // 打开问题选择器
    private void openStatusDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Reuses a dialog already registered under the tag, if there is one, instead of always
        // creating a new one.
        CustomerServiceQuestionStatusDialogFragment questionStatusDialog = (CustomerServiceQuestionStatusDialogFragment) fragmentManager.
                findFragmentByTag("customerServiceStatus");
        if (questionStatusDialog == null) {
            questionStatusDialog = new CustomerServiceQuestionStatusDialogFragment();
        }
        questionStatusDialog.show(fragmentManager, "customerServiceStatus");
    }

    /**
     * 显示选择对话框
     */
    private void showPhotoSelectWayDialog() {
        // Refuses at six photos. It also refuses when the list is null, which shows the same
        // toast.
        if (photos == null || (photos.size() >= 6)) {
            ShowToast.showToast("最多选择6张");
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        SelectPhotoWayDialogFragment dialog = (SelectPhotoWayDialogFragment) fragmentManager.
                findFragmentByTag("photoSelected");
        // The callback is attached only when a new dialog is created. A dialog found by its tag
        // keeps the callback it was given when it was created.
        if (dialog == null) {
            dialog = new SelectPhotoWayDialogFragment();
            final SelectPhotoWayDialogFragment finalDialog = dialog;
            dialog.setCallBack(new SelectPhotoWayDialogFragment.CallBack() {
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
        dialog.show(fragmentManager, "photoSelected");
    }


    private void toTakePhoto() {
        //调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置拍照的照片存放位置
        FileUtils.createOrExistsDir(new File(Constant.DPMM_SAVE_FILE_ROOT_PATH));
        // The name is the prefix plus the current millis plus ".jpg". For example, at millis 1000
        // it becomes prefix + "1000.jpg".
        file = new File(Constant.DPMM_SAVE_IMG_NAME_PREFIX + System.currentTimeMillis() + ".jpg");
        Log.e("mx", "uri:" + file.getAbsolutePath());
        // The authority string must match the FileProvider declared for the app. The grant flags
        // below let the camera app write through this content URI.
        Uri uri = FileProvider.getUriForFile(CustomerServiceActivity.this, "com.galnovik.dpmm.fileprovider", file);
        Log.e("mx", "uri:" + uri.toString());
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentCamera, TAKE_PHOTO);
    }


    private void toGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, TO_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With EXTRA_OUTPUT set, the camera writes the image into file, so the returned intent is
        // not read.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {//拍照返回
            if (file != null) {
                // Uri.fromFile gives a file-scheme URI, which getRealFilePath resolves straight to
                // its path. The compressed file, not the original, goes into photos.
                String path = BitmapUtil.compressImage(getRealFilePath(Uri.fromFile(file)));
                File uploadFile = new File(path);
                photos.add(uploadFile);
                showCustomerServicePhoto(uploadFile);
            }
        } else if (requestCode == TO_GALLERY && resultCode == RESULT_OK) {  //相册返回
            if (data != null) {
                // The gallery returns a URI that is resolved to a file path before compressing; one
                // with no path (a content URI with no DATA row) adds nothing.
                Uri uri = data.getData();
                String realPath = getRealFilePath(uri);
                if (realPath != null) {
                    String path = BitmapUtil.compressImage(realPath);
                    File uploadFile = new File(path);
                    photos.add(uploadFile);
                    showCustomerServicePhoto(uploadFile);
                }
            }
        }
    }


    // Inflates a tile without attaching it to the grid, then inserts it at index 0, so the newest
    // photo appears first.
    private void showCustomerServicePhoto(File file) {

        View photoItem = LayoutInflater.from(this).inflate(R.layout.customer_service_photo_item, certificatePhoto, false);
        ImageView customerServicePhoto = photoItem.findViewById(R.id.customer_service_photo);
        GlideUtils.load(this, file, customerServicePhoto);

        ImageView delete = photoItem.findViewById(R.id.customer_service_delete);
        delete.setOnClickListener((View v) -> {
                    certificatePhoto.removeView(photoItem);
                    // Removes the same File object that was added in onActivityResult, so the list
                    // and the grid stay in step.
                    photos.remove(file);
                }
        );
        certificatePhoto.addView(photoItem, 0);
    }

    // Resolves a URI to a file path. A null URI returns null. A URI with no scheme, or with the
    // file scheme, returns its path. A content URI returns the DATA column of the first row. Any
    // other scheme, or a query with no usable row, returns null.
    private String getRealFilePath(Uri uri) {
        if (null == uri) return null;
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, and in that case data
                    // stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    private void submit() {
        // The question is checked before the text, so only the first missing input is reported.
        if (!VerificationUtil.validator(status)) {
            ShowToast.showToast("请先选择问题");
            return;
        }
        if (!VerificationUtil.validator(content)) {
            ShowToast.showToast("请填写退款说明");
            return;
        }
        ShowDialogUtils.getInstance().showProgressDialog(this, "正在提交...");
        // photos is still null if the upload button was never clicked.
        mPresenter.customerServiceSubmit(orderId, goodsId, status, content.getText().toString(), photos);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The two extras use different key styles, "orderId" and "goods_id". If there are no
            // extras, both ids stay null.
            orderId = bundle.getString("orderId");
            goodsId = bundle.getString("goods_id");
        }
    }

    // Closes the progress dialog opened by submit. On success it posts
    // UpdateGoodsCustomerServiceStatusEvent so other subscribers can refresh, then closes the
    // screen. On failure the screen stays open with its inputs kept.
    public void resultSubmit(boolean result) {
        ShowDialogUtils.getInstance().dismiss();
        if (result) {
            ShowToast.showToast("提交成功");
            EventBus.getDefault().post(new UpdateGoodsCustomerServiceStatusEvent());
            finish();
        } else {
            ShowToast.showToast("提交失败");
        }
    }

    // Fills the goods card from the response's data object, looking up each view as it goes.
    public void resultGoodsInfo(CustomerServiceGoodsInfoBean customerServiceGoodsInfoBean) {
        ShowDialogUtils.getInstance().dismiss();
        TextView brandTitle = findViewById(R.id.order_brand_title);
        ImageView clothImage = findViewById(R.id.iv_order_cloth);
        TextView clothName = findViewById(R.id.tv_order_cloth_name);
        TextView clothDesc = findViewById(R.id.tv_order_cloth_desc);
        TextView clothPrice = findViewById(R.id.tv_order_cloth_price);
        TextView clothNumber = findViewById(R.id.tv_order_cloth_number);
        TextView clothContent = findViewById(R.id.tv_order_cloth_content);

        CustomerServiceGoodsInfoBean.DataBean bean = customerServiceGoodsInfoBean.getData();
        brandTitle.setText(bean.getBrand_title());
        GlideUtils.load(this, bean.getImages(), clothImage);
        clothName.setText(bean.getGoods_title());
        clothDesc.setText(bean.getSpec());
        // The original price is turned into text by appending an empty string before it is
        // formatted into the price string.
        clothPrice.setText(getString(R.string.order_detail_price, bean.getOriginal_price() + ""));
        clothNumber.setText(getString(R.string.order_list_goods_number, bean.getNumber()));
        clothContent.setText(getString(R.string.order_list_goods_remark, bean.getRemark()));
    }

    public void resultGoodsInfoFailed() {
        ShowDialogUtils.getInstance().dismiss();
    }

    // 动态获取存储权限
    private void checkPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, the whole STORAGE group is
        // requested: if granted, the photo dialog opens; if denied, a toast is shown.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPhotoSelectWayDialog();
        } else {
            PermissionUtils.permission(PermissionConstants.STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                                  @Override
                                  public void onGranted() {
                                      showPhotoSelectWayDialog();
                                  }

                                  @Override
                                  public void onDenied() {
                                      ShowToast.showToast(getString(R.string.permission_refuse));
                                  }
                              }
                    )
                    .request();
        }
    }

}
