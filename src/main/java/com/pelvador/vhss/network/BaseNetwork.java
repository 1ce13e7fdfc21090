/*
 * Builds signed form parameters and HTTP request objects for the service's endpoints. getSignParam
 * stamps a seconds timestamp and, depending on API_PLATFORM, merges extra shared parameters, then
 * hands the map to getParam. getParam sorts the keys, joins the name-value pairs into two texts,
 * hashes them into sign and sign_special, and strips package_name and signature. getBaseRequest
 * wraps a signed map with headers read from TokenManger at call time and a URL from createVssUrl,
 * so callers sign first and build the request second.
 */
package com.pelvador.vhss.network;

import android.text.TextUtils;

import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.api.CoreNetApi;
import com.pelvador.vhss.netutils.EncryptionUtil;
import com.pelvador.vhss.netutils.Md5Encode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class BaseNetwork {

    private static final String SIGNATURE_KEY = "signature";
    private static final String PKG_KEY = "package_name";

    /**
     * A null map is replaced with a new one; otherwise the caller's map is changed in place and
     * the same instance is returned. signed_at is added before signing, so the timestamp is
     * covered by both hashes.
     */
    static HashMap<String, String> getSignParam(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("signed_at", String.valueOf(System.currentTimeMillis() / 1000));
        if (TextUtils.equals(CoreApiConstant.API_PLATFORM, "5")) {
            params.putAll(CoreNetApi.getNet().getHashMap());
            params.put("sign_type", TokenManger.getSignType());
        }
        return getParam(params);
    }


    private static HashMap<String, String> getParam(HashMap<String, String> params) {
        // Sorting makes the signed text independent of HashMap iteration order: keys b=2 and a=1
        // always give the text "a1b2".
        String keys[] = params.keySet().toArray(new String[]{});
        Arrays.sort(keys);
        // Secret-key wrapping applies only when SECRET_KEY is non-empty and the sign type is "0";
        // any other sign type hashes the bare text.
        boolean isSecretKey = (!TextUtils.isEmpty(CoreApiConstant.SECRET_KEY)
                && TextUtils.equals(TokenManger.getSignType(), "0"));
        String signText = "";
        String specialText = "";
        for (String param : keys) {
            // signText covers every parameter; specialText leaves out package_name and signature,
            // so sign_special is computed without them.
            signText += param + params.get(param);
            if (TextUtils.equals(PKG_KEY, param)
                    || TextUtils.equals(SIGNATURE_KEY, param)) {
                continue;
            }
            specialText += param + params.get(param);
        }
        if (isSecretKey) {
            signText = String.format("%s%s%s", CoreApiConstant.SECRET_KEY, signText, CoreApiConstant.SECRET_KEY);
            specialText = String.format("%s%s%s", CoreApiConstant.SECRET_KEY, specialText, CoreApiConstant.SECRET_KEY);
        }
        String sign;
        String sign_special;
        // Sign type "1" together with platform "5" passes each MD5 digest through
        // EncryptionUtil.encrypt. Every other combination sends the plain digests and adds
        // interact_token, which is added after hashing and so is covered by neither signature.
        if (TextUtils.equals(TokenManger.getSignType(), "1")
                && TextUtils.equals(CoreApiConstant.API_PLATFORM, "5")) {
            sign = EncryptionUtil.encrypt(Md5Encode.getMD5(signText));
            sign_special = EncryptionUtil.encrypt(Md5Encode.getMD5(specialText));
        } else {
            sign = Md5Encode.getMD5(signText);
            sign_special = Md5Encode.getMD5(specialText);
            params.put("interact_token", TokenManger.getInteractToken());
        }

        params.put("sign", sign);
        params.put("sign_special", sign_special);
        // package_name and signature take part in sign but are not sent.
        if (params.containsKey(PKG_KEY)) {
            params.remove(PKG_KEY);
        }
        if (params.containsKey(SIGNATURE_KEY)) {
            params.remove(SIGNATURE_KEY);
        }
        // For platform "1" the shared parameters are merged after signing, so they are sent but
        // are not covered by sign or sign_special.
        if(TextUtils.equals(CoreApiConstant.API_PLATFORM, "1")){
            params.putAll(CoreNetApi.getNet().getHashMap());
        }

        return params;
    }

    static IVHRequest getBaseRequest(HashMap<String, String> params, String url) {
        IVHRequest.Builder builder = new IVHRequest.Builder();
        // The header values are read from TokenManger on every call, so a token saved after login
        // appears in the next request. A missing gray id is sent as an empty string.
        builder.setUrl(createVssUrl(url))
                .addHeader("platform", CoreApiConstant.API_PLATFORM)
                .addHeader("interact-token", TokenManger.getInteractToken())
                .addHeader("request-id", UUID.randomUUID().toString())
                .addHeader("gray-id", TextUtils.isEmpty(TokenManger.getGrayId()) ? "" : TokenManger.getGrayId())
                .addFormParas(params);
        String token = TokenManger.getToken();
        builder.addHeader("token", token);
        return builder.addFormParas(params).build();
    }


    /**
     * Any URL containing "http" is returned unchanged. Otherwise API_HOST and API_AREA are
     * prefixed, so "users/user/login" becomes API_HOST + API_AREA + "users/user/login".
     */
    public static String createVssUrl(String url) {
        if (url.contains("http")) {
            return url;
        }
        return String.format("%s%s%s", CoreApiConstant.API_HOST, CoreApiConstant.API_AREA, url);
    }
}
