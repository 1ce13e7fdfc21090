// Stand-in for the live SDK's business layer (native live service, not served here).
package com.pelvador.business;

import android.content.Context;
import android.util.Log;

import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.network.UserNetworkRequest;

import java.util.HashMap;

/**
 * Entry point of the SDK. Sign-in and sign-out go to the user API through UserNetworkRequest,
 * which stores the session token.
 */
public class PelvadorSDK {

    private static final String TAG = "PelvadorSDK";

    /** The app id given to init, sent as app_key. */
    public static String APP_KEY = "";

    private static boolean logEnable;
    private static volatile String userId;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Context context, String appId, String secretKey) {
        APP_KEY = appId;
    }

    /** Signs in the app's own user; callBack runs on the network thread. */
    public static void loginByThirdId(String thirdId, String nickName, String avatarUrl,
            final CallBack<VhssUserInfoData> callBack) {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("third_user_id", thirdId);
        userInfo.put("nick_name", nickName);
        userInfo.put("head", avatarUrl);
        userInfo.put("app_key", APP_KEY);
        UserNetworkRequest.loginByThirdId(userInfo, new CallBack<VhssUserInfoData>() {
            @Override
            public void onSuccess(VhssUserInfoData result) {
                userId = result.user_id;
                callBack.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                log("login failed: " + code + " " + msg);
                callBack.onError(code, msg);
            }
        });
    }

    /** The signed-in user's id, or null. */
    public static String getUserId() {
        return userId;
    }

    /** Ends the local session at once and tells the server. */
    public static void logout() {
        userId = null;
        UserNetworkRequest.logout(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                log("logout done");
            }

            @Override
            public void onError(int code, String msg) {
                log("logout failed: " + code + " " + msg);
            }
        });
    }

    private static void log(String msg) {
        if (logEnable) {
            Log.i(TAG, msg);
        }
    }
}
