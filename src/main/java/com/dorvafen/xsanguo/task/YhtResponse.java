/*
 * Carries the startup reply that YhtService.parseResponse decodes and hands to
 * IYhtResponseListener.onYhtResponse. That method fills only six fields: status, message, is_open
 * and the three privacy strings. The other fourteen stay at 0 or null unless something calls their
 * setters. All members are plain getters and setters with no checks, so any value, null included,
 * is stored exactly as given. toString exists for logging.
 */
package com.dorvafen.xsanguo.task;

public class YhtResponse {
    /**
     * Reply status, copied unchanged. submit never tests it, so a listener receives the response
     * whatever the value is and must check it itself.
     */
    private int status;
    private String message;
    private int isupdate;
    private String updateurl;
    private String update_version_url;
    private int srvstate;
    private String starttime;
    private String endtime;
    private String content;
    private int resckeck;
    private int restype;
    private String appadcheck;
    private String control_key;
    private int ifhd;
    private int if_cg;
    private int if_lead;
    /**
     * Filled from the reply key isOpenPrivacy, not from a key named is_open.
     */
    private int is_open;
    /**
     * This text and the two URLs below are copied from reply keys of the same names. Each key must
     * be present, or parsing fails with JSONException before any YhtResponse is built.
     */
    private String privacyContent;
    private String policyUrl;
    private String agreementUrl;

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getAppadcheck() {
        return appadcheck;
    }

    public String getContent() {
        return content;
    }

    public String getControl_key() {
        return control_key;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getIf_cg() {
        return if_cg;
    }

    public int getIf_lead() {
        return if_lead;
    }

    public int getIfhd() {
        return ifhd;
    }

    public int getIs_open() {
        return is_open;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public String getMessage() {
        return message;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public int getResckeck() {
        return resckeck;
    }

    public int getRestype() {
        return restype;
    }

    public int getSrvstate() {
        return srvstate;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdate_version_url() {
        return update_version_url;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setAppadcheck(String appadcheck) {
        this.appadcheck = appadcheck;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setControl_key(String control_key) {
        this.control_key = control_key;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setIf_cg(int if_cg) {
        this.if_cg = if_cg;
    }

    public void setIf_lead(int if_lead) {
        this.if_lead = if_lead;
    }

    public void setIfhd(int ifhd) {
        this.ifhd = ifhd;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public void setResckeck(int resckeck) {
        this.resckeck = resckeck;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public void setSrvstate(int srvstate) {
        this.srvstate = srvstate;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_version_url(String update_version_url) {
        this.update_version_url = update_version_url;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    @Override
    public String toString() {
        // Lists the sixteen fields from status through if_lead in declaration order, with strings
        // in single quotes and null printed as null. is_open, privacyContent, policyUrl and
        // agreementUrl are not included, so log output built from this never shows the privacy
        // settings.
        return "YhtResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", isupdate=" + isupdate +
                ", updateurl='" + updateurl + '\'' +
                ", update_version_url='" + update_version_url + '\'' +
                ", srvstate=" + srvstate +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", content='" + content + '\'' +
                ", resckeck=" + resckeck +
                ", restype=" + restype +
                ", appadcheck='" + appadcheck + '\'' +
                ", control_key='" + control_key + '\'' +
                ", ifhd=" + ifhd +
                ", if_cg=" + if_cg +
                ", if_lead=" + if_lead +
                '}';
    }
}
