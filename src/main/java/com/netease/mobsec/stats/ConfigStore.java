package com.netease.mobsec.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * DataCollector's limits from the stored config; 0 where none is set, so that it takes its defaults.
 */
public class ConfigStore {

    private final SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getSharedPreferences("mobsec_stats", Context.MODE_PRIVATE);
    }

    public int getMaxRecords() {
        return prefs.getInt("maxRecords", 0);
    }

    public long getDuration() {
        return prefs.getLong("duration", 0);
    }

    public long getInterval() {
        return prefs.getLong("interval", 0);
    }
}
