/*
 * Defines the contract for a login and authorization SDK. It covers starting authentication or
 * permission requests from an Activity, passing activity results back in, and querying profile and
 * friend data through callbacks. It also exposes app, device and user identifiers. One
 * implementation is reached through the static Instance field, which the static getAppId reads.
 * The base class itself holds only the prompt texts, which start as a fresh LocalizedString and
 * can be replaced.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralravel.zalo.devicetrackingsdk.BaseAppInfo;

public abstract class ZaloOAuth {
    /**
     * Shared global implementation. Nothing in this class assigns it, so direct readers must
     * handle null, as getAppId does.
     */
    public static ZaloOAuth Instance;
    /**
     * Non-null after construction, but setLocalizedString accepts any value, including null.
     */
    private LocalizedString mLocalizedString;
    
    public abstract void authenticate(Activity aActivity, LoginVia aLoginVia, OAuthCompleteListener aOAuthListener);
    public abstract void authenticate(Activity aActivity, OAuthCompleteListener aOAuthListener);
    
    public abstract void requestPermissions(Activity aActivity, Enum<Permissions> aPermission, OAuthCompleteListener aOAuthListener);
  
    protected abstract void initialize(Application aApplication);    
    public abstract boolean onActivityResult(Activity aActivity, int requestCode, int resultCode, Intent data);
    public abstract void unauthenticate();
    
    public abstract boolean isAuthenticate(ValidateOAuthCodeCallback aCallback);
    
    public abstract void getProfile(Context aContext, ZaloOpenAPICallback aCallback, String[] aFields);
    @Deprecated
    public abstract void getProfile(Context aContext, ZaloOpenAPICallback aCallback);
    @Deprecated 
    public abstract void getFriendList(Context aContext, int offset, int limit, ZaloOpenAPICallback aCallback);

    public abstract void getFriendListInvitable(Context aContext, int offset, int limit, ZaloOpenAPICallback aCallback, String[] aFields);
    public abstract void getFriendListUsedApp(Context aContext, int offset, int limit, ZaloOpenAPICallback aCallback, String[] aFields);
    public abstract void inviteFriendUseApp(Context aContext, String aFriends[], String aMessage, ZaloOpenAPICallback aCallback);
    
    public abstract long getAppID();
    public abstract String getSDKId();
    public abstract String getPrivateKey();
    public abstract String getZaloDisplayname();
    public abstract String getVersion();
    public abstract String getOAuthCode();
    public abstract String getLastestLoginChannel();
    public abstract String getDeviceId(BaseAppInfo.GetInfoListener listener);
    public abstract String getDeviceId();
    public abstract long getZaloId();
    
    public abstract void setLogLevel(int debugLevel);

    /**
     * Protected so that only subclasses create instances, and each one begins with default prompt
     * texts.
     */
    protected ZaloOAuth() {
    	mLocalizedString = new LocalizedString();
    }
    
    public void setLocalizedString(LocalizedString string) {
    	// Affects both getLocalizedString and getStrings, since both return this same field.
    	mLocalizedString = string;
    }
    
    public LocalizedString getLocalizedString() {
    	return mLocalizedString;
    }

    /** The texts of the prompts (same as getLocalizedString). */
    public LocalizedString getStrings() {
        return mLocalizedString;
    }

    /** The app id of the running SDK (0 before it started). */
    public static long getAppId() {
        // The null check lets callers ask before an implementation is installed: with Instance
        // unset this returns 0 instead of throwing.
        return Instance == null ? 0L : Instance.getAppID();
    }

    /** Ends the pending login with this result. */
    public abstract void notifyLoginResult(int errorCode, long zaloId, String oauthCode, String displayName);
    
}
