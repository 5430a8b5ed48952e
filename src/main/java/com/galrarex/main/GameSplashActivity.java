/*
 * Launch activity that asks the ad SDK's HNSplashMgr for a splash ad. It first registers a
 * listener whose callbacks only log, then names the game activity to open after the splash, then
 * requests the splash. Because the listener never acts on the result, the splash outcome does not
 * change control flow here; what happens after the splash depends on the entry class given to the
 * manager.
 */
package com.galrarex.main;

import android.os.Bundle;
import android.util.Log;

import com.hn.union.ad.sdk.api.HNSplashActivity;
import com.hn.union.ad.sdk.api.HNSplashMgr;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

public class GameSplashActivity extends HNSplashActivity {
    private static final String TAG = "GameSplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before showSplash() runs, so SDK callbacks for this splash
        // can reach it.
        HNSplashMgr.getInstance().createSplash(new IHNAdListener() {
            @Override
            public void onAdReady() {
                Log.i(TAG, "splash onAdReady");
            }

            @Override
            public void onAdFailed(HNAdError hnAdError) {
                Log.i(TAG, "splash onAdFailed: "+hnAdError.toString());
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "splash onAdShow");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "splash onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "splash onAdDismissed");
            }

            @Override
            public void onAdReward() {
                Log.i(TAG, "splash onAdReward");
            }
        });

            try {
                // Class.forName makes a missing class fail with ClassNotFoundException rather than
                // passing a bad name on; the catch only prints it, and the splash is still
                // requested with no entry class set.
                HNSplashMgr.getInstance().setSplashEntryClsNm(Class.forName("com.solrivel.union.hnunionsdkdemo.GameMainActivity").getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Runs last, after the listener and entry class are set on the manager.
            showSplash();
        }

        //调用显示开屏广告
        private void showSplash ()
        {
            HNSplashMgr.getInstance().showSplash("");
        }

    }
