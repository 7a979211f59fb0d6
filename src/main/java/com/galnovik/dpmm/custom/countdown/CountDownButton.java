/*
 * A tap disables the button and shows the whole seconds left, counting down from 60, until the
 * timer finishes or cancelCountdown resets it. The timer field doubles as the running flag: it is
 * non-null while a countdown runs.
 */
package com.galnovik.dpmm.custom.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The SMS code button: a tap starts a 60 s countdown by itself (the click still reaches the listener);
 * cancelCountdown() puts it back.
 */
public class CountDownButton extends AppCompatButton {
    private static final String DEFAULT_TEXT = "获取验证码";
    private static final long TOTAL_MILLIS = 60_000;
    private CountDownTimer mTimer;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(DEFAULT_TEXT);
    }

    @Override
    public boolean performClick() {
        // A performClick made while counting starts no second timer.
        if (mTimer == null) {
            setEnabled(false);
            mTimer = new CountDownTimer(TOTAL_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up, so the label reads 60s first and 1s last rather than 59s to 0s.
                    // For example, 59400 ms left gives (59400 + 999) / 1000 = 60.
                    setText((millisUntilFinished + 999) / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    cancelCountdown();
                }
            }.start();
        }
        return super.performClick();
    }

    public void cancelCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        setEnabled(true);
        setText(DEFAULT_TEXT);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            // Stops the timer so it does not keep ticking after the view leaves the window.
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
