/*
 * A plain holder for the role and server fields a game passes to commitRoleInfo. All five are
 * strings that start empty, including the level.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 游戏上报的角色信息
 */
public class RoleInfo {
    private String roleId = "";
    private String roleName = "";
    private String roleLev = "";
    private String serverId = "";
    private String serverName = "";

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

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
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
}
