/*
 * Drives DataCollector through Robolectric's shadow sensor manager. Four sensors are added before
 * each test, readings are pushed to registered listeners, and the collector's limits are written
 * to its mobsec_stats preferences. Ticks are counted by overriding getLi on the collector's
 * DeviceInfo. Tests then check what flush() returns and whether the DeviceInfo listener is still
 * registered.
 */
package com.netease.mobsec.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import testsupport.SdkTestCase;

public class DataCollectorTest extends SdkTestCase {

    /**
     * Order matters: send gives TYPES[i] the value i + 0.5, and the flushed keys ac, gr, or and li
     * are checked against 0.5, 1.5, 2.5 and 3.5 in this order.
     */
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_ORIENTATION, Sensor.TYPE_LIGHT};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager manager = app.getSystemService(SensorManager.class);
    private final ShadowSensorManager sensors = shadowOf(manager);
    private final DataCollector collector = DataCollector.getInstance(app);

    @Before
    public void addSensors() {
        for (int type : TYPES) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** Stores ConfigStore's limits, with a 10 ms interval. */
    private void config(int maxRecords, long duration) {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the limits are stored before
        // start() is called.
        app.getSharedPreferences("mobsec_stats", 0).edit().putInt("maxRecords", maxRecords)
                .putLong("duration", duration).putLong("interval", 10).commit();
    }

    /** Sends reading i + 0.5 from the sensors TYPES[from..to). */
    private void send(int from, int to) {
        for (int i = from; i < to; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    manager.getDefaultSensor(TYPES[i]), new float[] {i + 0.5f}).build());
        }
    }

    /** Samples with all four readings come back from flush(); one missing any is left out; none after stop(). */
    @Test
    public void flushesCompleteSamplesUntilStopped() throws Exception {
        // With 0 for both limits the collector keeps sampling until stop(), ticking every 10 ms.
        config(0, 0);
        AtomicInteger ticks = new AtomicInteger();
        // The override counts ticks and still returns the real getLi value.
        collector.deviceInfo = new DeviceInfo(app) {
            @Override
            public String getLi() {
                ticks.incrementAndGet();
                return super.getLi();
            }
        };
        collector.start();
        send(0, 3);
        int seen = ticks.get();
        // Waiting for two more ticks ensures that at least one whole tick ran after the three
        // readings were sent.
        await(() -> ticks.get() > seen + 1);
        // The fourth sensor has no reading yet, so no sample is complete and flush() returns "".
        assertEquals("", collector.flush());
        send(3, 4);
        String[] data = {""};
        // The one-element array lets the lambda keep the flushed text, and flush() is retried
        // until a tick has built a complete sample.
        await(() -> !(data[0] = collector.flush()).isEmpty());
        JSONObject record = new JSONObject(data[0]).getJSONArray("data").getJSONObject(0);
        String[] keys = {"ac", "gr", "or", "li"};
        for (int i = 0; i < 4; i++) {
            assertEquals(i + ".5", record.getString(keys[i]));
        }
        assertTrue(record.getLong("st") > 0);
        int now = ticks.get();
        // Two further ticks run before stop(), which must then leave nothing to flush and
        // unregister the DeviceInfo listener.
        await(() -> ticks.get() > now + 1);
        collector.stop();
        assertEquals("", collector.flush());
        assertFalse(sensors.hasListener(collector.deviceInfo));
    }

    /** ConfigStore's maxRecords, interval and duration replace the defaults (10, 1000 ms, 5 min). */
    @Test
    public void takesConfiguredLimits() {
        // With maxRecords 1, the first complete sample ends collection, so the listener goes away
        // well within 1.5 s and fewer than the default 10 records are held.
        config(1, 0);
        long started = System.currentTimeMillis();
        collector.start();
        send(0, 4);
        await(() -> !sensors.hasListener(collector.deviceInfo));
        assertTrue(System.currentTimeMillis() - started < 1500);
        assertTrue(collector.records.length() < 10);
        // The record cap is now out of reach, so only a duration of 50 replacing the 5-minute
        // default lets the await end in time.
        config(100000, 50);
        collector.start();
        await(() -> !sensors.hasListener(collector.deviceInfo));
    }
}
