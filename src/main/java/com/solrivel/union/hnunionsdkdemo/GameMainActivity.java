/*
 * Hosts the game as an HTML page in a WebView. onCreate sets the layout, records the instance,
 * initializes BusinessAd and calls webview(). webview() connects the JavaToJs bridge, sets up the
 * WebView, loads the bundled index.html and, one second later, may ask the page to open another
 * level. The activity and its WebView sit in static fields so other code can reach them. The Back
 * key ends the whole process instead of navigating back, and most lifecycle overrides only call
 * super.
 */
package com.solrivel.union.hnunionsdkdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.oo.JavaToJs;
import com.galrarex.main.BusinessAd;
import com.ydsu.IdentifierGetter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GameMainActivity extends Activity {

    /**
     * One bridge instance per activity; webview() gives it the WebView so ad callbacks can run
     * JavaScript in the page.
     */
    public JavaToJs javaToJs = new JavaToJs();
    /**
     * Set at the end of webview(); it keeps pointing to the last activity's WebView even after
     * that activity finishes.
     */
    public static WebView webview;
    /**
     * Assigned in onCreate before webview(), which uses it as the Toast context on old API levels.
     */
    public static GameMainActivity mGameMainActivity;
    public static final String TAG = "GameMainActivity";
    public static void jumpSpecialArea()
    {

    }
    public static void reportUserGameInfoData() {
        Map<String, String> map = new HashMap<>();
        /**
         * 角色id 必传
         */
        map.put("roleId", "");
        /**
         * 角色名称 必传
         */
        map.put("roleName", "");
        /**
         * 角色等级 必传
         */
        map.put("roleLevel", "");
        /**
         * 区域ID 必传
         */
        map.put("areaId", "");
        /**
         * 区域名称 必传
         */
        map.put("areaName", "");
        /**
         * 角色关卡 必传
         */
        map.put("chapter", "");
        /**
         * 角色战力 必传
         */
        map.put("combatValue", "");
        /**
         * 角色标签point 非必传
         */
        map.put("pointValue", "");

    }
    public static void onEvent(String eventId){

    }
    public static void onEventObject(String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("ss","1");
    }
    public static void onEventValue(String eventId, int value) {

        Map<String, String> map = new HashMap<>();
    }

    public void webview() {
        // Works only after setContentView in onCreate, since "wv" is looked up in that layout.
        WebView view = findViewById(IdentifierGetter.getIDIndentifier(this,"wv"));
        javaToJs.wv = view;
        // Exposes the bridge to page scripts as window.JavaToJs; only its @JavascriptInterface
        // methods can be called from JavaScript.
        view.addJavascriptInterface(javaToJs, "JavaToJs");
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = view.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(view.getSettings(), true);
                }
            }else{
                Toast.makeText(mGameMainActivity, "sdk版本太低", Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Loads from the APK's assets/web folder; JavaScript and DOM storage were enabled above,
        // before this load.
        view.loadUrl("file:///android_asset/web/index.html");
        // Setting any WebViewClient keeps link navigation inside this WebView; the override defers
        // to super, which does not block any URL.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        Log.d("[AdManager]", "initJavatoJS");

        webview = view;
        Handler handler = new Handler(Looper.getMainLooper());
        // The one-second delay on the main thread gives the page time to load before
        // openOtherLevel is called; if it has not loaded yet, the call can find no such function.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(BusinessAd.getInstance().isOpenLevel()) {

                    view.loadUrl("javascript:window.openOtherLevel()");
                }
            }
        },1000);
    }



    /**
     * Returns the manifest meta-data value for key, or defaultValue when the key is absent or
     * holds an empty string. Returns "" for a null context, an empty key or any exception. That
     * includes an app with no meta-data, where metaData is null.
     */
    public static String getMetaDataFromApplication(Context context, String key, String defaultValue) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return "";
            }
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return "";
            }
            Object obj = applicationInfo.metaData.get(key);
            if (obj != null) {
                // A non-String value is turned into text, for example an integer 5 gives "5"; an
                // empty String leaves defaultValue as it was.
                if (!(obj instanceof String) || !((String) obj).isEmpty()) {
                    defaultValue = String.valueOf(obj);
                }
            }
            return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 按返回键时
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "调用退出接口---->");
            onExit();
            // Consuming the event here means the Back key does not reach onBackPressed through
            // this path.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Only logs, so the default finish-on-Back behaviour is turned off for any Back event that
        // does reach here.
        Log.d("[AdManager]", "onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before webview(), which finds its WebView in this layout.
        setContentView(IdentifierGetter.getLayoutIndentifier(this,"test_activity_main"));
        // Set before webview() so the Toast there has a non-null context.
        mGameMainActivity = this;
        Log.d("[AdManager]", "initSdk");
        BusinessAd.getInstance().init(this);
        Utils.changeFullScreen(this, true);
        webview();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onExit() {
        // Finishes the activity and then kills the process, so no other activity of the app stays
        // open.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
