/*
 * Role report that the game fills through setters and a user plugin reads through getters. Types
 * are mixed: serverID is an int, while roleLevel and both times are strings, e.g. roleLevel "2"
 * with serverID 1. zoneId, zoneName, eventTime and changeName have getters but no setters, so
 * within this class they stay null.
 */
package com.dorvafen.unisdk;

/**
 * 角色数据上报参数；dataType 1创建角色、2进入游戏、3角色升级
 */
public class UserExtraData {

	/**
	 * A plain int; this class does not restrict it to the three listed types.
	 */
	private int dataType;
	private String roleID;
	private String roleName;
	private String roleLevel;
	private int serverID;
	private String serverName;
	private String roleCreateTime;
	private String roleLevelUpTime;
	private String zoneId;
	private String zoneName;
	private String eventTime;
	private String changeName;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public void setRoleLevelUpTime(String roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getChangeName() {
		return changeName;
	}
}
