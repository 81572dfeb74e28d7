/*
 * Runs a resend countdown on a button. The click handler set in init clears armed, runs the
 * outside listener, and starts counting only if that listener called setLenght. start stores an
 * absolute endTime and runs tick, which redraws the seconds until that time passes; stop then
 * restores the button. onDestroy, which also runs on detach, moves an unfinished endTime into the
 * shared App.map, and onCreate takes it back out so a new button on the same page resumes the
 * countdown.
 */
package com.velneren.logistics.driver.bean;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.velneren.framework.utils.TimeUtil;

import java.util.HashMap;

/**
 * 获取验证码的倒计时按钮。
 * 点击时先交给外部的点击监听；监听里调用了 setLenght 才开始倒计时，
 * 倒计时期间显示"剩余秒数 + textAfter"且不可点击，结束后恢复 textBefore。
 * 离开窗口时（或调用 onDestroy）把结束时间存进 App.map，下次 onCreate 时接着倒数，
 * 这样退出再进来也不能马上重发。
 */
public class TimeButton extends Button {

    private static final long TICK = 1000;

    private String textBefore;
    private String textAfter = "秒后重发";
    private long length = TimeUtil.ONE_MINUTE;
    /** 本次点击中外部监听调用了 setLenght，点击处理完后开始倒计时 */
    private boolean armed;
    /** 倒计时结束的时刻，0 表示没有在倒计时 */
    private long endTime;
    private OnClickListener mOnClickListener;
    /**
     * Bound to the main looper, so tick only touches the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Worked out from the absolute endTime, so a late tick does not make the countdown
            // drift.
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                stop();
                return;
            }
            // 向上取整，剩 59.2 秒时显示 60
            setText((left + TICK - 1) / TICK + textAfter);
            // 下一次在显示的秒数变化时刷新
            long next = left % TICK;
            // For example, with 59200 ms left it shows 60 and waits 200 ms; then with 59000 left
            // it shows 59 and, since the remainder is 0, waits a full second.
            handler.postDelayed(this, next == 0 ? TICK : next);
        }
    };

    public TimeButton(Context context) {
        super(context);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Taken from the text set at construction, for example from XML.
        textBefore = getText().toString();
        // Registered through super, because the override below only stores the outside listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                armed = false;
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                // Calling setLenght with 0 or a negative length arms no countdown.
                if (armed && length > 0) {
                    start(length);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * 倒计时结束后（或未开始时）显示的文字。倒计时中调用会结束倒计时并恢复可点击，
     * 用于请求失败后让用户重新获取。
     */
    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        if (endTime > 0) {
            stop();
        } else {
            setText(textBefore);
        }
        return this;
    }

    /**
     * 倒计时中跟在秒数后面的文字。
     */
    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    /**
     * 倒计时长度（毫秒）。在点击监听里调用时，这次点击结束后开始倒计时。
     */
    public void setLenght(long length) {
        this.length = length;
        this.armed = true;
    }

    /**
     * 从 App.map 恢复上次没有走完的倒计时。恢复放到按钮挂上窗口时进行，
     * 所以页面随后调用的 setTextBefore 不会把它清掉。
     */
    public void onCreate(Bundle savedInstanceState) {
        if (App.map == null) {
            return;
        }
        // Uses remove so that a saved countdown is resumed only once.
        Long savedEnd = App.map.remove(getKey());
        if (savedEnd == null) {
            return;
        }
        final long end = savedEnd;
        post(new Runnable() {
            @Override
            public void run() {
                // If the saved end has already passed, the button is left as it is.
                if (end > System.currentTimeMillis()) {
                    start(end - System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 保存剩余的倒计时并停止计时。
     */
    public void onDestroy() {
        // Only a countdown that is still running is saved. Text and enabled state are left
        // unchanged here.
        if (endTime > System.currentTimeMillis()) {
            if (App.map == null) {
                App.map = new HashMap<String, Long>();
            }
            App.map.put(getKey(), endTime);
        }
        handler.removeCallbacks(tick);
        endTime = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // 页面不会调用 onDestroy，离开窗口时自己保存并停下
        onDestroy();
        super.onDetachedFromWindow();
    }

    /**
     * Cancels any pending tick first, so only one chain of ticks runs.
     */
    private void start(long ms) {
        handler.removeCallbacks(tick);
        endTime = System.currentTimeMillis() + ms;
        setEnabled(false);
        // Runs the first tick now, so the seconds appear without waiting.
        tick.run();
    }

    private void stop() {
        handler.removeCallbacks(tick);
        endTime = 0;
        setText(textBefore);
        setEnabled(true);
    }

    /** 按页面区分，注册和找回密码各自倒数 */
    private String getKey() {
        // Two buttons without an id on the same page share this key, and so share one saved
        // countdown.
        return "TimeButton_" + getContext().getClass().getName() + "_" + getId();
    }
}
