/*
 * Holds the three values a recognition stream authenticates with. The fields are mutable, so a new
 * token can be set on the same instance, and nothing is checked, null included.
 */
package com.evrovan.iot.voice.engine;

/**
 * The credentials every recognition stream sends: app id, token and device uuid.
 */
public class RecognizeConfig {
    private String appId;
    private String token;
    private String uuid;

    public RecognizeConfig(String appId, String token, String uuid) {
        this.appId = appId;
        this.token = token;
        this.uuid = uuid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
