package com.xy.sdk.mysdk.api.callback;

public interface RealNameResultListener {
    /**
     * @param realName 是否已实名
     * @param adult    是否成年
     * @param minutes  未成年人剩余的游戏时间，单位分钟
     */
    void onRealNameResult(boolean realName, boolean adult, int minutes);
}
