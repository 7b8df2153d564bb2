/*
 * Holds the four init settings that XYGameSDK reads from the server answer and passes to the
 * privacy dialog and PermissionChecker. Values stay as strings, and a setting missing from the
 * answer arrives as "" from optString.
 */
package com.xy.sdk.mysdk.model.init;

/**
 * Settings from the XY server's init answer; the flags are "0" or "1".
 */
public class InitParams {
    private final String isPhonePermission;
    private final String isForce;
    private final String privacyUrl;
    private final String agreementUrl;

    public InitParams(String isPhonePermission, String isForce, String privacyUrl, String agreementUrl) {
        this.isPhonePermission = isPhonePermission;
        this.isForce = isForce;
        this.privacyUrl = privacyUrl;
        this.agreementUrl = agreementUrl;
    }

    public String getIsPhonePermission() { return isPhonePermission; }

    public String getIsForce() { return isForce; }

    public String getPrivacyUrl() { return privacyUrl; }

    public String getAgreementUrl() { return agreementUrl; }
}
