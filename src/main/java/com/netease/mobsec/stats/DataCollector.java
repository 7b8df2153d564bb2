/*
 * Samples four device readings on a shared single-thread scheduler and buffers them as JSON
 * records until they are flushed. start() reads limits from ConfigStore, starts DeviceInfo, resets
 * the buffers and schedules a fixed-rate tick. Each tick either stops collection, once the time
 * window has passed or the record count is exceeded, or appends one timestamped record. flush()
 * returns the buffered records as a JSON string and replaces the buffers, holding the same monitor
 * the tick takes when appending, so the two never interleave. stop() cancels the tick and stops
 * DeviceInfo.
 */
package com.netease.mobsec.stats;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCollector {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DataCollector instance;
    private final ConfigStore config;
    private Context context = null;
    DeviceInfo deviceInfo;

    JSONObject payload = null;
    JSONArray records = null;

    /**
     * Wall-clock time in milliseconds after which the next tick calls stop(); it is set once per
     * start().
     */
    private long deadline = 0;
    private int maxRecords = 0;
    private ScheduledFuture<?> scheduledTask = null;

    /**
     * Static and single-threaded, so ticks never overlap one another, and every start() reuses
     * this same executor.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private static volatile boolean running;

    private DataCollector(Context context) {
        this.context = context;
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        config = new ConfigStore(context);
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static DataCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCollector.class) {
                if (instance == null)
                    instance = new DataCollector(context);
            }
        }
        return instance;
    }

    private void reset() {
        try {
            records = new JSONArray();
            payload = new JSONObject();
        } catch (Exception ignored) { }
    }

    /**
     * Returns {"data":[...]} and starts a fresh buffer. Returns "" when not running or when
     * nothing was recorded. Locked against the tick, so no sample falls between the two.
     */
    public synchronized String flush() {
        // Once stop() has cleared running, this returns "" even if records are still buffered.
        if (running && payload != null && records != null && records.length() > 0) {
            try {
                payload.put("data", records);
            } catch (JSONException ignored) {}
            String data = payload.toString();
            reset();
            return data;
        }
        return "";
    }

    public void start() {
        if (running) return;

        maxRecords = config.getMaxRecords();
        long duration = config.getDuration();
        long interval = config.getInterval();

        // A stored value of 0 falls back to a default: 10 records, a 300 × 1000 = 300000 ms
        // (five-minute) window, and one tick every 1000 ms.
        if (maxRecords == 0) maxRecords = 10;
        if (duration == 0) duration = 300 * 1000;
        if (interval == 0) interval = 1000;

        // Set before scheduling because the tick returns at once while running is false.
        running = true;
        deadline = System.currentTimeMillis() + duration;

        if (deviceInfo == null) deviceInfo = new DeviceInfo(context);
        deviceInfo.start();
        reset();

        try {
            scheduledTask = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Every exception is caught inside the tick because a periodic task that
                    // throws has all its later runs suppressed.
                    try {
                        if (!running) return;
                        // stop once the collection window has passed or enough records are gathered
                        if (System.currentTimeMillis() > deadline || records.length() > maxRecords) {
                            // The check is "greater than", so with maxRecords 10 the tick that
                            // sees 11 records stops; stop() then runs on the executor thread and
                            // cancels this very task.
                            stop();
                            return;
                        }
                        String ac = deviceInfo.getAc();
                        String gr = deviceInfo.getGr();
                        String or = deviceInfo.getOr();
                        String li = deviceInfo.getLi();
                        JSONObject data = new JSONObject();
                        // If any of the four readings is empty, the whole sample is dropped rather
                        // than stored in part.
                        if (ac.length() > 0 && gr.length() > 0 && or.length() > 0 && li.length() > 0) {
                            data.put("ac", ac);
                            data.put("gr", gr);
                            data.put("or", or);
                            data.put("li", li);
                            data.put("st", System.currentTimeMillis());
                            synchronized (DataCollector.this) {
                                records.put(data);
                                payload.put("data", records);
                            }
                        }
                    } catch (Exception ignored) { }
                }
            }, 0, interval, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) { }
    }

    public void stop() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        if (deviceInfo != null) deviceInfo.stop();
        // Cleared last, after the task is cancelled and DeviceInfo is stopped, so that a later
        // start() is no longer refused.
        running = false;
    }

}
