package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：防沉迷游戏时间计时器
 */
public class AntiAddictionTimer {


    /**
     * Lazily created shared instance; the second null check inside the lock stops two threads each
     * creating one, and volatile keeps a half-built one from being seen.
     */
    public static volatile AntiAddictionTimer instance = null;

    public static AntiAddictionTimer getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionTimer.class) {
                if (instance == null)
                    instance = new AntiAddictionTimer();
            }
        }
        return instance;
    }


    public TickTask tickTask;

    public Timer timer;

    //倒计时的最后一次时间，reset(1) 时赋给剩余时间
    public long lastTick;

    public long remainingTime;     //剩余时间

    public long totalTime = 0;            //总的时间

    public int timerStatus = 0;   //0 未开始 1 运行中 2 暂停

    public TimeOverListener listener;

    public HttpManager httpManager;

    public interface TimeOverListener {

        void timeOver();//防沉迷结束回调
    }


    /**
     * Runs on the main looper, so remainingTime and lastTick change there while TickTask reads
     * remainingTime on the Timer thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // lastTick keeps the value from before this tick's decrement; reset(1)
                    // restores it.
                    lastTick = remainingTime;
                    LogUtil.w("timer=" + remainingTime);
                    // Whole minutes in ms reach 0 in 1000 ms steps, e.g. 2 minutes = 120000 ms
                    // after 120 ticks; ticks queued behind a busy main thread go below 0.
                    remainingTime -= 1000;
                    break;
                case 2:
                    listener.timeOver();
                    break;

            }
        }
    };


    /**
     * Status 0 starts, 1 pauses by cancelling the Timer, 2 resumes with a new Timer; cancelled
     * Timers can't be reused.
     */
    public void togglePause() {        //开始计时，并且重新开始
        LogUtil.w("timerStatus=" + timerStatus);
        switch (timerStatus) {
            case 0:
                startTimer();
                timerStatus = 1;
                LogUtil.w("PAUSE");
                break;
            case 1:              //暂停
                timer.cancel();
                timerStatus = 2;
                LogUtil.w("RESUME");

                break;
            case 2:
                startTimer();
                timerStatus = 1;
                LogUtil.w("PAUSE");
                break;
        }
    }

    public final void startTimer() {
        timer = new Timer();
        tickTask = new TickTask();
        // The first tick fires at once, then one every 1000 ms.
        timer.scheduleAtFixedRate(tickTask, 0, 1000);
    }

    public void init(@NonNull Context context, int time, @NonNull TimeOverListener listener) {
        if (httpManager == null) {
            httpManager = new HttpManager(context);
        }
        this.listener = listener;
        LogUtil.w("传入的防沉迷时间time=" + time);
        // Minutes to ms, e.g. 5 gives 300000. The product is computed as int and overflows above
        // 35791 minutes.
        totalTime = time * 60 * 1000;
        lastTick = totalTime;
        LogUtil.w("总的倒计时时间：" + totalTime);

        reset(0);
    }

    /**
     * Status 1 resumes from the last tick; any other value restarts from totalTime. Always sets
     * status to 0 and leaves a running Timer alone.
     */
    public final void reset(int status) {
        timerStatus = 0;
        if (status == 1) {
            remainingTime = lastTick;
        } else {
            remainingTime = totalTime;
        }
    }

    /**
     * 计时器线程用来更新剩余时间
     */
    public class TickTask extends TimerTask {
        @Override
        public void run() {
            // At or below zero, stops this Timer, restores the full time and reports timeOver on
            // the main thread.
            if (remainingTime <= 0) {
                timer.cancel();
                reset(0);
                handler.sendEmptyMessage(2);        //当到时间后执行,防沉迷时间结束
            } else {
                handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * @param time 时间，单位分钟
     */
    public void setLimitMinutes(int time) {
        // Stops any running countdown before the new limit takes effect; status returns to 0, so
        // the next togglePause starts fresh.
        if (timer != null) {
            timer.cancel();
        }
        totalTime = time * 60 * 1000;
        lastTick = totalTime;
        reset(0);
    }
}
