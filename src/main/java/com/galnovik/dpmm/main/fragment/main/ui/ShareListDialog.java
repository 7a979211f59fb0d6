/*
 * A bottom-anchored dialog that shares an activity session with an editable title and an optional
 * price markup. A setShareContent overload must fill the title, logo, id and status before the
 * view is built, because onCreateView reads them. The Preview and Send buttons both request
 * "commodity/share/link" with the same four parameters. Preview opens the returned URL through an
 * Intent targeting WebViewFragment, while Send stores it in sharedUrl and shows
 * SharePlatformDialogFragment. A RelayEvent posted through EventBus (registered in onCreate,
 * unregistered in onDestroy) then triggers relay, which shares sharedUrl to the chosen platform
 * and closes the platform dialog.
 */
package com.galnovik.dpmm.main.fragment.main.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.WebViewFragment;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.RelayEvent;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.main.model.LiveNewBean;
import com.galnovik.dpmm.main.fragment.main.realtime.RealTimeBean;
import com.galnovik.dpmm.send.ui.SharePlatformDialogFragment;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.dpmm.util.ShareUtil;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowDialogUtils;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareListDialog extends DialogFragment {
    private String mTitle;
    private String mLogo;
    private String mId;
    /**
     * Set to 1 by the RealTimeBean overload and 2 by the LiveNewBean overload; sent unchanged as
     * the "hotStatus" request parameter.
     */
    private int mStatus;
    TextView mTxtTitle;
    private TextView mTxtTitleLabel;

    /**
     * Flipped by the two send-empty options; false matches the initial selection of
     * mTxtSendEmpty2.
     */
    private boolean isSendEmpty = false;

    public void setShareContent(String cateId, String itemId) {
    }

    /**
     * Fills the fields from a RealTimeBean item, so a brand "X" gives the default title "【活动专场】X";
     * call before the dialog is shown so onCreateView sees these values.
     */
    public void setShareContent(RealTimeBean.DataBean model) {
        mStatus = 1;
        mTitle = String.format("【活动专场】%s", model.getBrand());
        mLogo = model.getBrand_img();
        mId = model.getBrand_id();
    }

    /**
     * Same as the RealTimeBean overload but reads the brand title, class image and class id, and
     * marks the status as 2.
     */
    public void setShareContent(LiveNewBean.DataBean model) {
        mStatus = 2;
        mTitle = String.format("【活动专场】%s", model.getBrand_title());
        mLogo = model.getClass_img();
        mId = model.getClass_id();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_brand_list, container, false);

        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Only the gravity is changed here; the width and height are set in onStart.
            windowParams.gravity = Gravity.BOTTOM;
        }

        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Tapping this layout closes the dialog as well, just like the close icon.
        view.findViewById(R.id.mLayoutIsShareEmptyCommodity).setOnClickListener(v -> dismiss());

        mTxtTitle = view.findViewById(R.id.mTxtTitle);
        mTxtTitleLabel = view.findViewById(R.id.mTxtTitleLabel);
        TextView mTxtTitleCounter = view.findViewById(R.id.mTxtTitleCounter);
        mTxtTitleCounter.setText("0/26");
        EditText mEditTitle = view.findViewById(R.id.mEditTitle);
        mEditTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The shown title mirrors the edit box; once the box is emptied, e.g. after typing
                // "ab" and deleting both characters, it falls back to the default mTitle and the
                // label reappears.
                mTxtTitle.setText(mEditTitle.getText());
                mTxtTitleLabel.setVisibility(View.INVISIBLE);
                if (mTxtTitle.length() <= 0) {
                    mTxtTitle.setText(mTitle);
                    mTxtTitleLabel.setVisibility(View.VISIBLE);
                }
                // The counter shows the edit box length, so three typed characters read "3/26".
                mTxtTitleCounter.setText(mEditTitle.length() + "/26");
            }
        });

        ImageView ivLogo = view.findViewById(R.id.iv_logo);
        GlideUtils.load(getContext(), mLogo, ivLogo);

        View mTxtSendEmpty1 = view.findViewById(R.id.mTxtSendEmpty1);
        View mTxtSendEmpty2 = view.findViewById(R.id.mTxtSendEmpty2);
        mTxtSendEmpty1.setOnClickListener(v -> {
            mTxtSendEmpty1.setSelected(true);
            mTxtSendEmpty2.setSelected(false);
            isSendEmpty = true;
        });
        mTxtSendEmpty2.setOnClickListener(v -> {
            mTxtSendEmpty1.setSelected(false);
            mTxtSendEmpty2.setSelected(true);
            isSendEmpty = false;
        });
        // Initial state: the second send-empty option is selected, matching isSendEmpty being
        // false.
        mTxtSendEmpty2.setSelected(true);

        // Set after the watcher is attached; the edit box starts empty, so the default title and
        // its label are shown.
        mTxtTitle.setText(mTitle);
        mTxtTitleLabel.setVisibility(View.VISIBLE);

        mTxtAddPriceLabel1 = view.findViewById(R.id.mTxtAddPriceLabel1);
        mImgAddPriceLabel1 = view.findViewById(R.id.mImgAddPriceLabel1);
        mTxtAddPriceLabel2 = view.findViewById(R.id.mTxtAddPriceLabel2);
        mImgAddPriceLabel2 = view.findViewById(R.id.mImgAddPriceLabel2);
        mLayoutAddPrice1 = view.findViewById(R.id.mLayoutAddPrice1);
        mLayoutAddPrice2 = view.findViewById(R.id.mLayoutAddPrice2);
        mEditAddPrice = view.findViewById(R.id.mEditAddPrice);
        mTxtAddPriceNo = view.findViewById(R.id.mTxtAddPriceNo);
        mTxtAddPrice5 = view.findViewById(R.id.mTxtAddPrice5);
        mTxtAddPrice10 = view.findViewById(R.id.mTxtAddPrice10);
        mTxtAddPrice15 = view.findViewById(R.id.mTxtAddPrice15);
        mTxtDemoPrice1 = view.findViewById(R.id.mTxtDemoPrice1);
        TextView mTxtDemoPrice2 = view.findViewById(R.id.mTxtDemoPrice2);
        // Strikes through the second demo price so it reads as the crossed-out original next to
        // the marked-up sample.
        mTxtDemoPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView ivDemo = view.findViewById(R.id.mImgDemo);
        GlideUtils.load(getContext(), mLogo, ivDemo);
        mEditAddPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A custom amount is taken only while the second label (custom entry) is active;
                // an empty box leaves addPrice unchanged, and a value that fails to parse, such as
                // one beyond the int range, keeps the previous addPrice while the sample is still
                // refreshed.
                if (mTxtAddPriceLabel2.isSelected()) {
                    if (mEditAddPrice.length() > 0) {
                        try {
                            addPrice = Integer.parseInt(mEditAddPrice.getText().toString());
                        } catch (Exception ignored) {
                        }
                        initPrice();
                    }
                }
            }
        });
        // The first label switches to the preset markup buttons and resets to no markup.
        mTxtAddPriceLabel1.setOnClickListener(v -> {
            onPriceLabel1Select();
        });
        // The second label switches to the custom entry box, clears all preset selections and
        // resets the markup to 0 until a number is typed.
        mTxtAddPriceLabel2.setOnClickListener(v -> {
            mTxtAddPriceLabel1.setSelected(false);
            mImgAddPriceLabel1.setVisibility(View.INVISIBLE);
            mTxtAddPriceLabel2.setSelected(true);
            mImgAddPriceLabel2.setVisibility(View.VISIBLE);
            mLayoutAddPrice1.setVisibility(View.GONE);
            mLayoutAddPrice2.setVisibility(View.VISIBLE);
            mTxtAddPriceNo.setSelected(false);
            mTxtAddPrice5.setSelected(false);
            mTxtAddPrice10.setSelected(false);
            mTxtAddPrice15.setSelected(false);

            addPrice = 0;
            initPrice();
        });
        // Starts in preset mode with no markup, so the sample reads "特价：￥110"; the later lines
        // repeat what onPriceLabel1Select already did.
        onPriceLabel1Select();
        addPrice = 0;
        initPrice();
        mTxtAddPriceNo.setSelected(true);
        // The four preset buttons are mutually exclusive; each selects itself, deselects the
        // others and sets addPrice, e.g. the 5 button gives a sample of "特价：￥115".
        mTxtAddPriceNo.setOnClickListener(v -> {
            mTxtAddPriceNo.setSelected(true);
            mTxtAddPrice5.setSelected(false);
            mTxtAddPrice10.setSelected(false);
            mTxtAddPrice15.setSelected(false);
            addPrice = 0;
            initPrice();
        });
        mTxtAddPrice5.setOnClickListener(v -> {
            mTxtAddPriceNo.setSelected(false);
            mTxtAddPrice5.setSelected(true);
            mTxtAddPrice10.setSelected(false);
            mTxtAddPrice15.setSelected(false);
            addPrice = 5;
            initPrice();
        });
        mTxtAddPrice10.setOnClickListener(v -> {
            mTxtAddPriceNo.setSelected(false);
            mTxtAddPrice5.setSelected(false);
            mTxtAddPrice10.setSelected(true);
            mTxtAddPrice15.setSelected(false);
            addPrice = 10;
            initPrice();
        });
        mTxtAddPrice15.setOnClickListener(v -> {
            mTxtAddPriceNo.setSelected(false);
            mTxtAddPrice5.setSelected(false);
            mTxtAddPrice10.setSelected(false);
            mTxtAddPrice15.setSelected(true);
            addPrice = 15;
            initPrice();
        });

        // Uses the title currently shown, custom or default, and the current addPrice as "plus".
        view.findViewById(R.id.mBtnPreview).setOnClickListener(v -> {
            ShowDialogUtils.getInstance().showProgressDialog(getContext(), "请稍后");
            HashMap<String, String> params = new HashMap<>();
            params.put("class_id", mId);
            params.put("hotStatus", mStatus + "");
            params.put("plus", addPrice + "");
            params.put("title", mTxtTitle.getText().toString());
            HttpManager.get(ShareListBean.class, "commodity/share/link", params, new ICallBackData<ShareListBean>() {
                @Override
                public void onSuccess(ShareListBean bean) {
                    ShowDialogUtils.getInstance().dismiss();
                    // Stops if the fragment has been detached while the request was running, since
                    // getActivity and startActivity need an attached fragment.
                    if (!isAdded() || null == bean.getData()) return;

                    Intent intent = new Intent(getActivity(), WebViewFragment.class);
                    intent.putExtra("url", bean.getData().getShareUrl());
                    intent.putExtra("title", mTxtTitle.getText().toString());
                    startActivity(intent);
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                    ShowDialogUtils.getInstance().dismiss();

                }
            });
        });

        // Sends the same request as Preview, but keeps the link for relay instead of opening it.
        view.findViewById(R.id.mBtnSend).setOnClickListener(v -> {
            ShowDialogUtils.getInstance().showProgressDialog(getContext(), "请稍后");
            HashMap<String, String> params = new HashMap<>();
            params.put("class_id", mId);
            params.put("hotStatus", mStatus + "");
            params.put("plus", addPrice + "");
            params.put("title", mTxtTitle.getText().toString());
            // Cleared first so a link from an earlier request is not shared if this one fails.
            this.sharedUrl = null;
            HttpManager.get(ShareListBean.class, "commodity/share/link", params, new ICallBackData<ShareListBean>() {
                @Override
                public void onSuccess(ShareListBean data) {
                    ShowDialogUtils.getInstance().dismiss();
                    if (isAdded() && null != data && null != data.getData()) {
                        sharedUrl = data.getData().getShareUrl();

                        final FragmentManager fragmentManager = getFragmentManager();
                        // Reuses a platform dialog already registered under the tag, so a second
                        // one is not created.
                        SharePlatformDialogFragment dialog = (SharePlatformDialogFragment) fragmentManager.findFragmentByTag("relayPlatformDialog");
                        if (dialog == null) {
                            dialog = SharePlatformDialogFragment.newInstance(false);
                        }
                        // Whether the dialog is new or reused, its arguments end up with
                        // "isMultiImg" set to false.
                        Bundle bundle = dialog.getArguments();
                        if (null == bundle) {
                            bundle = new Bundle();
                            bundle.putBoolean("isMultiImg", false);
                            dialog.setArguments(bundle);
                        } else {
                            bundle.putBoolean("isMultiImg", false);
                        }
                        dialog.show(fragmentManager, "relayPlatformDialog");
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                    ShowDialogUtils.getInstance().dismiss();
                }
            });
        });

        return view;
    }

    private View mLayoutAddPrice1;
    private View mLayoutAddPrice2;
    private TextView mTxtAddPriceLabel1;
    private TextView mTxtAddPriceLabel2;
    private ImageView mImgAddPriceLabel1;
    private ImageView mImgAddPriceLabel2;
    private EditText mEditAddPrice;
    /**
     * Markup in whole units; sent as "plus" and added to the sample base of 110 by initPrice.
     */
    private int addPrice = 0;
    private View mTxtAddPriceNo;
    private View mTxtAddPrice5;
    private View mTxtAddPrice10;
    private View mTxtAddPrice15;
    private TextView mTxtDemoPrice1;

    /**
     * Refreshes the sample price from addPrice, e.g. addPrice 10 gives "特价：￥120".
     */
    private void initPrice() {
        // 示例特价 = 110 + 加价
        mTxtDemoPrice1.setText(String.format(Locale.CHINA, "特价：￥%d", 110 + addPrice));
    }

    /**
     * The second label is deselected before the edit box is cleared, so the custom-price watcher
     * triggered by setText(null) ignores the change and does not touch addPrice.
     */
    private void onPriceLabel1Select() {
        mTxtAddPriceLabel1.setSelected(true);
        mImgAddPriceLabel1.setVisibility(View.VISIBLE);
        mTxtAddPriceLabel2.setSelected(false);
        mImgAddPriceLabel2.setVisibility(View.INVISIBLE);
        mLayoutAddPrice1.setVisibility(View.VISIBLE);
        mLayoutAddPrice2.setVisibility(View.GONE);
        mEditAddPrice.setText(null);

        mTxtAddPriceNo.setSelected(true);
        mTxtAddPrice5.setSelected(false);
        mTxtAddPrice10.setSelected(false);
        mTxtAddPrice15.setSelected(false);

        addPrice = 0;

        initPrice();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing while already added, so repeated calls do not add the same instance twice.
        if (!isAdded()) super.show(manager, tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom_dialog style without a title bar; this must happen in onCreate,
        // before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        // Guarded so a repeated onCreate on the same instance does not register twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Width and height are set here because the dialog window only has its final layout once
        // it is started; the full width spans the screen at the bottom.
        Window window = getDialog().getWindow();
        if (null != window) {
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }
    }

    /**
     * Runs on the main thread; only RelayEvent is acted on, and any other Event subtype is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event instanceof RelayEvent) {
            RelayEvent relayEvent = (RelayEvent) event;
            relay(relayEvent.getRelayPlatform());
        }
    }

    /**
     * Filled only by a successful Send request and read by relay when a platform is chosen.
     */
    String sharedUrl = null;

    /**
     * WeChat friend and moments get a link share with the title, a description prefixed "【整场优惠】",
     * sharedUrl and the logo; every other platform gets plain text, so a title "A" becomes "#A#",
     * a newline, then the link.
     */
    private void relay(int platform) {
        String title = mTxtTitle.getText().toString();
        switch (platform) {
            case Constant.WX_FRIEND:
            case Constant.WX_MOMENTS:
                ShareUtil.shareUrl(getContext(), title, "【整场优惠】" + title, sharedUrl, mLogo, platform);
                break;
            default:
                ShareUtil.shareText(getContext(), platform, '#' + title + '#' + '\n' + sharedUrl);
                break;
        }
        closeRelayPlatform();
    }

    /**
     * 关闭分享平台对话框
     */
    private void closeRelayPlatform() {
        // Looks up the dialog by the same tag used when Send showed it; nothing happens if it is
        // no longer present.
        SharePlatformDialogFragment dialog = (SharePlatformDialogFragment) getFragmentManager().findFragmentByTag("relayPlatformDialog");
        if (null != dialog)
            dialog.dismiss();
    }
}
