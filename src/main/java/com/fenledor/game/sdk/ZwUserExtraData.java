/*
 * Plain holder for the role details a game reports: data type, role id, name and level, and server
 * id and name. All are strings, set through setters with no checks.
 */
package com.fenledor.game.sdk;

/**
 * 游戏上报的角色信息
 */
public class ZwUserExtraData {
    private String dataType;
    private String roleID;
    private String roleName;
    /**
     * The level is kept as text, e.g. "12", and nothing here checks that it is a number.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
