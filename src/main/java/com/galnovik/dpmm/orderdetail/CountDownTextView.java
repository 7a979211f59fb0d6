/*
 * Shows a 20-minute payment countdown in a text view. start takes a creation time in seconds,
 * given as a string, and sets the deadline 1200 seconds later. A single runnable redraws the
 * remaining time and reposts itself at the next whole second until the deadline passes. At the
 * deadline it calls the CallBack's finish() and stops reposting. stop and onDetachedFromWindow
 * both drop any pending tick.
 */
package com.galnovik.dpmm.orderdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.galnovik.dpmm.R;

import java.text.DecimalFormat;

/**
 * Must be given a callback before start() if an already expired order should close at once,
 * because the first tick runs synchronously inside start().
 */
public class CountDownTextView extends AppCompatTextView {


    private CallBack callBack;
    private Context mContext;
    private Runnable updateTextRunnable;

    private long startTime, endTime;
    private DecimalFormat decimalFormat;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public CountDownTextView(Context context) {
        super(context);
        init(context);
    }

    public CountDownTextView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        decimalFormat = new DecimalFormat("00");
        updateTextRunnable = () -> setText(getDeadLineBySecond());
    }

    public void start(String time) {
        // Drops any pending tick first, so a second start() cannot leave two self-reposting
        // runnables ticking at once.
        removeCallbacks(updateTextRunnable);
        startTime = parseTime(time);
        // The times are in seconds and are compared with currentTimeMillis()/1000. For example, a
        // start of 1700000000 gives an end of 1700001200.
        endTime = startTime + 20 * 60 ;
        updateTextRunnable.run();
    }

    /**
     * Once a countdown has started, stop() also calls finish(). With endTime at 0, the remaining
     * time is negative, so the tick takes the expired branch and does not repost.
     */
    public void stop() {
        removeCallbacks(updateTextRunnable);
        endTime = 0;
        updateTextRunnable.run();
    }

    private long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            Log.e("mx","String parse failed.");
            return 0;
        }
    }


    private String getDeadLineBySecond() {
        // No creation time (none started, or one that failed to parse): nothing is shown and
        // finish() never fires.
        if (startTime == 0) {
            return "";
        }
        long mills = System.currentTimeMillis();
        // Waits only until the next whole second, so the display stays aligned. At 12345 ms the
        // delay is 1000 − 345 = 655 ms.
        long delay = 1000 - (mills % 1000);
        // Before the start time (a device clock behind the server's) the tick keeps running, so the
        // countdown begins once the clock reaches it.
        if(startTime  - mills / 1000 > 0){
            postDelayed(updateTextRunnable,delay);
            return  mContext.getString(R.string.deadline_not_start);
        }

        long seconds = endTime - mills / 1000;
        if (seconds <= 0) {
            if(callBack != null){
                callBack.finish();
            }
            return "已取消";
        }
        postDelayed(updateTextRunnable,delay);

        // With 1199 seconds left, the parts are 1199 % 86400 / 3600 = 0, 1199 % 3600 / 60 = 19 and
        // 1199 % 60 = 59, giving 00:19:59. Whole days are dropped from the hours.
        return "支付剩余:" + decimalFormat.format(seconds % (3600 * 24) / 3600)+":"
                + decimalFormat.format(seconds % 3600 / 60) + ":"
                + decimalFormat.format(seconds % 60);
    }

    /** The screen is gone: its pending tick is dropped so no finish() reaches it later. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateTextRunnable);
    }

    public interface CallBack{
        void finish();
    }
}
