// Stand-in for the channel SDK com.datasdk (sign-in and billing services): only what the game calls.
package com.datasdk.entity;

public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String gameRoleName;
    private String gameRoleID;
    private String roleCreateTime;
    private String vipLevel;
    private String gameRoleLevel;
    private String gameBalance;
    private String partyId;
    private String partyName;
    private String gameRolePower;

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{serverID=" + serverID
                + ", serverName=" + serverName
                + ", gameRoleName=" + gameRoleName
                + ", gameRoleID=" + gameRoleID
                + ", roleCreateTime=" + roleCreateTime
                + ", vipLevel=" + vipLevel
                + ", gameRoleLevel=" + gameRoleLevel
                + ", gameBalance=" + gameBalance
                + ", partyId=" + partyId
                + ", partyName=" + partyName
                + ", gameRolePower=" + gameRolePower
                + "}";
    }
}
