// Stand-in for the HN union ad SDK (not the real SDK): only the members this app calls. The
// splash is a labelled screen on the HNSplashActivity; it ends after 3 s or on Skip, then the
// entry class opens and the splash finishes.
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.IHNAdListener;

public class HNSplashMgr {
    private static final HNSplashMgr INSTANCE = new HNSplashMgr();
    Activity splashActivity;
    private IHNAdListener listener;
    private String entryClsNm;

    public static HNSplashMgr getInstance() {
        return INSTANCE;
    }

    public void createSplash(IHNAdListener listener) {
        this.listener = listener;
    }

    public void setSplashEntryClsNm(String entryClsNm) {
        this.entryClsNm = entryClsNm;
    }

    public void showSplash(String adId) {
        Activity activity = splashActivity;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            listener.onAdReady();
            LinearLayout screen = new LinearLayout(activity);
            screen.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(activity);
            label.setText("SPLASH ad");
            label.setOnClickListener(v -> listener.onAdClick());
            screen.addView(label);
            Button skip = new Button(activity);
            skip.setText("Skip");
            skip.setOnClickListener(v -> end(activity));
            screen.addView(skip);
            activity.setContentView(screen);
            listener.onAdShow();
            handler.postDelayed(() -> end(activity), 3000);
        });
    }

    private void end(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        listener.onAdDismissed();
        if (entryClsNm != null) {
            activity.startActivity(new Intent().setClassName(activity, entryClsNm));
        }
        activity.finish();
    }
}
