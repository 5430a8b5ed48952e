// Stand-in for the HN union SDK (not the real SDK): only the members this app calls. Sign-in
// always succeeds; the remote config is the text of the JSON file that the system property
// hn.customData names.
package com.hn.union.hnu.pub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class HNCUnionSDK {
    private static final String TAG = "HNCUnionSDK";

    public static void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate " + activity.getClass().getSimpleName());
    }

    public static void login(Activity activity, IHNELoginResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "login success");
            listener.onSuccess(new UserInfo());
        });
    }

    public static void requestCustomData(Activity activity, IHNCustomListener listener) {
        String path = System.getProperty("hn.customData");
        String data = null;
        String error = "hn.customData is not set";
        if (path != null) {
            try {
                data = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                error = e.toString();
            }
        }
        final String text = data;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (text != null) {
                listener.onSuccess(text);
            } else {
                listener.onFail(message);
            }
        });
    }
}
