// Stand-in for the HN union ad SDK (not the real SDK): only the members this app calls.
package com.hn.union.ad.sdk.api;

public enum HNAdType {
    BANNER, FEED, INTERSTITIAL, FULLVIDEO, REWARDVIDEO
}
