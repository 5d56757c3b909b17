/*
 * Holds one payment order as plain fields that the caller fills through setters and the payment
 * code reads through getters. Nothing is checked or derived here, so a field never set keeps its
 * Java default: 0 for the numbers and null for the text.
 */
package com.eltator.mobile.net.model;

/**
 * An order the game asks to pay: what it buys, for which role and server, and who pays.
 */
public class TwPayParams {

    /**
     * Kept as a float, so a decimal amount such as 0.1 is stored only as the nearest binary value,
     * and nothing here rounds it.
     */
    private float price;
    private String pruductId;
    private String cpOrderId;
    /**
     * The server id is text here, while TwUserExtraData keeps it as an int.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Three free text slots carried as given; nothing in this class reads their content.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String userName;
    private String gameId;
    private String plat;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPruductId() {
        return pruductId;
    }

    public void setPruductId(String pruductId) {
        this.pruductId = pruductId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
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

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }
}
