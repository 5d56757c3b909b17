/*
 * Holds one submission of role data as plain fields, each set and read through its own setter and
 * getter. Nothing is validated, so unset numbers read 0 and unset text reads null.
 */
package com.eltator.mobile.net.model;

/**
 * The role data the game submits: what happened (dataType), on which server, for which role.
 */
public class TwUserExtraData {

    /**
     * An int code for the kind of event; this class gives the values no meaning and accepts any
     * int.
     */
    private int dataType;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * An int, so a fractional amount or one above about 2.1 billion cannot be held.
     */
    private int moneyNum;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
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

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
