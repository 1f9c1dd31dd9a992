/*
 * Numeric result codes for the OAuth flow: 0 for success and negative values for errors.
 */
package com.ralravel.zalo.zalosdk.oauth;

/**
 * ZaloOAuth result
 */
public class ZaloOAuthResultCode {

    private static int successCode = 0;
    private static int errorInvalidState = -201;
    /**
     * The public codes are the ones other classes reach; UserTask wraps them as {"error": code},
     * for example {"error":-1004} when the OAuth code is empty.
     */
    public static int errorNotLoggedIn = -1111;
    private static int errorAuthFailed = -1114;
    public static int errorNetwork = -1112;
    public static int errorUnknown = -1000;
    private static int errorInvalidAppId = -1001;
    private static int errorInvalidSignKey = -1002;
    private static int errorInvalidPackage = -1003;
    public static int errorEmptyCode = -1004;
    private static int errorTokenExpired = -1005;
    private static int errorTokenMissing = -1006;
    private static int errorServerRequest = -1007;
    public static int errorNoAccessToken = -1008;
    private static int errorUserCancelled = -1009;
    private static int errorAppNotInstalled = -1014;
    private static int errorRequestTimeout = -1019;
    // the codes the query service reports: no OAuth code, no access token, empty answer
    public static final int INVALID_OAUTH_CODE = -1004;
    public static final int ACCESS_TOKEN_UNAVAILABLE = -1008;
    public static final int EMPTY_RESPONSE = -1007;

}
