// Stand-in for the channel SDK com.datasdk (sign-in and billing services): only what the game calls.
package com.datasdk.entity;

public class ChatInfo {
    private String chatType;
    private String clientIP;
    private String mapID;
    private String mapName;
    private String teamID;
    private String teamName;
    private String groupID;
    private String groupName;
    private String chatRoleID;
    private String chatRoleName;
    private String chatContent;

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setChatRoleID(String chatRoleID) {
        this.chatRoleID = chatRoleID;
    }

    public void setChatRoleName(String chatRoleName) {
        this.chatRoleName = chatRoleName;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    @Override
    public String toString() {
        return "ChatInfo{chatType=" + chatType
                + ", clientIP=" + clientIP
                + ", mapID=" + mapID
                + ", mapName=" + mapName
                + ", teamID=" + teamID
                + ", teamName=" + teamName
                + ", groupID=" + groupID
                + ", groupName=" + groupName
                + ", chatRoleID=" + chatRoleID
                + ", chatRoleName=" + chatRoleName
                + ", chatContent=" + chatContent
                + "}";
    }
}
