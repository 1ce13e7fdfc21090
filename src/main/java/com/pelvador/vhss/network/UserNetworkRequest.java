/*
 * Wraps the user-account endpoints: sending a code, fetching user info, login by password or
 * dynamic code, third-party login, logout and feedback. Each method fills a parameter map, passes
 * it through BaseNetwork's getSignParam and getBaseRequest, and posts it with VHNetApi, wrapping
 * the caller's CallBack in a CoreNetCallback. Both login methods store the returned token and
 * user_id in TokenManger before forwarding success, so later requests carry them in the token and
 * gray-id headers; logout clears that state through TokenManger.logoutByUser. The login and logout
 * wrappers ignore a null caller callback.
 */
package com.pelvador.vhss.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.netutils.CoreNetCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserNetworkRequest extends BaseNetwork {

    /**
     * 验证码发送接口
     */
    public static void sendCode(String type, String data, CallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // Null or empty inputs become empty strings and other inputs are trimmed, so type and data
        // are always present in the signed map.
        params.put("type", TextUtils.isEmpty(type) ? "" : type.trim());
        params.put("data", TextUtils.isEmpty(data) ? "" : data.trim());
        params.put("scene_id", "7");
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "users/code/send"), new CoreNetCallback(callBack));
    }

    /**
     * 用户信息
     */
    public static void getUserInfo(final CallBack<VhssUserInfoData> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", "1");
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "users/user/get-info"), new CoreNetCallback<VhssUserInfoData>(callBack, VhssUserInfoData.class));
    }


    /**
     * account is always sent. password together with remember=1, and dynamic_code, are added only
     * when non-empty, so a call may carry a password, a code or both. The Bundle holds trimmed
     * copies of the three inputs and REQUEST_URL for CoreNetCallback.
     */
    public static void login(String userName, String passWord, String dynamicCode, final CallBack<VhssUserInfoData> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", TextUtils.isEmpty(userName) ? "" : userName.trim());
        if (!TextUtils.isEmpty(passWord)) {
            params.put("password", passWord.trim());
            params.put("remember", "1");
        }

        if (!TextUtils.isEmpty(dynamicCode)) {
            params.put("dynamic_code", dynamicCode.trim());
        }

        Bundle extra = new Bundle();
        extra.putString("dynamic_code", TextUtils.isEmpty(dynamicCode) ? "" : dynamicCode.trim());
        extra.putString("user_name", TextUtils.isEmpty(userName) ? "" : userName.trim());
        extra.putString("pass_word", TextUtils.isEmpty(passWord) ? "" : passWord.trim());

        extra.putString("REQUEST_URL", "users/user/login");
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "users/user/login"), new CoreNetCallback<>(new CallBack<VhssUserInfoData>() {
            @Override
            public void onSuccess(VhssUserInfoData result) {
                // Token and gray id are saved before the caller is notified, so a request the
                // caller starts from onSuccess already carries the new token and gray-id headers.
                TokenManger.setToken(result.token);
                TokenManger.setGrayId(result.user_id);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String error_msg) {
                if (callBack != null) {
                    callBack.onError(code, error_msg);
                }
            }
        }, VhssUserInfoData.class, extra));
    }

    /**
     * 第三方登录
     */
    public static void loginByThirdId(Map<String, String> userInfo, final CallBack<VhssUserInfoData> callBack) {
        // A null userInfo throws NullPointerException at keySet. Only entries with non-empty
        // values are copied, trimmed, so empty fields are left out of both the request and its
        // signature.
        HashMap<String, String> params = new HashMap<>();
        Set<String> keySet = userInfo.keySet();
        for (String key : keySet) {
            if (!TextUtils.isEmpty(userInfo.get(key))) {
                params.put(key, TextUtils.isEmpty(userInfo.get(key)) ? "" : userInfo.get(key).trim());
            }
        }
        Bundle extra = new Bundle();

        // The extras are read from the filtered params, so an absent or empty third_user_id,
        // nick_name or head yields "".
        extra.putString("thirdId", TextUtils.isEmpty(params.get("third_user_id")) ? "" : params.get("third_user_id"));
        extra.putString("user_name", TextUtils.isEmpty(params.get("nick_name")) ? "" : params.get("nick_name"));
        extra.putString("headNetUrl", TextUtils.isEmpty(params.get("head")) ? "" : params.get("head"));

        extra.putString("REQUEST_URL", "users/open-user/login");
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "users/open-user/login"), new CoreNetCallback<>(new CallBack<VhssUserInfoData>() {
            @Override
            public void onSuccess(VhssUserInfoData result) {
                TokenManger.setToken(result.token);
                TokenManger.setGrayId(result.user_id);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String error_msg) {
                if (callBack != null) {
                    callBack.onError(code, error_msg);
                }
            }
        }, VhssUserInfoData.class, extra));
    }

    /**
     * 退出登录
     */
    public static void logout(final CallBack callBack) {
        Bundle extra = new Bundle();
        extra.putString("REQUEST_URL", "users/user/logout");
        // Logout sends a signed request holding only the stamped parameters. CoreNetCallback is
        // given null as the result class.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(new HashMap<String, String>()), "users/user/logout"),
                new CoreNetCallback(new CallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // Local login state is cleared only after the server reports success; on
                        // error TokenManger is untouched and the error is forwarded. The caller
                        // receives "" instead of the server result.
                        TokenManger.logoutByUser();
                        if (callBack != null) {
                            callBack.onSuccess("");
                        }
                    }

                    @Override
                    public void onError(int code, String error_msg) {
                        if (callBack != null) {
                            callBack.onError(code, error_msg);
                        }
                    }
                }, null, extra));
    }

    /**
     * 用户反馈接口
     */
    public static void feedBack(String content, CallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike the other methods, content is put as given, without trimming or a null check.
        params.put("content", content);
        params.put("type", "4");
        params.put("source", "2");
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "interacts/feedback/user-create-feedback"), new CoreNetCallback(callBack));
    }
}
