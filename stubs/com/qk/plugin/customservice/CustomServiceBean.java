// Stand-in for the customer-service chat plugin's session settings.
package com.qk.plugin.customservice;

public class CustomServiceBean {

    private String uid;
    private String username;
    private String nickNameId;
    private String nickName;
    private String nickNameNote;
    private String vipLevel;
    private String sessionId;
    private String channelCode;
    private String deviceName;
    private int mainColor;
    private String title;
    private String platform;
    private String appId;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public void setUsername(String username) { this.username = username; }

    public void setNickNameId(String nickNameId) { this.nickNameId = nickNameId; }

    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }

    public void setNickNameNote(String nickNameNote) { this.nickNameNote = nickNameNote; }

    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public void setMainColor(int mainColor) { this.mainColor = mainColor; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public void setPlatform(String platform) { this.platform = platform; }

    public void setAppId(String appId) { this.appId = appId; }
}
