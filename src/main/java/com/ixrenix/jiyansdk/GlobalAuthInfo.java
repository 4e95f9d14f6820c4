/*
 * Keeps the app's settings and the latest values stored from operator answers in static volatile
 * fields, so a process holds one set that every thread sees at once. Each set replaces a value
 * outright and merges nothing.
 */
package com.ixrenix.jiyansdk;

/**
 * What the app sets (its id, key and secret) and what the helpers store from the operators' answers.
 */
public class GlobalAuthInfo {

    /**
     * Fields start as "" rather than null, so readers get an empty string before anything is
     * stored. The setters accept null, after which the getter returns null.
     */
    private static volatile String appID = "";
    private static volatile String appKey = "";
    private static volatile String appSecret = "";
    private static volatile String securityPhone = "";
    /**
     * These four hold only the most recent answer. A later call overwrites the earlier value, and
     * no history is kept.
     */
    private static volatile String accessCode = "";
    private static volatile String expiresInterval = "";
    private static volatile String accessToken = "";
    private static volatile String authCode = "";

    public static String getAppID() {
        return appID;
    }

    public static void setAppID(String appID) {
        GlobalAuthInfo.appID = appID;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        GlobalAuthInfo.appKey = appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String appSecret) {
        GlobalAuthInfo.appSecret = appSecret;
    }

    public static String getSecurityPhone() {
        return securityPhone;
    }

    public static void setSecurityPhone(String securityPhone) {
        GlobalAuthInfo.securityPhone = securityPhone;
    }

    public static String getAccessCode() {
        return accessCode;
    }

    public static void setAccessCode(String accessCode) {
        GlobalAuthInfo.accessCode = accessCode;
    }

    public static String getExpiresInterval() {
        return expiresInterval;
    }

    public static void setExpiresInterval(String expiresInterval) {
        GlobalAuthInfo.expiresInterval = expiresInterval;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        GlobalAuthInfo.accessToken = accessToken;
    }

    public static String getAuthCode() {
        return authCode;
    }

    public static void setAuthCode(String authCode) {
        GlobalAuthInfo.authCode = authCode;
    }
}
