/*
 * Shows the shipment tracking for one order. initView reads the order number from the intent
 * extras, and initData shows a progress dialog and sends the number to the presenter. The
 * presenter later calls back either resultLogistics or resultFailed, and both of them close that
 * dialog. On success, a header with the courier name and tracking number is filled in, along with
 * a copy button. Then one inflated row per trace is added, with the list's last element at the top
 * and highlighted. A failure, or a missing or empty trace list, shows a "no data" placeholder
 * instead.
 */
package com.galnovik.dpmm.Logistics;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.Utils;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@CreatePresenter(presenter = LogisticsPresenter.class)
public class LogisticsActivity extends ToolBarActivity {

    @PresenterVariable
    private LogisticsPresenter mPresenter;

    /**
     * Stays null when the intent has no extras or lacks the key, and it is then sent to the
     * request as null.
     */
    private String orderNumber;

    @Override
    protected int getContentView() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initView() {
        setToolBarTitle("查看物流");
        getIntentData();
    }

    @Override
    protected void initData() {
        // The dialog opened here is closed only by one of the two result callbacks, so every
        // request path must end in one of them.
        ShowDialogUtils.getInstance().showProgressDialog(this,"请求中...");
        mPresenter.requestLogistics(orderNumber);
    }

    private void getIntentData(){
        Bundle bundle =  getIntent().getExtras();
        if(bundle != null){
            orderNumber = bundle.getString(Constant.ORDER_NUMBER);
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Reveals logistics_area, fills the header, and then inflates traces into the content
     * container in reverse list order.
     */
    public void resultLogistics(LogisticsBean result) {
        ShowDialogUtils.getInstance().dismiss();

        findViewById(R.id.logistics_area).setVisibility(View.VISIBLE);
        TextView baseInfo = findViewById(R.id.express_base_info);
        final LinearLayout layout = findViewById(R.id.content);

        final LogisticsBean.NameBean nameBean = result.getName();
        // The header text and the copy listener are set only when both express_name and express
        // pass the validator; otherwise they keep their layout state.
        if(VerificationUtil.validator(nameBean.getExpress_name())
                && VerificationUtil.validator(nameBean.getExpress())){
            baseInfo.setText(getString(R.string.express_base_info,nameBean.getExpress_name(),nameBean.getExpress()));
            findViewById(R.id.mImgCopy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort("已复制");
                    // Copies the express value, which is the number also shown second in the
                    // header text.
                    Utils.copy2Clipboard(nameBean.getExpress(),LogisticsActivity.this);
                }
            });
        }


        List<LogisticsBean.DataBean.TracesBean> lists = result.getData().getTraces();

        // The parser, calendar and two-digit formatter are created once and reused for every row.
        // AcceptTime must match yyyy-MM-dd HH:mm:ss to parse.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Calendar calendar = Calendar.getInstance();
        final DecimalFormat decimalFormat = new DecimalFormat("00");

        if(lists != null && lists.size() > 0){
            // Walks from the last index down to 0, so the list's last element is added first. With
            // three traces, the rows are added for indexes 2, 1 and 0: row 2 gets the highlight
            // and row 0 hides divider_1. With one trace, both branches apply to the same row.
            for (int i = lists.size()-1;i >=0; i--) {
                LogisticsBean.DataBean.TracesBean traces = lists.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.logistics_item,layout,false);
                TextView date_day = view.findViewById(R.id.logistics_date_day);
                TextView date_hour = view.findViewById(R.id.logistics_date_hour);
                TextView location = view.findViewById(R.id.logistics_location);
                try {
                    Log.e("mx","date:"+traces.getAcceptTime());
                    calendar.setTime(format.parse(traces.getAcceptTime()));
                    // Calendar.MONTH is zero-based, so 1 is added. The "00" pattern pads to two
                    // digits, so month index 2 and day 7 give "03" and "07".
                    date_day.setText(getString(R.string.logistics_day,decimalFormat.format(calendar.get(Calendar.MONTH)+1),
                            decimalFormat.format(calendar.get(Calendar.DAY_OF_MONTH))));
                    date_hour.setText(getString(R.string.logistics_hour,decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY)),decimalFormat.format(calendar.get(Calendar.MINUTE))));
                } catch (ParseException e) {
                    Log.e("mx","err:"+e.toString());
                }

                location.setText(traces.getAcceptStation());

                // the newest trace is highlighted
                if( i ==lists.size()-1){
                    view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.divider_1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.divider_2).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.pink_dot).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.gray_dot).setVisibility(View.INVISIBLE);
                    // The same highlight color is applied to the station, day and hour text of the
                    // top row.
                    location.setTextColor(0xFFEC3565);
                    date_day.setTextColor(0xFFEC3565);
                    date_hour.setTextColor(0xFFEC3565);
                }

                // Index 0 is the last row added, at the bottom of the list, so its lower connector
                // divider_1 is hidden.
                if(i == 0){
                    view.findViewById(R.id.divider_1).setVisibility(View.INVISIBLE);
                }

                layout.addView(view);
            }
        }else{
            // Reached when the trace list is null or empty; it shows the same placeholder as
            // resultFailed.
            RelativeLayout out = findViewById(R.id.no_data);
            out.setVisibility(View.VISIBLE);
            out.addView(LoadEmptyUtil.getView(this,LoadEmptyUtil.TYPE_TXT,"暂无物流信息"));
        }
    }

    /**
     * Called by the presenter after a request error, once the model has already shown the error
     * toast.
     */
    public void resultFailed(){
        ShowDialogUtils.getInstance().dismiss();

        RelativeLayout out = findViewById(R.id.no_data);
        out.setVisibility(View.VISIBLE);
        out.addView(LoadEmptyUtil.getView(this,LoadEmptyUtil.TYPE_TXT,"暂无物流信息"));

    }

}
