/*
 * Plain holder of one role report. Setters store values without checks, so a caller that sets only
 * some fields leaves the ints at 0 and the strings null.
 */
package com.welnovik;

/**
 * Role data the game hands to WelnoVik.uploadUserInfo. dataType is a
 * TanVanCode.UploadUserInfo_DataTypeCode value; serverId and roleLevel are decimal numbers.
 */
public class TanVanUploadUserInfo {

    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * An int that defaults to 0. GiftTest's enterGame never sets it, so that report carries 0.
     */
    private int moneyNum;

    public int getDataType() {
        return dataType;
    }

    /**
     * Any int is stored; nothing here checks that it is one of the known type codes.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
