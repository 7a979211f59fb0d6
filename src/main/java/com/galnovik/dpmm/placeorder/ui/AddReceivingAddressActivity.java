/*
 * Is the form for creating a receiving address or changing one. An address passed in the extras
 * switches it to edit mode: the title changes, the fields are filled, and the save sends that
 * address's id. Save runs the checks in a fixed order and toasts the first one that fails; only
 * when all pass does it call the presenter. A successful result posts AddressListUpdateEvent, so
 * subscribed lists reload, and then closes the screen.
 */
package com.galnovik.dpmm.placeorder.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.AddressListUpdateEvent;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.dpmm.placeorder.presenter.AddAddressPresenter;
import com.galnovik.dpmm.placeorder.view.AddAddressView;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a receiving address, or edits the one passed as "ADDMOFIF_DATA". On success the address
 * lists are told to reload and the screen closes.
 */
@CreatePresenter(presenter = AddAddressPresenter.class)
public class AddReceivingAddressActivity extends ToolBarActivity implements AddAddressView {

    /**
     * Filled by the presenter mechanism named in the CreatePresenter annotation, never assigned in
     * this class; using it before that setup gives a null.
     */
    @PresenterVariable
    private AddAddressPresenter mPresenter;
    private EditText etName, etTel, etProvince, etCity, etDistrict, etDetail;
    private Button btnSave;
    /**
     * The address being edited; null when adding.
     */
    private ReceivingAddressBean.DataBean editData;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_receiving_address;
    }

    @Override
    protected void initView() {
        // No extras, or extras without the key, leave editData null, so the screen works in add
        // mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editData = extras.getParcelable("ADDMOFIF_DATA");
        }
        // Has to follow reading the extras, since the title depends on whether editData was found.
        setToolBarTitle(getString(editData == null ? R.string.add_address_title : R.string.edit_address_title));
        etName = findViewById(R.id.et_add_address_name);
        etTel = findViewById(R.id.et_add_address_tel);
        etProvince = findViewById(R.id.et_add_address_province);
        etCity = findViewById(R.id.et_add_address_city);
        etDistrict = findViewById(R.id.et_add_address_district);
        etDetail = findViewById(R.id.et_add_address_detail);
        btnSave = findViewById(R.id.btn_add_address_save);
    }

    @Override
    protected void initListener() {
        btnSave.setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
        // Uses the views found in initView, so it has to run after initView. The county goes into
        // the district field and getAddress, not getAddress_address_info, goes into the detail
        // field.
        if (editData != null) {
            etName.setText(editData.getUsername());
            etTel.setText(editData.getTel());
            etProvince.setText(editData.getProvince());
            etCity.setText(editData.getCity());
            etDistrict.setText(editData.getCounty());
            etDetail.setText(editData.getAddress());
        }
    }

    private void save() {
        // Checks run top to bottom; the first failure shows its toast and the presenter is not
        // called.
        if (!VerificationUtil.validator(etName)) {
            ShowToast.showToast("收货人不能为空");
        } else if (!VerificationUtil.validator(etTel)) {
            ShowToast.showToast("手机号不能为空");
        } else if (text(etTel).length() != 11) {
            ShowToast.showToast("请输入11位手机号");
        } else if (!VerificationUtil.validator(etProvince) || !VerificationUtil.validator(etCity)
                || !VerificationUtil.validator(etDistrict)) {
            ShowToast.showToast("所在地区不能为空");
        } else if (!VerificationUtil.validator(etDetail)) {
            ShowToast.showToast("详细地址不能为空");
        } else if (editData == null) {
            // The argument order is name, phone, detail, then province, city, district; it does
            // not follow the order of the form.
            mPresenter.saveNewAddress(text(etName), text(etTel), text(etDetail), text(etProvince), text(etCity), text(etDistrict));
        } else {
            // The id comes from the address passed in, not from the form, so the edit targets the
            // same record.
            mPresenter.monifyAddress(text(etName), editData.getId(), text(etTel), text(etDetail), text(etProvince), text(etCity), text(etDistrict));
        }
    }

    private static String text(EditText editText) {
        // Trimmed, so text made only of spaces turns into an empty string.
        return editText.getText().toString().trim();
    }

    @Override
    public void resultSaveNewAddress(boolean isSuccess) {
        // A failure leaves the screen open with the input kept; no message is shown here.
        if (isSuccess) {
            // Posted before finish so subscribers reload their address lists while this screen is
            // closing.
            EventBus.getDefault().post(new AddressListUpdateEvent());
            finish();
        }
    }
}
