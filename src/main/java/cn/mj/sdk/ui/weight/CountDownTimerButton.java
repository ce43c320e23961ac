/*
 * Drives a text view as a countdown button. The view-taking constructors set a 60-second timer
 * that ticks each second and disable the view at once. After start, onTick shows the seconds left;
 * onFinish re-enables the view, sets btnEnable and restores the label.
 */
package cn.mj.sdk.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

public class CountDownTimerButton extends CountDownTimer {

    public TextView button;
    private String msg;

    private boolean btnEnable;

    public boolean isBtnEnable() {
        return btnEnable;
    }

    public void setBtnEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    // 取得验证码，60s计时结束后才可以点击
    public CountDownTimerButton(TextView button) {
        super(60000, 1000);
        this.button = button;
        button.setEnabled(false);
    }

    // 取得验证码，60s计时结束后才可以点击，结束后显示 msg
    public CountDownTimerButton(Button button, String msg) {
        super(60000, 1000);
        this.button = button;
        this.msg = msg;
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59,400 ms left shows "59秒".
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        btnEnable = true;
        // A null or empty msg, which is always the case with the TextView-only constructor, falls
        // back to the default label.
        if (!TextUtils.isEmpty(msg)) {
            button.setText(msg);
        } else {
            button.setText("获取验证码");
        }
    }
}
