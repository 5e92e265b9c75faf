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

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public String getNickNameId() { return nickNameId; }
    public void setNickNameId(String nickNameId) { this.nickNameId = nickNameId; }

    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }

    public String getNickNameNote() { return nickNameNote; }
    public void setNickNameNote(String nickNameNote) { this.nickNameNote = nickNameNote; }

    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public int getMainColor() { return mainColor; }
    public void setMainColor(int mainColor) { this.mainColor = mainColor; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
}
