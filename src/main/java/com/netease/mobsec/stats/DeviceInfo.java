package com.netease.mobsec.stats;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Latest readings of the accelerometer, gyroscope, orientation and light sensors, each as its
 * values joined by ","; "" until one has come. Volatile, because DataCollector reads them on its
 * scheduler thread.
 */
public class DeviceInfo implements SensorEventListener {

    private final SensorManager manager;
    private volatile String ac = "", gr = "", or = "", li = "";

    public DeviceInfo(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Listens to each of the four sensors that the device has. */
    public void start() {
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION, Sensor.TYPE_LIGHT};
        for (int type : types) {
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor != null) manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        manager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        StringBuilder text = new StringBuilder();
        for (float v : event.values) {
            if (text.length() > 0) text.append(',');
            text.append(v);
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: ac = text.toString(); break;
            case Sensor.TYPE_GYROSCOPE: gr = text.toString(); break;
            case Sensor.TYPE_ORIENTATION: or = text.toString(); break;
            case Sensor.TYPE_LIGHT: li = text.toString(); break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public String getAc() {
        return ac;
    }

    public String getGr() {
        return gr;
    }

    public String getOr() {
        return or;
    }

    public String getLi() {
        return li;
    }
}
