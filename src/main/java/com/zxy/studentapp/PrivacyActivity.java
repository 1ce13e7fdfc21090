/*
 * Gates app start on privacy consent. If the stored "agreement" flag is true, it goes straight to
 * startRealApp; otherwise it shows PrivacyDialog, where cancel closes the activity and confirm
 * saves the flag and continues. startRealApp sets up Umeng when a key is configured, registers the
 * live SDK in the app process, initialises the X5 web core and opens MainActivity. SDK setup
 * therefore happens only after consent on either path.
 */
package com.zxy.studentapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.live.PelvadorMiddleLauncher;

import java.util.HashMap;

public class PrivacyActivity extends Activity {

    private PrivacyDialog privacyDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(SPUtils.getInstance().getBoolean("agreement", false)) {
            startRealApp();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_privacy);
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setDialogCallback(new PrivacyDialog.DialogCallback() {
                @Override
                public void cancel() {
                    finish();
                }

                @Override
                public void confirm() {
                    // Saved before continuing so later launches skip the dialog.
                    SPUtils.getInstance().put("agreement", true);
                    startRealApp();
                }
            });
            privacyDialog.show();
        }
    }

    private void startRealApp() {
        initUmeng();
        //直播和点播初始化
        if (PhoneUtils.isAppProcess(this)) {
            Log.d("PhoneUtils", "PelvadorSDK");
            PelvadorMiddleLauncher.getInstance().register(getApplicationContext());
        }
        initX5startup();
        startMainActivity();
    }

    private void initUmeng() {
        if (!TextUtils.isEmpty(BuildConfig.UMENGID)) { //配置了 友盟的appkey 就用用友盟的统计
            UMConfigure.setLogEnabled(true);
            UMConfigure.init(this, BuildConfig.UMENGID, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the consent screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    private void initX5startup() {
        HashMap<String, Object> map = new HashMap();
        // These settings are passed before initX5Environment so they apply when the core loads.
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(map);
        // With a null callback, this class gets no notice of when the X5 core is ready.
        QbSdk.initX5Environment(getApplicationContext(), null);
        Log.e("tbs", "initX5startup: " + QbSdk.getTbsVersion(getApplicationContext()));
    }
}
