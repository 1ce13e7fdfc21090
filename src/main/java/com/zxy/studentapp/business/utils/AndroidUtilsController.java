/*
 * Bridges web-page requests from a Cordova plugin to native Android features: device and network
 * info, screen orientation and window flags, theme colours, language resources, file saving, a QR
 * scanner, document viewers, web pages and a live-streaming module. Each public method takes the
 * call's CordovaArgs and, where it has one, a CallbackContext, and answers through the plugin's
 * sendMessageToJSBySelfCallback. Methods that open another screen save their callback in a field
 * and start the activity with a request code. onActivityResult later matches that code and answers
 * the saved callback. Several methods write into static holders such as GlobalConstants, JsText
 * and LightCache, which other screens read later.
 */
package com.zxy.studentapp.business.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.baidu.yeying.kit.YeYingManager;
import com.veldetra.utils.AndUtilPlugin;
import com.veldetra.utils.Device;
import com.google.gson.Gson;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.uilibs.WatchParam;
import com.pelvador.uilibs.bean.PelvadorDetailInfo;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.netutils.EncryptionUtil;
import com.pelvador.vhss.netutils.Md5Encode;
import com.yongchun.library.utils.FileUtils;
import com.zbar.lib.CaptureActivity;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.StatusConstants;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.alritec.commonlib.utils.StringUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.utils.hoturl.AssetsUtils;
import com.alritec.commonlib.view.BaseCenterTipPop;
import com.alritec.commonlib.view.NetworkRequestPop;
import com.alritec.commonlib.view.share.Constants;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.ZXYApplication;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.epub.util.JsText;
import com.zxy.studentapp.business.live.PelvadorMiddleLauncher;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.web.ChromeWebViewActivity;
import com.zxy.studentapp.business.web.LocalWebViewActivity;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.video.ijkvideo.VideoPlayerIJK;
import com.zxy.video.views.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one plugin. The callback fields each hold the latest pending call of one
 * kind, so a second call of the same kind replaces the first before its answer arrives.
 */
public class AndroidUtilsController {

    private static String LOGINNAME = "pelvador_login_name";
    private static String HEADCOVER = "pelvador_headcover";

    private CordovaInterface cordovaInterface;
    /**
     * Static reference to the plugin, set by the methods that open the document, PDF, local HTML
     * and web screens, and cleared in onDestroy.
     */
    public static AndUtilPlugin andUtilPlugin;
    private final AndUtilPlugin plugin;
    /**
     * Answered from onActivityResult when the scanner screen returns with SCAN_REQUEST_CODE.
     */
    private CallbackContext scannerCb;

    private Gson mGson = new Gson();
    private CallbackContext offEpubCB;
    private CallbackContext offPdfCB;
    private CallbackContext offHtmlCB;
    private CallbackContext webUrlCB;
    /**
     * Host used to build the translation-list URL in setLanguage. It keeps the last non-empty
     * value, so a call with an empty host reuses the previous one.
     */
    private String mHostUrl;

    public AndroidUtilsController(CordovaInterface cordovaInterface, AndUtilPlugin plugin) {
        this.cordovaInterface = cordovaInterface;
        this.plugin = plugin;

        // Reads three script assets on a pool thread and prefixes each with "javascript:" so they
        // can be run as URLs in a WebView. The JsText fields stay unset until this task finishes,
        // so code that reads them right after construction may still find them empty.
        ZXYThreadPools.getInstance().submit(() -> {
            JsText.jsMainMask = "javascript:".concat(AssetsUtils.getString("epubMask.js", cordovaInterface.getActivity()));
            JsText.jsExecel = "javascript:".concat(AssetsUtils.getString("execelMask.js", cordovaInterface.getActivity()));
            JsText.jsEpub = "javascript:".concat(AssetsUtils.getString("epub.js", cordovaInterface.getActivity()));
        });
    }

    public void netinfo(CordovaArgs args, CallbackContext callbackContext) {
        // Sends the connection state as the text "true" or "false". getNetWorkState reports the
        // same state as "0" or "1" instead.
        plugin.sendMessageToJSBySelfCallback(NetUtils.isConnected(cordovaInterface.getActivity()) + "", callbackContext);
    }

    public void videoDisplay(CordovaArgs args) {
        // Finds the view by id on the UI thread because view changes must happen there. Either of
        // the two player types is accepted, and any other view or a missing one is ignored.
        cordovaInterface.getActivity().runOnUiThread(() -> {
            boolean display = args.optBoolean(0);
            View videoView = cordovaInterface.getActivity().findViewById(R.id.video_ijk);
            if (videoView instanceof VideoView) {
                ((VideoView) videoView).videoDisplay(display);
            } else if (videoView instanceof VideoPlayerIJK) {
                ((VideoPlayerIJK) videoView).videoDisplay(display);
            }
        });
    }

    public void getDeviceInfo(CordovaArgs args, CallbackContext callbackContext)
            throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        // Stores the uuid in Device.uuid as well as returning it, so other code can read it
        // without another call.
        Device.uuid = PhoneUtils.getUuid(cordovaInterface.getActivity());
        deviceInfo.put("uuid", Device.uuid);
        deviceInfo.put("version", PhoneUtils.getOSVersion());
        deviceInfo.put("platform", PhoneUtils.getPlatform());
        deviceInfo.put("model", PhoneUtils.getModel());
        deviceInfo.put("manufacturer", PhoneUtils.getManufacturer());
        deviceInfo.put("isVirtual", PhoneUtils.isVirtual());
        deviceInfo.put("serial", PhoneUtils.getSerialNumber());
        plugin.sendMessageToJSBySelfCallback(deviceInfo.toString(), callbackContext);
    }

    /**
     * Returns without answering if audio or camera permission is missing. Both checks run first,
     * so the live module is never started without them.
     */
    public void pelvadorBusiness(CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (!PhoneUtils.checkAudioPermission(cordovaInterface.getActivity())) return;
        if (!PhoneUtils.checkCameraPermission(cordovaInterface.getActivity())) return;

        String body = args.optString(0);
        if (body != null) {
            JSONObject jsonObject = new JSONObject(body);
            String shareInfo = jsonObject.optString("shareInfo");
            // The "shareInfo" field is itself a JSON array in string form. Its first five entries
            // fill the share settings, and a missing entry is passed as null.
            JSONArray jsonArray = new JSONArray(shareInfo);
            Constants.packageShareInfo(jsonArray.optJSONObject(0), jsonArray.optJSONObject(1), jsonArray.optJSONObject(2),
                    jsonArray.optJSONObject(3), jsonArray.optJSONObject(4));
            boolean needMobilePublish = jsonObject.optBoolean("needMobilePublish");
            int status = jsonObject.optInt("status");
            // The same body is parsed twice: once as a JSONObject for the flags and once with Gson
            // into PelvadorDetailInfo to build the viewer parameters.
            WatchParam watchParam = provideWatchParam(GsonInstance.getIntance().fromJson(body, PelvadorDetailInfo.class));

            try {
                changeUserInfo(body, needMobilePublish, status, watchParam);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the viewer's avatar, nickname and third-party id, signed through getParam, before
     * anything is launched. Empty fields are sent as empty strings, and signed_at is in seconds,
     * for example 1700000000123 ms becomes "1700000000".
     */
    private void changeUserInfo(String body, boolean needMobilePublish, int status, WatchParam watchParam) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("head", TextUtils.isEmpty(watchParam.headCover) ? "" : watchParam.headCover);
        params.put("nick_name", TextUtils.isEmpty(watchParam.loginName) ? "" : watchParam.loginName);
        params.put("third_user_id", TextUtils.isEmpty(watchParam.loginThirdId) ? "" : watchParam.loginThirdId);
        params.put("signed_at", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("app_key", PelvadorSDK.APP_KEY);
        params.put("sign_type", TokenManger.getSignType());

        HashMap<String, String> param = getParam(params);
        HttpUtils.getInsatance(plugin.cordova.getActivity().getApplicationContext()).simplePostRequest(CoreApiConstant.API_HOST + CoreApiConstant.API_AREA + "users/open-user/edit", param, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                // The launch happens on success and on failure alike, so a failed profile update
                // never blocks opening the stream.
                pelvadorStart(status, needMobilePublish, body);
            }

            @Override
            public void failedCallback(String msg) {
                pelvadorStart(status, needMobilePublish, body);
            }
        });
    }

    /**
     * Chooses the screen from status and the publish flag. Status 2 with publish pushes a stream,
     * and status 2 without it opens the PC watch view. Status 3 opens playback, status 4 or more
     * opens the PC watch view, and status 0 or 1 without publish opens nothing.
     */
    private void pelvadorStart(int status, boolean needMobilePublish, String body) {
        if (status < 3 && needMobilePublish) {
            // The result callback is set only for the push screen, whose return reaches
            // onActivityResult as PELVADOR_PUBLISH_REQUEST_CODE.
            cordovaInterface.setActivityResultCallback(plugin);
            PelvadorMiddleLauncher.getInstance().startAppPush(plugin.cordova.getActivity(), body);
        } else if (status == 3) {
            PelvadorMiddleLauncher.getInstance().startWatchPlayBack(plugin.cordova.getActivity(), body);
        } else if (status > 1) {
            PelvadorMiddleLauncher.getInstance().startPcWatch(plugin.cordova.getActivity(), body);
        }
    }

    /**
     * Signs the request map and returns the same map, changed in place. Keys are sorted, and each
     * key is joined directly to its value, so {nick_name:"b", head:"a"} becomes "headanick_nameb".
     * "sign" hashes all pairs. "sign_special" skips package_name and signature. Both of those keys
     * are then removed from what is sent.
     */
    private static HashMap<String, String> getParam(HashMap<String, String> params) {
        // 参数排序
        Set<String> set = params.keySet();
        String[] keyStr = set.toArray(new String[0]);
        Arrays.sort(keyStr);

        boolean isFormat = !TextUtils.isEmpty("") && TextUtils.equals(TokenManger.getSignType(), "0");

        StringBuilder sb = new StringBuilder();
        StringBuilder specialStringBuilder = new StringBuilder();
        for (String key : keyStr) {
            sb.append(key).append(params.get(key));
            if (TextUtils.equals("package_name", key) || TextUtils.equals("signature", key))
                continue;
            specialStringBuilder.append(key).append(params.get(key));
        }
        String string = sb.toString();
        String specialString = specialStringBuilder.toString();
        if (isFormat) {
            string = String.format("%s%s%s", "", string, "");
            specialString = String.format("%s%s%s", "", specialString, "");
        }
        String sign;
        String sign_special;
        // Sign type "1" on platform "5" encrypts the MD5 digest. Every other combination sends the
        // plain MD5.
        if (TextUtils.equals(TokenManger.getSignType(), "1") &&
                TextUtils.equals(CoreApiConstant.API_PLATFORM, "5")) {
            sign = EncryptionUtil.encrypt(Md5Encode.getMD5(string));
            sign_special = EncryptionUtil.encrypt(Md5Encode.getMD5(specialString));
        } else {
            sign = Md5Encode.getMD5(string);
            sign_special = Md5Encode.getMD5(specialString);
        }
        params.put("sign", sign);
        params.put("sign_special", sign_special);

        if (params.containsKey("package_name"))
            params.remove("package_name");
        if (params.containsKey("signature")) {
            params.remove("signature");
        }
        return params;
    }

    /**
     * Maps the detail bean to WatchParam. The user id becomes both loginThirdId and a Base64 key.
     * Base64.DEFAULT inserts line breaks, which the regex strips, so the key stays on one line.
     */
    private WatchParam provideWatchParam(PelvadorDetailInfo bean) {
        WatchParam watchParam = new WatchParam();

        watchParam.watchId = bean.getWebCastId();

        if (bean.getGlobalCurrentUserInfo() != null && bean.getGlobalCurrentUserInfo().getId() != null) {
            watchParam.key = Base64.encodeToString(bean.getGlobalCurrentUserInfo().getId().getBytes(), Base64.DEFAULT);
            watchParam.key = watchParam.key.replaceAll("[\\s*\t\n\r]", "");
            watchParam.loginThirdId = bean.getGlobalCurrentUserInfo().getId();
        }

        if (bean != null && bean.getGlobalCurrentUserInfo() != null) {
            String name = bean.getGlobalCurrentUserInfo().getFullName();
            // Names longer than 29 characters are cut to their first 29. A null name stays null.
            watchParam.loginName = (name != null && name.length() > 29) ? name.substring(0, 29) : name;
        }
        if (bean.getGlobalCurrentUserInfo() != null && bean.getGlobalCurrentUserInfo().getHeadPortraitPath() != null) {
            String headCover = bean.getGlobalCurrentUserInfo().getHeadPortraitPath();

            // A relative avatar path gets the bean's view URL as prefix. Any path containing
            // "http" is used as it is.
            if (!headCover.contains("http") && !TextUtils.isEmpty(bean.getViewUrl())) {
                headCover = bean.getViewUrl().concat(headCover);
            }
            watchParam.headCover = headCover;
        }

        watchParam.pelvadorDetailInfo = bean;
        return watchParam;
    }

    /**
     * Arg 0 is the language code and arg 1 an optional host. "zh" is stored and requested as
     * "zh_cn", and any code other than "en" or "zh" leaves the locale as it is but is still saved
     * and fetched.
     */
    public void setLanguage(CordovaArgs args) {
        String languageString = args.optString(0);
        String hostUrl = args.optString(1);

        if (!TextUtils.isEmpty(hostUrl)) {
            this.mHostUrl = hostUrl;
        }

        // Before API 17 only the host is kept. The locale, the saved value and the translation
        // fetch are all skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        Resources resources = cordovaInterface.getActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (languageString) {
            case "en":
                configuration.setLocale(new Locale(Locale.ENGLISH.getLanguage()));
                break;
            case "zh":
                configuration.setLocale(new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage()));
                languageString = "zh_cn";
                break;
            default:
                break;
        }

        // Only the exact code "ar" turns on the right-to-left flag.
        GlobalConstants.sIsAr = languageString.equals("ar") ? true : false;
        resources.updateConfiguration(configuration, dm);

        // 数据持久化
        SharedPreferences sp = cordovaInterface.getActivity().getSharedPreferences("student_app_language", Context.MODE_PRIVATE);
        // Saves the chosen code under the same name for both the file and the key, so a later
        // start can read it back.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("student_app_language", languageString);
        edit.apply();
        edit.commit();

        // 去请求翻译内容
        String finalLanguageString = languageString;
        // The response is an array of resource entries. Only the two student codes are loaded, and
        // each one triggers its own request through initLanguage.
        HttpUtils.getInsatance(cordovaInterface.getActivity()).getRequest(this.mHostUrl + GlobalConstants.LANGUAGE_LIST_URL + finalLanguageString, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                try {
                    if (response.body() != null) {
                        String bodyString = response.body().string();
                        JSONArray jsonArray = new JSONArray(bodyString);
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            if (json != null) {
                                if ("APP_STUDENT_ACTIVITY".equals(json.optString("code")) || "APP_STUDENT_COMMON".equals(json.optString("code"))) {
                                    String url = json.optString("url");
                                    initLanguage(url);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failedCallback(String msg) {
            }
        });
    }

    /**
     * Copies every key and value of the returned JSON object into LightCache. Methods such as
     * savePhotoToDICM look up keys like "zxy.202774" there and use a string resource when the
     * lookup is empty.
     */
    private void initLanguage(String url) {
        HttpUtils.getInsatance(cordovaInterface.getActivity()).getRequest(url, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                if (response.body() != null) {
                    String bodyString = response.body().string();
                    JSONObject js = null;
                    try {
                        js = new JSONObject(bodyString);
                        Iterator<String> it = js.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = js.optString(key);
                            Log.e(" --> sucCallback", "(AndroidUtilsController.java:386) --->key-----" + key + "-------" + value);
                            LightCache.getInstance(cordovaInterface.getActivity()).set(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failedCallback(String msg) {

            }
        });
    }

    /**
     * Expects four hex colours, with or without "#". If any key is missing or the argument is not
     * JSON, the exception branch sets all five colours to fixed defaults, so there is never a
     * partial update.
     */
    public void transColor(CordovaArgs args) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(args.getString(0));
            String themeColor = jsonObject.getString("themeColor");
            String navBg = jsonObject.getString("navBg");
            String navIcon = jsonObject.getString("navIcon");
            String navFont = jsonObject.getString("navFont");

            themeColor =  themeColor.replace("#", "");
            navBg =  navBg.replace("#", "");
            navIcon =  navIcon.replace("#", "");
            navFont =  navFont.replace("#", "");

            int themeColorInt = StringUtils.colorNumTrans(themeColor);
            int navBgInt= StringUtils.colorNumTrans(navBg);
            int navIconInt = StringUtils.colorNumTrans(navIcon);
            int navFontInt= StringUtils.colorNumTrans(navFont);

            GlobalConstants.DEFAULT_IMG_COLOR = navIconInt;
            GlobalConstants.DEFAULT_TEXT_COLOR = navFontInt;
            GlobalConstants.DEFAULT_BG_COLOR = navBgInt;
            GlobalConstants.DEFAULT_SCANNER_COLOR = themeColorInt;
            // The scanner and its pressed state both use the theme colour.
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = themeColorInt;
        } catch (JSONException e) {
            GlobalConstants.DEFAULT_IMG_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_TEXT_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_BG_COLOR = Color.WHITE;
            GlobalConstants.DEFAULT_SCANNER_COLOR = -12332371;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = -12332371;
            e.printStackTrace();
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void orientation(CordovaArgs args) {
        boolean isLandscape = false;
        int landscapeSensor = 0;
        try {
            isLandscape = args.getBoolean(0);
            landscapeSensor = args.getInt(1);
            boolean finalIsLandscape = isLandscape;
            int finalLandscapeSensor = landscapeSensor;
            cordovaInterface.getActivity().runOnUiThread(() -> {
                if (finalIsLandscape) {
                    if (finalLandscapeSensor == 1) {
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (finalLandscapeSensor == 2) {
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else {
                    cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fullScreen(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            boolean isFullScreen;
            try {
                isFullScreen = args.getBoolean(0);
                // When arg 0 cannot be read, the catch falls back to the normal window, so a bad
                // call never leaves the app stuck in full screen.
                if (isFullScreen) {
                    WindowManagerUtils.fullScreen(cordovaInterface.getActivity());
                } else {
                    WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
            }
        });
    }

    public void judgeOrientation(CordovaArgs args, CallbackContext callbackContext) {
        // Answers "1" for landscape and "0" for anything else. On portrait it also restores the
        // normal content height.
        plugin.sendMessageToJSBySelfCallback(cordovaInterface.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0", callbackContext);
        if (cordovaInterface.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResizeContentViewListener.getInstance(plugin.cordova.getActivity()).normalHeight();
        }
    }

    /**
     * Copies the file to a new camera file in shared storage and broadcasts a media scan so the
     * gallery lists it. It returns without a message when the storage permission is missing.
     */
    public void savePhotoToDICM(CordovaArgs args) {
        if (!PhoneUtils.checkSDPermission(cordovaInterface.getActivity())) return;

        String unLocalPath = args.optString(0);
        if (unLocalPath != null) {
            String localPath = unLocalPath.replace("file://", "");
            File file = new File(localPath);
            if (!file.exists()) {
                String messageTrans = LightCache.getInstance(cordovaInterface.getActivity()).get("zxy.202774");
                ToastUtils.showInMainLooper(TextUtils.isEmpty(messageTrans) ? cordovaInterface.getActivity().getString(R.string.save_photo_empty) : messageTrans, cordovaInterface.getActivity());
                return;
            }

            File tmpFile = FileUtils.createCameraFile(cordovaInterface.getActivity());
            if (tmpFile != null) {
                String tmpFilePath = tmpFile.getAbsolutePath();
                // Keeps the source extension on the generated name. For example "/a/pic.png"
                // copied to "/d/IMG_1.jpg" becomes "/d/IMG_1.png".
                String suffix = localPath.substring(localPath.lastIndexOf("."));
                tmpFilePath = tmpFilePath.substring(0, tmpFilePath.lastIndexOf(".")).concat(suffix);

                FileUtils.copyFileUsingFileChannels(new File(localPath), new File(tmpFilePath));

                Uri uri = Uri.fromFile(new File(tmpFilePath));
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                cordovaInterface.getActivity().sendBroadcast(localIntent);
                String messageTrans = LightCache.getInstance(cordovaInterface.getActivity()).get("zxy.202773");
                ToastUtils.showInMainLooper(TextUtils.isEmpty(messageTrans) ? cordovaInterface.getActivity().getString(R.string.save_photo_suc) : messageTrans, cordovaInterface.getActivity());
            }
        }
    }

    /**
     * Only 1 shows the status bar. Any other value, including a missing one, switches to immersive
     * mode. The content height is then adjusted to match.
     */
    public void statusBarShowsHide(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            boolean isShowNavigation = args.optInt(0) == 1;
            if (!isShowNavigation) {
                PhoneUtils.immersive(cordovaInterface.getActivity());
                PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), true, "#ffffff");
            } else {
                PhoneUtils.disImmersive(cordovaInterface.getActivity());
                PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), false, "#ffffff");
            }
            ResizeContentViewListener.getInstance(cordovaInterface.getActivity()).statusHeightAdjust(!isShowNavigation);
        });
    }
    public void scanner(CordovaArgs args, CallbackContext callbackContext) {
        // Without camera and storage permission the scanner is not opened and the callback is
        // never answered.
        if (!PhoneUtils.checkCameraPermission(cordovaInterface.getActivity()) || !PhoneUtils.checkSDPermission(cordovaInterface.getActivity())) return;

        Intent intent = new Intent(cordovaInterface.getActivity(), CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        scannerCb = callbackContext;
        cordovaInterface.startActivityForResult(plugin, intent, StatusConstants.SCAN_REQUEST_CODE);
    }

    public void sdSize(CordovaArgs args, CallbackContext callbackContext) {
        if (!PhoneUtils.checkSDPermission(cordovaInterface.getActivity())) return;

        Map map = new HashMap<String, String>();
        // Answers a JSON object with three entries: free space, used space and the size of
        // downloaded files.
        map.put("sdUsefulSize", PhoneUtils.getSDUsefulSize(cordovaInterface.getActivity()));
        map.put("sdUsedSize", PhoneUtils.getSDUsedSize(cordovaInterface.getActivity()));
        map.put("downloadSize", PhoneUtils.getDownloadFileSize(cordovaInterface.getActivity()));
        plugin.sendMessageToJSBySelfCallback(new Gson().toJson(map), callbackContext);
    }

    public void startYeying(CordovaArgs args) {
        YeYingManager yyManager = YeYingManager.sharedYYSDK();
        // The literal token and domain go straight to the SDK. If show fails, the error is
        // displayed in a dialog on the UI thread.
        yyManager.initWithToken("YEYING_TOKEN", ".baidu.com");
        yyManager.configTitleBar(null, null, R.drawable.scanner_icon_back);
        try {
            yyManager.show(cordovaInterface.getActivity(), "online");
        } catch (Exception e) {
            cordovaInterface.getActivity().runOnUiThread(() -> new AlertDialog.Builder(cordovaInterface.getActivity())
                    .setTitle("调起夜莺客服页面失败")
                    .setMessage(e.getMessage())
                    .show());
        }
    }


    /**
     * Arg 0 may arrive as "name=value". Only the part after the first "=" is kept, so "t=abc"
     * becomes "abc". A value with no "=" is kept whole, because indexOf returns -1 and the
     * substring starts at 0.
     */
    public void setToken(CordovaArgs args) {
        GlobalConstants.token = args.optString(0);
        // 增加返回h5版本参数
        GlobalConstants.h5Version = args.optString(1);
        GlobalConstants.token = GlobalConstants.token.substring(GlobalConstants.token.indexOf("=") + 1, GlobalConstants.token.length());
    }

    public void setBackendUrl(CordovaArgs args) {
        GlobalConstants.backendUrl = args.optString(0);
        // Setting the backend address also triggers an upload of stored upload and download
        // records.
        FileEncryptUtils.uploadDownloadInfo(cordovaInterface.getActivity(), new UploadDownloadInfoDao(cordovaInterface.getActivity()));
    }

    public void setWaterMask(CordovaArgs args) {
        WaterMask.getInsatance().init(args.optString(0), args.optString(1), cordovaInterface.getActivity());
        // The watermark settings are saved through WaterMaskCacheDao as well as applied.
        new WaterMaskCacheDao().save(args.optString(0), args.optString(1));
    }

    public void setWaterMaskPath(CordovaArgs args) {
        WaterMask.getInsatance().setCurPath(args.optString(0));
    }

    /**
     * Shows a centred tip with three strings. The option the user picks is sent back as text
     * through the callback.
     */
    public void popWindow(CordovaArgs args, CallbackContext callbackContext) {
        String[] params = new String[3];
        params[0] = args.optString(0);
        params[1] = args.optString(1);
        params[2] = args.optString(2);
        cordovaInterface.getActivity().runOnUiThread(() -> {
            new BaseCenterTipPop(cordovaInterface.getActivity(), params, str -> {
                plugin.sendMessageToJSBySelfCallback(str, callbackContext);
            });
        });
    }

    public void statusbartext(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), args.optBoolean(0), "#ffffff");
        });
    }

    public void resize(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            ResizeContentViewListener.getInstance(cordovaInterface.getActivity()).firstResizeForNavigation();
        });
    }

    public void inputState(CordovaArgs args) {
        // Passes the mode string straight to the window helper, which sets how the window resizes
        // for the keyboard.
        WindowManagerUtils.inputResize(cordovaInterface.getActivity(), args.optString(0));
    }

    public void getNetWorkState(CordovaArgs args, CallbackContext callbackContext) {
        // 0:有网络 1:没网络
        if (NetUtils.isConnected(cordovaInterface.getActivity())) {
            plugin.sendMessageToJSBySelfCallback("0", callbackContext);
        } else {
            plugin.sendMessageToJSBySelfCallback("1", callbackContext);
        }
    }

    public void enablePrevent(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            if (args.optBoolean(0)) {
                // The flag is recorded in WindowManagerUtils.isSecure as well as set on the
                // window, so screens opened later can apply the same setting.
                WindowManagerUtils.isSecure = true;
                cordovaInterface.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                WindowManagerUtils.isSecure = false;
                cordovaInterface.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    public void docTurnTo(CordovaArgs args, CallbackContext callbackContext) {
        if (!PhoneUtils.checkSDPermission(cordovaInterface.getActivity())) return;

        // Arg 0 is the document path and args 1 to 5 the share settings. The EPUB screen's return
        // answers offEpubCB with "0".
        String docUrl = args.optString(0);
        Constants.packageShareInfo(args.optJSONObject(1), args.optJSONObject(2), args.optJSONObject(3),
                args.optJSONObject(4), args.optJSONObject(5));
        Intent intent = new Intent(cordovaInterface.getActivity(), EpubMainActivity.class);
        intent.putExtra("path", docUrl);
        cordovaInterface.startActivityForResult(plugin, intent, StatusConstants.DOC_REQUEST_CODE);
        andUtilPlugin = plugin;
        offEpubCB = callbackContext;
    }

    public void pdfTurnTo(CordovaArgs args, CallbackContext callbackContext) {
        try {
            if (!PhoneUtils.checkSDPermission(cordovaInterface.getActivity())) return;

            Constants.packageShareInfo(args.optJSONObject(2), args.optJSONObject(3), args.optJSONObject(4),
                    args.optJSONObject(5), args.optJSONObject(6));
            Intent intent = new Intent(cordovaInterface.getActivity(), SimplePDFActivity.class);
            // The viewer opens the copy in the download folder named after the URL's file name,
            // not the URL itself. Share settings come from args 2 to 6, and any failure, including
            // a missing arg 0 or 1, is only logged.
            intent.putExtra("path", PhoneUtils.getDownloadPath(cordovaInterface.getActivity()) + File.separator + StringUtils.getUrlName(args.getString(0)));
            intent.putExtra("title", args.getString(1));
            cordovaInterface.startActivityForResult(plugin, intent, StatusConstants.PDF_REQUEST_CODE);
            andUtilPlugin = plugin;
            offPdfCB = callbackContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openLocalHtml(CordovaArgs args, CallbackContext callbackContext) {
        String path = args.optString(0);
        // The title comes from the translation cache, or from the string resource when the cache
        // has no entry.
        String messageTrans = LightCache.getInstance(plugin.cordova.getActivity()).get("zxy.202762");
        String title = TextUtils.isEmpty(messageTrans) ? plugin.cordova.getActivity().getString(R.string.local_html_title) : messageTrans;

        Intent intent = new Intent(cordovaInterface.getActivity(), LocalWebViewActivity.class);
        intent.putExtra("webUrl", path);
        intent.putExtra("webTitle", title);
        cordovaInterface.startActivityForResult(plugin, intent, StatusConstants.HTML_REQUEST_CODE);
        andUtilPlugin = plugin;
        offHtmlCB = callbackContext;
    }

    public void openChromeWebView(CordovaArgs args, CallbackContext callbackContext) {
        String path = args.optString(0);
        String title = args.optString(1);
        Intent intent = new Intent(cordovaInterface.getActivity(), ChromeWebViewActivity.class);
        intent.putExtra("webUrl", path);
        intent.putExtra("webTitle", title);
        // No callback is stored, so the return from this screen sends nothing to the page.
        cordovaInterface.startActivityForResult(plugin, intent, StatusConstants.CHROME_REQUEST_CODE);
    }

    public void versionDownload(CordovaArgs args) {
        String url = args.optString(0);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Opens the chooser only if some activity can browse an http link. Otherwise the call does
        // nothing.
        if (getDefaultWebViewInfo() != null) {
            cordovaInterface.getActivity().startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    public void apkDownloader(CordovaArgs args) {
        Bitmap largeIcon = BitmapFactory.decodeResource(cordovaInterface.getActivity().getResources(), R.mipmap.icon);
        // The app icon is decoded here so the download helper can show it as its large
        // notification icon.
        ApkDownloader.getInstance().judgeNetType(cordovaInterface.getActivity(), args.optString(0), largeIcon);
    }

    public void closeActivity(CordovaArgs args) {
        // Finishes the current activity only when it is a PDF, EPUB or WebView screen, so the main
        // page cannot be closed by this call.
        ZXYApplication zxyApplication = (ZXYApplication) cordovaInterface.getActivity().getApplication();
        if (zxyApplication.getCurrentActivity() instanceof SimplePDFActivity
                || zxyApplication.getCurrentActivity() instanceof EpubMainActivity
                || zxyApplication.getCurrentActivity() instanceof WebViewActivity) {
            zxyApplication.getCurrentActivity().finish();
        }
    }

    public void getStatusHeight(CordovaArgs args, CallbackContext callbackContext) {
        int heightFromPx = PhoneUtils.getStatusBarHeight(cordovaInterface.getActivity());
        // Converts the status bar height from pixels to dp. A result of 0 sends no answer at all.
        int heightFromDp = DisplayUtils.px2dip(cordovaInterface.getActivity(), heightFromPx);
        if (heightFromDp > 0) {
            plugin.sendMessageToJSBySelfCallback(String.valueOf(heightFromDp), callbackContext);
        }
    }

    public void webUrl(CordovaArgs args, CallbackContext callbackContext) {
        webUrlCB = callbackContext;
        String path = args.optString(0);
        String title = args.optString(1);
        Intent intent = new Intent(cordovaInterface.getActivity(), WebViewActivity.class);
        intent.putExtra("webUrl", path);
        intent.putExtra("webTitle", title);
        // The return from this screen answers webUrlCB with the "special_url" extra, or with ""
        // when no intent comes back.
        cordovaInterface.startActivityForResult(plugin, intent, StatusConstants.SPECIAL_REQUEST_CODE);
        andUtilPlugin = plugin;
    }

    /**
     * Resolves an http VIEW intent with the BROWSABLE category and returns the first matching
     * activity, or null when there is none.
     */
    public ActivityInfo getDefaultWebViewInfo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 说明可以被任何应用处理
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // 有URL数据才会有应用
        intent.setDataAndType(Uri.parse("http://"), null);
        PackageManager pm = cordovaInterface.getActivity().getPackageManager();
        // 寻找符合条件的解析包信息
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (infoList != null && infoList.size() > 0) {
            // 取第一个解析包信息
            return infoList.get(0).activityInfo;
        }
        return null;
    }

    public void getCurrentRunningForeground(CordovaArgs args, CallbackContext callbackContext) {
        // Runs on its own thread, because it sleeps 2 s to let the app settle before checking. It
        // answers "0" if this app's process is in the foreground and "1" otherwise.
        new Thread(() -> {

            // 延迟2s判断状态
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ActivityManager activityManager = (ActivityManager) cordovaInterface.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // 前台进程且为本应用进程
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(cordovaInterface.getActivity().getApplicationInfo().processName)) {
                    plugin.sendMessageToJSBySelfCallback("0", callbackContext);
                    return;
                }
            }
            plugin.sendMessageToJSBySelfCallback("1", callbackContext);
        }).start();
    }
    /**
     * Routes screen results by request code to the callback saved when that screen was opened. A
     * scan with no data returns without answering. The other screens, apart from the push screen,
     * answer their saved callback, and the push screen reports on the plugin's general channel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case StatusConstants.SCAN_REQUEST_CODE:
                if (intent == null || intent.getExtras() == null) {

                    return;
                }
                Bundle bundle = intent.getExtras();
                String result = bundle.getString("result");
                Map map = new HashMap<String, String>();
                if (result != null) {
                    map.put("text", result);
                }
                // The result code is always included, and "text" only when the scanner returned
                // one, for example {"text":"abc","code":"-1"}.
                map.put("code", "" + resultCode);
                String rs = mGson.toJson(map);
                plugin.sendMessageToJSBySelfCallback(rs, scannerCb);
                break;
            case StatusConstants.DOC_REQUEST_CODE:
                plugin.sendMessageToJSBySelfCallback("0", offEpubCB);
                break;
            case StatusConstants.PDF_REQUEST_CODE:
                plugin.sendMessageToJSBySelfCallback("0", offPdfCB);
                break;
            case StatusConstants.HTML_REQUEST_CODE:
                plugin.sendMessageToJSBySelfCallback("0", offHtmlCB);
                break;
            case StatusConstants.SPECIAL_REQUEST_CODE:
                if (intent != null) {
                    String activeLink = intent.getStringExtra("special_url");
                    plugin.sendMessageToJSBySelfCallback(activeLink, webUrlCB);
                } else {
                    plugin.sendMessageToJSBySelfCallback("", webUrlCB);
                }
                break;
            case StatusConstants.PELVADOR_PUBLISH_REQUEST_CODE:
                HashMap resultMap = new HashMap();
                // Code "16" tells the page that the push screen has closed. The data field is
                // empty.
                resultMap.put("code", "16");
                resultMap.put("data", "");
                plugin.sendMessageToJS(GsonInstance.getIntance().toJson(resultMap));
                break;
            default:
                break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The page is told only about a change to portrait, with the fixed message "por".
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendMsgToJS("por");
        }
    }

    public void sendMsgToJS(String rs) {
        plugin.sendMessageToJS(rs);
    }

    public void onDestroy() {
        // Clears the static plugin reference set by the screen-opening methods.
        andUtilPlugin = null;
    }

    public boolean permission(CordovaArgs args) {
        return true;
    }

    public void loginWithWXWork(CordovaArgs args) {
    }

    /**
     * Arg 0 is JSON with requestType, requestUrl and an optional requestParams object. "post"
     * sends the params as strings, and any other type sends a GET. An empty arg 0, type or URL
     * returns with no answer.
     */
    public void networkRequest(CordovaArgs args, CallbackContext callbackContext) {
        try {
            if (TextUtils.isEmpty(args.optString(0))) return;
            JSONObject jsonParams = new JSONObject(args.optString(0));
            String requestType = jsonParams.optString("requestType");
            String requestUrl = jsonParams.optString("requestUrl");
            if (TextUtils.isEmpty(requestType) || TextUtils.isEmpty(requestUrl)) return;

            if (requestType.equals("post")) {
                JSONObject requestParams = jsonParams.optJSONObject("requestParams");
                if (requestParams == null) {
                    requestParams = new JSONObject();
                }
                HashMap<String, String> maps = new HashMap<>();
                Iterator<?> keys = requestParams.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    maps.put(key, requestParams.optString(key));
                }

                HttpUtils.getInsatance(cordovaInterface.getActivity().getApplicationContext()).simplePostRequest(requestUrl, maps, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        // A success with a null body sends nothing back, so the page's callback
                        // stays pending.
                        if (response.body() != null) {
                            String bodyString = response.body().string();
                            sendToJsResponse(true, bodyString, callbackContext);
                        }
                    }

                    @Override
                    public void failedCallback(String msg) {
                        sendToJsResponse(false, msg, callbackContext);
                    }
                });
            } else {
                HttpUtils.getInsatance(cordovaInterface.getActivity().getApplicationContext()).getRequest(requestUrl, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        if (response.body() != null) {
                            String bodyString = response.body().string();
                            sendToJsResponse(true, bodyString, callbackContext);
                        }
                    }

                    @Override
                    public void failedCallback(String msg) {
                        sendToJsResponse(false, msg, callbackContext);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the result as {"value":..., "status":"success"|"failed"}. The finally block sends it
     * even if building the object throws.
     */
    private void sendToJsResponse(boolean status, String value, CallbackContext callbackContext) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("value", value);
            if (status) {
                jsonParams.put("status", "success");
            } else {
                jsonParams.put("status", "failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            plugin.sendMessageToJSBySelfCallback(jsonParams.toString(), callbackContext);
        }
    }

    public void newPagePop(CordovaArgs args, CallbackContext callbackContext) {
        try {
            String[] params = new String[2];
            params[0] = args.optString(0);
            params[1] = args.optString(1);
            // The pop-up attaches to the application's current activity, which may be a screen
            // other than the plugin's. It is skipped when there is no current activity.
            Activity currentActivity = ((ZXYApplication) cordovaInterface.getActivity().getApplication()).getCurrentActivity();
            if (currentActivity == null) return;
            cordovaInterface.getActivity().runOnUiThread(() -> {
                new NetworkRequestPop(currentActivity, params);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitApp(CordovaArgs args) {
        try {
            // Ends the app's own process at once. The System.exit call runs only if killProcess
            // returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
