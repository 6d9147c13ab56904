/*
 * Holds the paying role's fields unchanged. VivoSign.createPayInfo adds each non-empty field to
 * the pay request and its signature, so a role with no party, for example, sends no party
 * parameter.
 */
package com.cylaza.sdk.bean;

/**
 * The game role that pays, as vivo's payment names its parameters.
 */
public class RoleInfoBean {
    private final String balance;
    private final String vip;
    private final String level;
    private final String party;
    private final String roleId;
    private final String roleName;
    private final String serverName;

    /**
     * Stores the values as given, with no checks; null and empty behave the same, since both are
     * left out.
     */
    public RoleInfoBean(String balance, String vip, String level, String party, String roleId, String roleName, String serverName) {
        this.balance = balance;
        this.vip = vip;
        this.level = level;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getParty() {
        return party;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}
