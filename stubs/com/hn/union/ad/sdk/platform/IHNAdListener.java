// Stand-in for the HN union ad SDK (not the real SDK): only the members this app calls.
package com.hn.union.ad.sdk.platform;

public interface IHNAdListener {
    void onAdReady();

    void onAdFailed(HNAdError error);

    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdReward();
}
