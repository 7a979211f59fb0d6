/*
 * Text view that renders a countdown as days plus zero-padded hours, minutes and seconds.
 * start(long) takes a remaining span in seconds and sets the text once through
 * getDeadLineByRemainingTime, with setIsDead choosing whether the span counts toward an end or
 * toward a start. start(String, String) stores start and end instants parsed as epoch seconds,
 * which getDeadLineBySecond compares with the clock to pick a not-started, running or finished
 * text.
 */
package com.galnovik.dpmm.main.fragment.main.CustomView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.galnovik.dpmm.R;

import java.text.DecimalFormat;

public class CountDownTextView extends AppCompatTextView {
    /**
     * Start and end instants in epoch seconds, compared against System.currentTimeMillis() / 1000;
     * parseTime leaves 0 here on bad input.
     */
    private long startTime;
    private long endTime;
    private Runnable updateTextRunnable;
    private DecimalFormat decimalFormat;
    private Context mContext;
    /**
     * True, the default, labels the span as time until the end and shows a non-positive span as
     * finished; false labels it as time until the start.
     */
    private boolean mIsDead = true;

    public CountDownTextView(Context context) {
        super(context);
        init(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void init(Context context) {
        mContext = context;
        // The "00" pattern pads each clock field to two digits, so 5 becomes "05".
        decimalFormat = new DecimalFormat("00");
    }

    /**
     * Remaining span in seconds, not milliseconds.
     */
    private long remainingTime;

    public void start(long time) {
        remainingTime = time;
        // The text is set once here; this method schedules no further ticks.
        setText(getDeadLineByRemainingTime());
    }

    public void start(String startTimeString, String endTimeString) {
        startTime = parseTime(startTimeString);
        endTime = parseTime(endTimeString);
    }

    /**
     * Returns the parsed long, or 0 after logging when the string is null or not a number.
     */
    private long parseTime(String timeString) {
        long returnTime = 0;
        try {
            returnTime = Long.parseLong(timeString);
        } catch (Exception e) {
            Log.e("mx", "endTimeString parse failed.");
        }
        return returnTime;
    }

    private String getDeadLineBySecond() {
        long now = System.currentTimeMillis();
        // Milliseconds until the next whole second: at a time ending in 678 ms the delay is 322,
        // so refreshes land on second boundaries.
        long afterSeconds = 1000 - (now % 1000);
        long currentTime = now / 1000;
        // A start still in the future wins over every other state.
        if (startTime - currentTime > 0) {
            return mContext.getString(R.string.deadline_not_start);
        }
        long remainSeconds = endTime - currentTime;
        if (remainSeconds <= 0) {
            return mContext.getString(R.string.deadline_finish);
        }
        // Rescheduled only while the deadline is running, so the not-started and finished texts
        // end the ticking.
        postDelayed(updateTextRunnable, afterSeconds);
        // Example: 90061 seconds left gives 1 day and 01:01:01; under 86400 seconds the day count
        // is 0 and the shorter string without days is used.
        int dayRemain = (int) (remainSeconds / 86400);
        String hRemain = decimalFormat.format((remainSeconds % 86400) / 3600);
        String mRemain = decimalFormat.format((remainSeconds % 3600) / 60);
        String sRemain = decimalFormat.format(remainSeconds % 60);
        if (dayRemain > 0) {
            return mContext.getString(R.string.deadline_more_than_on_day, dayRemain, hRemain, mRemain, sRemain);
        } else {
            return mContext.getString(R.string.deadline_less_than_on_day, hRemain, mRemain, sRemain);
        }
    }

    public void setIsDead(boolean isDead) {
        mIsDead = isDead;
    }

    private String getDeadLineByRemainingTime() {
        if (remainingTime <= 0) {
            if (mIsDead)
                return mContext.getString(R.string.deadline_finish);
            else
                return "已开始";
        }
        // Example: 3725 seconds gives 0 days, so the text is the status label followed by
        // 01:02:05.
        int dayRemain = (int) (remainingTime / 86400);
        String hRemain = decimalFormat.format((remainingTime % 86400) / 3600);
        String mRemain = decimalFormat.format((remainingTime % 3600) / 60);
        String sRemain = decimalFormat.format(remainingTime % 60);
        String status = mIsDead ? "距离结束" : "距离开始";
        if (dayRemain > 0) {
            return status + " " + dayRemain + "天" + " " + hRemain + ":" + mRemain + ":" + sRemain;
        } else {
            return status + " " + hRemain + ":" + mRemain + ":" + sRemain;
        }
    }
}
