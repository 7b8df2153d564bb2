/*
 * Payment fields that the game fills through setters and a pay plugin reads through getters. No
 * value is checked or converted: price is a plain int in the smallest unit, so 6.48 is stored as
 * 648. buyNum, coinNum and vip have setters but no getters, so they cannot be read back through
 * this class.
 */
package com.dorvafen.unisdk;

/**
 * 支付参数；price以分为单位
 */
public class PayParams {

	private String productId;
	private String productName;
	private String sdkUserID;
	/**
	 * An int in the smallest currency unit, e.g. 648 for 6.48.
	 */
	private int price;
	private int buyNum;
	private int coinNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String vip;
	private String extension;
	/**
	 * Starts as null and changes only through setOrderNumber.
	 */
	private String orderNumber;
	/**
	 * Starts as "" and has no setter, so getCpOrderNumber never returns null.
	 */
	private String cpOrderNumber = "";
	/**
	 * A separate string; nothing here derives it from price.
	 */
	private String priceEx;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getCpOrderNumber() {
		return cpOrderNumber;
	}

	public String getPriceEx() {
		return priceEx;
	}

	public void setPriceEx(String priceEx) {
		this.priceEx = priceEx;
	}
}
