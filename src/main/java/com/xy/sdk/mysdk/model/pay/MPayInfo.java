/*
 * A mutable order that the game fills through setters and XYGameSDK.pay sends as form fields, one
 * field per getter. dmoney, drlevel and productNum go out through String.valueOf, the rest as
 * given, and HttpManager sends a null String as "".
 */
package com.xy.sdk.mysdk.model.pay;

/**
 * One XY order: amount, product and the role that buys it.
 */
public class MPayInfo {
    /**
     * Sent under the field name currency.
     */
    private String currenty;
    /**
     * Also reported to analytics multiplied by 100 and rounded; for example, 12.5 becomes 1250.
     */
    private float dmoney;
    /**
     * Sent as the game's order id; the success Bundle carries the doid from the server's answer
     * instead.
     */
    private String doid;
    private String drid;
    private String drname;
    /**
     * Defaults to 0 when never set, and is then sent as "0".
     */
    private int drlevel;
    private String dsid;
    private String dsname;
    private String productId;
    private String productName;
    /**
     * Sent as text, and also passed as text to the purchase event.
     */
    private int productNum;
    private String productDesc;
    private String dext;

    public String getCurrenty() { return currenty; }
    public void setCurrenty(String currenty) { this.currenty = currenty; }
    public float getDmoney() { return dmoney; }
    public void setDmoney(float dmoney) { this.dmoney = dmoney; }
    public String getDoid() { return doid; }
    public void setDoid(String doid) { this.doid = doid; }
    public String getDrid() { return drid; }
    public void setDrid(String drid) { this.drid = drid; }
    public String getDrname() { return drname; }
    public void setDrname(String drname) { this.drname = drname; }
    public int getDrlevel() { return drlevel; }
    public void setDrlevel(int drlevel) { this.drlevel = drlevel; }
    public String getDsid() { return dsid; }
    public void setDsid(String dsid) { this.dsid = dsid; }
    public String getDsname() { return dsname; }
    public void setDsname(String dsname) { this.dsname = dsname; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public int getProductNum() { return productNum; }
    public void setProductNum(int productNum) { this.productNum = productNum; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getDext() { return dext; }
    public void setDext(String dext) { this.dext = dext; }
}
