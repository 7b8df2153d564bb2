/*
 * Plain holder for a reply from the payment endpoint, which IPayListener receivers read through
 * getters. YhtService.payResponse builds it. It sets code to the reply status, which is always 1
 * because other statuses return null before a Paybeen exists. It also sets orderNumber, and sets
 * channelResParams only when the reply text mentions that key. payResponse leaves handlerTime,
 * executeTime, checkTime, message and type at their Java defaults.
 */
package com.dorvafen.xsanguo.task;

public class Paybeen {
    int code;
    int handlerTime;
    int executeTime;
    int checkTime;
    String orderNumber;
    String message;
    String type;
    /**
     * Raw string value of the reply's channelResParams key, or null when payResponse did not find
     * it.
     */
    String channelResParams;

    public String getChannelResParams() {
        return channelResParams;
    }

    public int getCheckTime() {
        return checkTime;
    }

    public int getCode() {
        return code;
    }

    public int getExecuteTime() {
        return executeTime;
    }

    public int getHandlerTime() {
        return handlerTime;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getType() {
        return type;
    }

    public void setChannelResParams(String channelResParams) {
        this.channelResParams = channelResParams;
    }

    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExecuteTime(int executeTime) {
        this.executeTime = executeTime;
    }

    public void setHandlerTime(int handlerTime) {
        this.handlerTime = handlerTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setType(String type) {
        this.type = type;
    }
}
