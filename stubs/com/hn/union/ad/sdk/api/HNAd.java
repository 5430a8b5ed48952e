// Stand-in for the HN union ad SDK (not the real SDK): only the members this app calls. An ad
// is a labelled view (banner, feed) or dialog (the others) on its activity; callbacks arrive on
// the main looper.
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

public class HNAd {
    private final Activity activity;
    private final IHNAdListener listener;
    private final HNAdType type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private View view;

    public HNAd(Activity activity, IHNAdListener listener, HNAdType type) {
        this.activity = activity;
        this.listener = listener;
        this.type = type;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd(String adId) {
        handler.post(() -> {
            if (!failed()) {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    /** Shows the ad, loading it first where it is not ready. */
    public void showAd(String adId) {
        handler.post(() -> {
            if (failed()) {
                return;
            }
            if (!ready) {
                ready = true;
                listener.onAdReady();
            }
            if (type == HNAdType.BANNER || type == HNAdType.FEED) {
                showView();
            } else {
                showDialog();
            }
            listener.onAdShow();
        });
    }

    /** Shows or hides a banner or feed view. */
    public void setVisibility(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean failed() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            listener.onAdFailed(new HNAdError("activity is finishing"));
            return true;
        }
        return false;
    }

    private TextView label() {
        TextView label = new TextView(activity);
        label.setText(type + " ad");
        label.setTextColor(Color.BLACK);
        label.setOnClickListener(v -> listener.onAdClick());
        return label;
    }

    private void showView() {
        if (view == null) {
            LinearLayout bar = new LinearLayout(activity);
            bar.setBackgroundColor(Color.LTGRAY);
            bar.addView(label(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                ((ViewGroup) bar.getParent()).removeView(bar);
                view = null;
                ready = false;
                listener.onAdDismissed();
            });
            bar.addView(close);
            activity.addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, type == HNAdType.BANNER ? Gravity.BOTTOM : Gravity.CENTER));
            view = bar;
        }
        view.setVisibility(View.VISIBLE);
    }

    private void showDialog() {
        // A shown video or interstitial is used up; the next show loads again.
        ready = false;
        new AlertDialog.Builder(activity)
                .setView(label())
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {
                    if (type == HNAdType.REWARDVIDEO) {
                        listener.onAdReward();
                    }
                    listener.onAdDismissed();
                })
                .show();
    }
}
