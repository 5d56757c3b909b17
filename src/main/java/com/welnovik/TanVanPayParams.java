/*
 * Plain order holder. Each setter stores its value as given, with no checks, and unset fields keep
 * their defaults: 0 for price and null for the strings.
 */
package com.welnovik;

/**
 * An order the game asks WelnoVik.pay to pay.
 */
public class TanVanPayParams {

    /**
     * A float, so a price such as 0.99 is held as the nearest float value rather than exactly.
     */
    private float price;
    private String pruductId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String cpOrderId;
    /** the game's own data, handed back with the payment */
    private String ext;

    public float getPrice() {
        return price;
    }

    /**
     * Accepts any float, including zero or a negative value, because no range is enforced here.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public String getPruductId() {
        return pruductId;
    }

    public void setPruductId(String pruductId) {
        this.pruductId = pruductId;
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

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
