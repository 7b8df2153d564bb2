/*
 * A plain holder for one decoded login reply. YhtLoginTask.decodeResult fills it from the server's
 * JSON, and YhtLoginTask.login reads its code, message and user ID to decide between reporting
 * success and reporting failure.
 */
package com.dorvafen.unisdk.yht;

public class YhtLoginResult {
    /**
     * Filled by decodeResult: code holds the reply's "status", UserID its "username", token its
     * "sign", and expansion the whole raw reply text; the fields it does not set stay null.
     */
    private String code,message,UserID,token,time,srvlist,expansion,channelUsername;

    public String getChannelUsername() {
        return channelUsername;
    }

    public String getCode() {
        return code;
    }

    public String getExpansion() {
        return expansion;
    }

    public String getMessage() {
        return message;
    }

    public String getSrvlist() {
        return srvlist;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUserID() {
        return UserID;
    }

    public void setChannelUsername(String channelUsername) {
        this.channelUsername = channelUsername;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpansion(String expansion) {
        this.expansion = expansion;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSrvlist(String srvlist) {
        this.srvlist = srvlist;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
