/*
 * Wraps one ad SDK behind a singleton: init creates the SDK ad objects for banners, feeds, a feed
 * icon, an interstitial, a full-screen video and two reward videos, and starts the first loads. It
 * also requests remote key/value data into eventMap and starts a repeating timed ad slot on the
 * main looper. Most show calls first pass isOpenAd and other checks that roll a random percentage
 * against an eventMap value, so nothing gated is shown until that data arrives. Shared flags
 * (bShowReward, bShowInsert, lastShowTime and the timed-ad counter) let one ad type hold back
 * others while it is on screen.
 */
package com.galrarex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.pub.HNCUnionSDK;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.model.UserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton around the HN union SDK ads: banners, feeds, interstitials, full-screen videos and
 * reward videos. Most show calls are gated by remote percentages read from eventMap.
 */
public class BusinessAd {
    /**
     * Eagerly created single instance; every caller reaches this state through getInstance, and
     * the anonymous listeners also call back into it.
     */
    private static final BusinessAd BUSINESS_AD = new BusinessAd();
    private static final int SHOW_INSERT_MSG = 0x108;
    private static final String TAG = "galrarex";
    /**
     * Set true only by the login success callback and never cleared; a failed login leaves it
     * false.
     */
    private boolean bGameLogin = false;
    /**
     * Filled only by loadEventData from the remote data, keyed by eventId. While it is empty,
     * every percentage check returns false and the timing getters return their defaults.
     */
    public static Map<String, String> eventMap = new HashMap<>();
    private int fullShowAd = 0;
    private int rewardShowAd = 0;
    /**
     * Caller-supplied listeners that the SDK callbacks forward to. The full-video and interstitial
     * ones are cleared on failure or dismissal, so each serves one show; the reward one stays
     * until replaced.
     */
    private IHNAdListener mFullListener ;
    private IHNAdListener mRewardListener;
    private IHNAdListener mInsertListener;
    private BusinessAd(){
    }

    private Activity mActivity;
    /**
     * Must run before any other method, because every load method builds its ad with mActivity and
     * the show methods do nothing while their ad field is null.
     */
    public void init(Activity activity) {
        mActivity = activity;
        HNCUnionSDK.onMainActivityCreate(activity);
        HNCUnionSDK.login(activity, new IHNELoginResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                bGameLogin = true;
            }
            @Override
            public void onFailure(String msg) {
            }
        });
        // Each load method creates its ad only when its field is null, except loadFeedIcon, which
        // replaces feedIcon on each call. loadFullAd must come before loadFullVideoAd, which does
        // nothing while fullVideoAd is null.
        loadFeedIcon();
        loadInsert();
        loadFeedAd();
        loadBanner();
        loadBanner2();
        loadReward();
        loadFullAd();
        loadFullVideoAd();
        loadRewardExitVideoAd();
        // The data arrives in a callback, so the checks below may still see an empty eventMap
        // right after init.
        loadEventData();

        // The timed slot reads its interval now; if eventMap is still empty, getTimingInsertTime
        // returns the 90 second default.
        startTimerVideo(activity);

    }
    public static BusinessAd getInstance(){
        return BUSINESS_AD;
    }

    public boolean getGameLogin(){
        return bGameLogin;
    }
    private long lastShowTime = 0;
    /**
     * Records the time a full-screen, reward or interstitial ad was dismissed; isCanPlayInsert
     * measures the cooldown from it.
     */
    public void setShowInsert(){
        lastShowTime = new Date().getTime();
    }
    /**
     * Example: with AD_7 = "30", the limit is 30000 ms, so an interstitial dismissed 20 s ago
     * blocks a new one and one dismissed 40 s ago does not. lastShowTime starts at 0, so the first
     * check passes, and a cooldown of 0 lets any later check pass.
     */
    public boolean isCanPlayInsert(){
        long curr = new Date().getTime();
        if(curr - lastShowTime > getTimingCoolTime() * 1000){
            return true;
        }

        return false;
    }


    private HNAd feedIcon;
    /**
     * Creates a new feed-type ad on each call. Its only behaviour is to schedule a re-show after
     * each dismissal.
     */
    public void loadFeedIcon(){
        feedIcon = new HNAd(mActivity, new IHNAdListener() {
            @Override
            public void onAdShow() {
            }
            @Override
            public void onAdDismissed() {
                Log.d(TAG, "call FeedIcon onAdDismissed");
                // After 45 s on the main looper, the icon is shown again only if a fresh AD_9 roll
                // passes. showFeedIcon itself makes no isOpenAd check.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(BusinessAd.getInstance().isShowFeedIconAd()){
                            BusinessAd.this.showFeedIcon();
                        }
                    }
                }, 45000);
            }
            @Override
            public void onAdFailed(HNAdError hnAdError) {
            }
            @Override
            public void onAdClick() {
            }
            @Override
            public void onAdReady() {
            }
            @Override
            public void onAdReward() {
            }
        },HNAdType.FEED);
    }



    /**
     * 通用全屏视频广告
     */
    private HNAd fullVideoAd;
    /**
     * Only constructs the full-screen video ad; loading is left to loadFullVideoAd, the show
     * methods or the dismissal reload.
     */
    public void loadFullAd(){
        if(fullVideoAd == null){
            fullVideoAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "fullVideo onAdShow");
                    // Any full-screen video show restarts the timed-slot count, so the next timed
                    // slots try interstitials again.
                    showTimingInsertAdCount = 0;
                    if(mFullListener != null){
                        mFullListener.onAdShow();
                    }

                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "fullVideo onAdFailed: " + error.toString());
                    // The listener is cleared before it is called, so a show started from inside
                    // that callback can install its own listener without it being wiped here.
                    IHNAdListener listener = mFullListener;
                    mFullListener = null;
                    if(listener != null){
                        listener.onAdFailed(error);
                    }

                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "fullVideo onAdClick");
                    if(mFullListener != null){
                        mFullListener.onAdClick();
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "fullVideo onAdReady");
                    if(mFullListener != null){
                        mFullListener.onAdReady();
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "fullVideo onAdDismissed");
                    // A caller's listener belongs to one show: it is dropped before the reload, so
                    // neither the reload nor a later show reaches it.
                    IHNAdListener listener = mFullListener;
                    mFullListener = null;

                    if (fullVideoAd != null) {
                        BusinessAd.this.fullVideoAd.loadAd(AdsParams.FullAdID);
                    }
                    // Starts the interstitial cooldown from this dismissal.
                    setShowInsert();
                    if(listener != null){
                        listener.onAdDismissed();
                    }

                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    if(mFullListener != null){
                        mFullListener.onAdReward();
                    }

                }
            }, HNAdType.FULLVIDEO);
        }
    }

    /**
     * Does nothing until loadFullAd has created the ad.
     */
    public void loadFullVideoAd() {
        if (fullVideoAd != null) {
            Log.i(TAG, "加载全屏视频广告---->");
            fullVideoAd.loadAd(AdsParams.FullAdID);
        }
    }

    /**
     * Shows the full-screen video with the AdsParams id when allowed. It reports nothing to a
     * caller and installs no listener, so the mFullListener forwarding only reaches a listener
     * left by showFullVideoAd2.
     */
    public void showFullVideoAd(){
        if(!isOpenAd()){
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        // A reward video on screen blocks full-screen video shows, which keeps the two from
        // stacking.
        if(bShowReward){
            Log.i(TAG, "激励展示中---->");
            return ;
        }

        if (fullVideoAd != null) {
            if (fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                fullVideoAd.showAd(AdsParams.FullAdID);
            } else {
                Log.i(TAG, "full video ad is not ready");
                // When the ad is not ready, this call only requests a load and shows nothing; a
                // later call has to show it.
                fullVideoAd.loadAd(AdsParams.FullAdID);
            }
        }
    }


    /**
     * Same gates as showFullVideoAd, but each refusal or a not-ready ad is reported through
     * listener.onAdFailed(null), which the timed slot uses to reschedule itself. It loads and
     * shows with an empty id rather than the AdsParams id.
     */
    public void showFullVideoAd2(IHNAdListener listener){
        if(!isOpenAd()){
            Log.i(TAG, "屏蔽广告...");
            if(listener != null){
                listener.onAdFailed(null);
            }
            return;
        }
        if(bShowReward){
            Log.i(TAG, "激励展示中---->");
            listener.onAdFailed(null);
            return ;
        }

        if (fullVideoAd != null) {
            if (fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                // The listener is stored only when a show is actually started, so the SDK
                // callbacks of this show reach it.
                mFullListener = listener;
                fullVideoAd.showAd("");
            } else {
                Log.i(TAG, "full video ad is not ready");
                fullVideoAd.loadAd("");
                listener.onAdFailed(null);
            }
        }
    }
    /**
     * 激励广告
     */
    private HNAd rewardVideoAd;

    /**
     * Constructs the reward video ad. bShowReward is managed from its callbacks and holds back
     * full-screen, interstitial and timed ads while it is true.
     */
    public void loadReward(){
        if(rewardVideoAd == null){
            rewardVideoAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideo onAdShow");
                    if(mRewardListener != null){
                        mRewardListener.onAdShow();
                        // The flag is raised only when a caller listener is installed. The same
                        // holds for clearing it on failure below, but dismissal clears it
                        // unconditionally.
                        bShowReward = true;
                    }

                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "rewardVideo onAdFailed: " + error.toString());
                    if(mRewardListener != null){
                        mRewardListener.onAdFailed(error);
                        bShowReward = false;
                    }

                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    if (rewardVideoAd != null) {
                        // Reloads right away so the next showRewardVideoAd can find the ad ready.
                        BusinessAd.this.rewardVideoAd.loadAd(AdsParams.RewardID);
                    }
                    if(mRewardListener != null){
                        mRewardListener.onAdDismissed();

                    }
                    // A reward dismissal also starts the interstitial cooldown.
                    setShowInsert();
                    bShowReward = false;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    if(mRewardListener != null){
                        mRewardListener.onAdReward();

                    }

                }
            }, HNAdType.REWARDVIDEO);
        }
    }
    /**
     * Does nothing until loadReward has created the ad.
     */
    public void loadRewardVideoAd() {
        if (rewardVideoAd != null) {
            Log.i(TAG, "加载激励视频广告---->");
            rewardVideoAd.loadAd(AdsParams.RewardID);
        }
    }

    /**
     * Hides both feed ads first and drops their references, so the next showFeedAd or showFeedAd2
     * rebuilds them. There is no isOpenAd check here, so reward videos are not gated by remote
     * data.
     */
    public void showRewardVideoAd(IHNAdListener listener){
        hideFeedAd();
        hideFeedAd2();
        if (rewardVideoAd != null) {
            if (rewardVideoAd.isReady()) {
                Log.i(TAG, "展示激励视频广告...");
                rewardVideoAd.showAd(AdsParams.RewardID);
            } else {
                Log.i(TAG, "reward video ad is not ready");
                rewardVideoAd.loadAd(AdsParams.RewardID);
            }
            // The listener is stored even when the ad was only sent to load. It stays set after
            // dismissal, so later callbacks from this ad keep reaching it until the next call
            // replaces it.
            mRewardListener = listener;
        }
    }

    private HNAd rewardVideoExitAd;

    /**
     * Creates the second reward video ad on first call and, unlike the other load methods, also
     * requests a load on every call. Its listener only logs, so its shows touch neither
     * bShowReward nor the cooldown.
     */
    public void loadRewardExitVideoAd() {
        if (rewardVideoExitAd == null) {
            rewardVideoExitAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardExitVideo onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "rewardExitVideo onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardExitVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardExitVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardExitVideo onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardExitVideo onAdReward");
                }
            }, HNAdType.REWARDVIDEO);
        }
        if (rewardVideoExitAd != null) {
            Log.i(TAG, "加载激励视频广告---->");
            rewardVideoExitAd.loadAd("");
        }
    }

    /**
     * Shows the second reward video if ready; otherwise it only requests a load. No remote-data or
     * busy check applies.
     */
    public void showRewardExitVideoAd(){

        if (rewardVideoExitAd != null) {
            if (rewardVideoExitAd.isReady()) {
                Log.i(TAG, "展示退弹激励视频广告...");
                rewardVideoExitAd.showAd("");
            } else {
                Log.i(TAG, "reward video ad is not ready");
                rewardVideoExitAd.loadAd("");
            }
        }
    }


    /*插屏广告*/
    private HNAd interstitialAd;
    /**
     * True from an interstitial's onAdShow until its onAdDismissed; a failure does not clear it.
     */
    private boolean bShowInsert = false;
    private boolean bShowReward = false;
    /**
     * Constructs the interstitial ad; both show methods use it and mInsertListener receives its
     * show, failure and dismissal callbacks.
     */
    public void loadInsert() {
        if (interstitialAd == null) {
            interstitialAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");
                    bShowInsert = true;
                    if(mInsertListener != null){
                        mInsertListener.onAdShow();
                    }
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "interstitial onAdFailed: " + error.toString());
                    IHNAdListener listener = mInsertListener;
                    mInsertListener = null;
                    if(listener != null){
                        listener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");
                    // The flag is cleared and the listener detached before the listener runs, so a
                    // new interstitial requested from onAdDismissed is not refused as already
                    // showing.
                    bShowInsert = false;
                    IHNAdListener listener = mInsertListener;
                    mInsertListener = null;
                    if(listener != null){
                        listener.onAdDismissed();
                    }
                    setShowInsert();
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");
                }
            }, HNAdType.INTERSTITIAL);
        }
    }


    /*banner*/
    private HNAd bannerAd;
    private HNAd bannerAd2;
    private boolean mBannerIsShow = false;

    /**
     * Builds the first of two banner slots that hide each other: when one reports onAdShow, the
     * other is set invisible.
     */
    public void loadBanner(){
        if(bannerAd == null){
            bannerAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner onAdShow");
                    // Passing false also writes mBannerIsShow, the flag shared with setBannerShow.
                    setBannerShow2(false);
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "banner onAdFailed: " + error.toString());
                    // A failed banner is retried through showBannerAd after 5 s, and again after
                    // each further failure. isOpenAd is rolled on each attempt.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            BusinessAd.getInstance().showBannerAd();
                        }
                    }, 5000);

                }
                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                    setBannerShow(true);
                }
                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }
                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                    // After a dismissal the banner is requested again after 30 s.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            BusinessAd.getInstance().showBannerAd();
                        }
                    }, 30000);

                }
                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }
            }, HNAdType.BANNER);
        }
    }

    /**
     * Builds the second banner slot. Its failures are only logged, and it comes back only through
     * showBannerAd2 30 s after a dismissal.
     */
    public void loadBanner2(){
        if(bannerAd2 == null){
            bannerAd2 = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner2 onAdShow");
                    // Hides the first banner and sets the shared mBannerIsShow to false.
                    setBannerShow(false);
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "banner onAdFailed: " + error.toString());


                }
                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");

                }
                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }
                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            BusinessAd.getInstance().showBannerAd2();
                        }
                    }, 30000);

                }
                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }
            }, HNAdType.BANNER);
        }
    }

    /**
     * Two feed ad slots whose references are dropped on dismissal or hide. The show methods
     * rebuild a null slot, so each slot's field is null between a hide and the next show.
     */
    private HNAd feedAd;
    private HNAd feedAd2;
    public void loadFeedAd() {
        if (feedAd == null) {
            feedAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");

                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "feed onAdFailed: " + error.toString());

                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    // A loaded first feed ad is made visible through setFeedShow, which also
                    // records mFeedIsShow.
                    setFeedShow(true);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    // Dropping the reference makes the next showFeedAd build a fresh ad through
                    // loadFeedAd.
                    Log.i(TAG, "feed onAdDismissed");
                    if (feedAd != null) {
                        feedAd.setVisibility(false);
                    }
                    feedAd = null;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, HNAdType.FEED);
        }
    }
    /**
     * Like loadFeedAd, but onAdReady makes the ad visible directly and no flag is recorded.
     */
    public void loadFeedAd2() {
        if (feedAd2 == null) {
            feedAd2 = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");

                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "feed onAdFailed: " + error.toString());

                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    if (feedAd2 != null) {
                        feedAd2.setVisibility(true);
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    if (feedAd2 != null) {
                        feedAd2.setVisibility(false);
                    }
                    feedAd2 = null;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, HNAdType.FEED);
        }
    }
    /**
     * Requests the second banner only when the isOpenAd roll passes and the ad exists.
     */
    public void showBannerAd2() {
        if(!isOpenAd()){
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        Log.i(TAG, "showBannerAd2");
        if(bannerAd2 != null){
            Log.i(TAG, "展示banner2---->");
            if(bannerAd2 != null){
                bannerAd2.showAd("");
            }
        }
    }
    /**
     * Writes the shared mBannerIsShow and toggles the second banner. Showing it when it is not
     * ready falls back to showBannerAd2, which is gated by isOpenAd.
     */
    public void setBannerShow2(boolean isShow){
        mBannerIsShow = isShow;
        if(bannerAd2 != null){
            Log.i(TAG, "设置banner广告Visibility：" + isShow);
            if(isShow){
                if(bannerAd2.isReady()){
                    bannerAd2.setVisibility(true);
                }else{
                    showBannerAd2();
                }
            }else{
                bannerAd2.setVisibility(false);
            }
        }
    }
    /**
     * Requests the first banner only when the isOpenAd roll passes and the ad exists. The failure
     * and dismissal callbacks also call this for their retries.
     */
    public void showBannerAd() {
        if(!isOpenAd()){
            Log.i(TAG, "showBannerAd 屏蔽广告...");
            return;
        }
        Log.i(TAG, "showBannerAd");
        if(bannerAd != null){
            Log.i(TAG, "展示banner---->");
            if(bannerAd != null){
                bannerAd.showAd("");
            }
        }
    }
    /**
     * Has no effect on the ad while feedAd is null, as after a hide or dismissal, but the flag is
     * still written.
     */
    public void setFeedShow(boolean isShow){
        mFeedIsShow = isShow;
        if(feedAd != null){
            Log.i(TAG, "设置feed广告Visibility：" + isShow);
            feedAd.setVisibility(isShow);
        }
    }
    /**
     * Re-shows the first banner only while mBannerIsShow is true. Both setBannerShow and
     * setBannerShow2 write that flag, so the last call of either decides. bannerAd must already
     * exist, which loadBanner in init ensures.
     */
    public void forceBannerShow(){
        if(!mBannerIsShow){
            return;
        }
        if(bannerAd.isReady()){
            bannerAd.setVisibility(true);
        }else{
            showBannerAd();
        }

    }
    /**
     * Writes the shared mBannerIsShow and toggles the first banner, falling back to a gated
     * showBannerAd when it is not ready. onAdReady calls this with true to reveal a freshly loaded
     * banner.
     */
    public void setBannerShow(boolean isShow){
        mBannerIsShow = isShow;
        if(bannerAd != null){
            Log.i(TAG, "设置banner广告Visibility：" + isShow);
            if(isShow){
                if(bannerAd.isReady()){
                    bannerAd.setVisibility(true);
                }else{
                    showBannerAd();
                }
            }else{
                bannerAd.setVisibility(false);
            }
        }
    }
    private boolean mFeedIsShow = true;
    /**
     * Silent interstitial show: it returns without notice when ads are off, the cooldown from the
     * last dismissal has not passed, or an interstitial or reward video is on screen. Each call
     * rolls isOpenAd again.
     */
    public void showInterstitialAd(String adID) {
        if(!isOpenAd()){
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        // Only this variant applies the cooldown; showInterstitialAd2 skips it and the reward
        // check.
        if(!isCanPlayInsert()){
            Log.i(TAG, "插屏间隔过短...");
            return;
        }
        if(bShowInsert){
            Log.i(TAG, "插屏展示中---->");
            return;
        }
        if(bShowReward){
            Log.i(TAG, "激励展示中---->");
            return ;
        }
        if (interstitialAd != null) {
            Log.i(TAG, "展示插屏---->");
            interstitialAd.showAd(adID);
        }
    }

    /**
     * Interstitial show that reports refusals through listener.onAdFailed(null). It checks only
     * isOpenAd and bShowInsert, so it runs during a reward video or inside the cooldown unless the
     * caller checks these first, as the timed slot does for bShowReward.
     */
    public void showInterstitialAd2(String adId, IHNAdListener listener) {
        if(!isOpenAd()){
            Log.i(TAG, "屏蔽广告...");
            listener.onAdFailed(null);
            return;
        }
        if(bShowInsert){
            Log.i(TAG, "插屏展示中---->");
            listener.onAdFailed(null);
            return;
        }

        // The listener is dropped when this show fails or is dismissed, so later shows do not
        // reach it.
        mInsertListener = listener;
        // When interstitialAd is null, the listener is stored but no callback follows.
        if (interstitialAd != null) {
            Log.i(TAG, "展示插屏---->");
            interstitialAd.showAd(adId);
        }
    }

    /**
     * Checks isOpenAd once per call; each call shows the ad again with the given id.
     */
    public void showFeedAd(String adId) {
        Log.i(TAG, "展示feed广告---->");
        if(!isOpenAd()){
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        // If a dismissal or hideFeedAd dropped the ad, it is rebuilt and shown in the same call.
        if (feedAd != null) {
            feedAd.showAd(adId);
        } else {
            loadFeedAd();
            feedAd.showAd(adId);
        }
    }

    /**
     * Hides the first feed ad and drops it, so the next showFeedAd builds a new one.
     */
    public void hideFeedAd() {
        Log.i(TAG, "隐藏free ad---->");
        if (feedAd != null) {
            feedAd.setVisibility(false);
        }
        feedAd = null;
    }

    /**
     * Same flow as showFeedAd for the second feed slot, rebuilt through loadFeedAd2 when it was
     * hidden or dismissed.
     */
    public void showFeedAd2(String adId) {
        Log.i(TAG, "展示feed2广告---->");
        if(!isOpenAd()){
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        if (feedAd2 != null) {
            feedAd2.showAd(adId);
        } else {
            loadFeedAd2();
            feedAd2.showAd(adId);
        }
    }

    /**
     * Hides the second feed ad and drops it, so the next showFeedAd2 builds a new one.
     */
    public void hideFeedAd2() {
        Log.i(TAG, "隐藏free ad2---->");
        if (feedAd2 != null) {
            feedAd2.setVisibility(false);
        }
        feedAd2 = null;
    }
    /**
     * Expects data shaped as a root object with a customEvents array of objects holding eventId
     * and eventValue. Entries are added to eventMap as read; a later duplicate eventId overwrites
     * an earlier one.
     */
    public void loadEventData(){
        HNCUnionSDK.requestCustomData(mActivity, new IHNCustomListener() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "拉取配置成功：" + data );
                try {
                    JSONObject root = new JSONObject(data);
                    JSONArray customEvents = root.getJSONArray("customEvents");
                    // A malformed entry throws out of the loop, keeping the entries already added
                    // and skipping the rest.
                    for (int i = 0; i < customEvents.length(); i++) {
                        JSONObject eventInfo = customEvents.getJSONObject(i);
                        String eventId = eventInfo.getString("eventId");
                        String eventValue = eventInfo.getString("eventValue");
                        eventMap.put(eventId, eventValue);
                    }
                    Log.i(TAG, "eventmap:" + eventMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the timed-slot limit falls back to 2 if AD_5
                // was never read.
                InitShowTimingInsertAdMaxCount();
            }

            @Override
            public void onFail(String msg) {
                Log.i(TAG, "Fail" + msg);
            }

        });
    }

    /**
     * Reads AD_4 as a count of seconds. When the map is non-empty but AD_4 is missing or not a
     * number, the caught exception leaves defaultTime. Example: "60" returns 60, which callers
     * turn into 60000 ms.
     */
    public int getTimingInsertTime(int defaultTime){
        if(eventMap.size() > 0){
            int times = defaultTime;
            try {
                times = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_4")));
            } catch (Exception ignored) {
            }
            return times;
        }
        return defaultTime;
    }

    /**
     * Reads AD_7 as the interstitial cooldown in seconds. A missing, empty-map or non-numeric
     * value gives 0, which effectively turns the cooldown off.
     */
    public int getTimingCoolTime(){
        if(eventMap.size() > 0){
            int times = 0;
            try {
                times = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_7")));
            } catch (Exception ignored) {
            }
            return times;
        }
        return 0;
    }

    /**
     * Returns the result of a fresh randomRate roll against AD_0. isShowFullAd and isShowInterAd
     * read the same key, but each call rolls again, so two calls in a row can disagree.
     */
    public boolean isOpenLevel(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_0") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_0")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    public boolean isShowFullAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_0") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_0")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    public boolean isShowInterAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_0") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_0")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    /**
     * Shares AD_1 with isShowTimingAd; each rolls separately.
     */
    public boolean isShowInter2Ad(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_1") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_1")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    public boolean isShowInter3Ad(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_2") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_2")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Gates each run of showTimingInsertAd with a roll against AD_1.
     */
    public boolean isShowTimingAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_1") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_1")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    public boolean isShowBackInter3Ad(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_6") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_6")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    /**
     * Both feed checks roll against AD_8.
     */
    public boolean isShowFeedAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_8") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_8")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    public boolean isShowFeedAd2(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_8") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_8")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    /**
     * Decides each 45 s feed-icon re-show after a dismissal. isShowBackFullAd reads the same AD_9
     * key.
     */
    public boolean isShowFeedIconAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_9") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_9")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    public void showFeedIcon(){
        if(feedIcon != null){
            feedIcon.showAd("");
        }
    }
    public boolean isShowBackFullAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_9") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_9")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    public boolean isShowBackRewardAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_10") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_10")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
    /**
     * Master gate used by most show methods. It is false while eventMap is empty or AD_11 is
     * missing or not a number, and otherwise rolls again on every call. A value of 100 or more
     * always passes and 0 or less never does.
     */
    public boolean isOpenAd(){
        if(eventMap.size() > 0){
            if(eventMap.get("AD_11") == null) return false;
            try {
                int level = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_11")));
                return randomRate(level);
            } catch (Exception ignored) {
            }
        }
        return false;
    }


    /**
     * Draws rand in 0..99 and passes when rand < rate, so rate is a percentage. Example: rate 30
     * passes for draws 0..29, 30 of 100, and rate 100 passes every draw. The rate == 0 branch
     * falls through to false.
     */
    private boolean randomRate(Integer rate){
        Random r = new Random();
        int rand = r.nextInt(100);
        if(rand < rate){
            return true;
        }else if(rate == 0){

        }
        return false;
    }

    private Timer timer = new Timer();
    /**
     * The TimerTask runs on the Timer's own thread, not the main thread. schedule waits period
     * ms before the first run and period ms between runs.
     */
    private void StartTimerInsert(){
        // Interval from AD_4 seconds, default 90, converted to milliseconds; for example 90
        // becomes 90000 ms. The first run comes one full period after scheduling.
        long period = getInstance().getTimingInsertTime(90) * 1000L;
        Log.d(TAG, "InterCD: " + period);
        TimerTask task = new TimerTask(){
            public void run(){
                BusinessAd.this.showTimingInsertAd();
            }
        };
        timer.schedule( task, period, period);
    }
    /**
     * Main-looper handler that only carries the timed slot's posted Runnables. Its callback
     * returns true for every plain message, so none reach further handling.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Main-looper handler that takes no action for any message code.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * showTimingInsertAdCount counts interstitials shown by the timed slots since the last
     * full-screen video. Once it reaches showTimingInsertAdMaxCount, the next slot shows a
     * full-screen video, which resets it.
     */
    private int showTimingInsertAdMaxCount = 2;
    private int showTimingInsertAdCount = 0;
    private void InitShowTimingInsertAdMaxCount(){
        try {
            // AD_5 sets the limit; a missing or non-numeric value falls back to 2.
            showTimingInsertAdMaxCount = Integer.parseInt(Objects.requireNonNull(eventMap.get("AD_5")));
        } catch (Exception ignored) {
            showTimingInsertAdMaxCount = 2;
        }
    }
    /**
     * One timed slot: it shows nothing unless the AD_1 roll passes and no reward video is on
     * screen, then shows either an interstitial or a full-screen video according to the counter.
     */
    public void showTimingInsertAd(){
        Log.i(TAG, "触发定时插屏/全屏");
        if(!getInstance().isShowTimingAd()){
            return;
        }

        if(bShowReward){
            Log.i(TAG, "激励展示中---->");
            return ;
        }

        // A limit of 0 or less skips interstitials, so every slot goes to the full-screen video.
        if(showTimingInsertAdMaxCount > 0){
            if(showTimingInsertAdCount < showTimingInsertAdMaxCount){
                getInstance().showInterstitialAd2("", new IHNAdListener() {
                    @Override
                    public void onAdShow() {
                        showTimingInsertAdCount++;
                    }

                    @Override
                    public void onAdFailed(HNAdError hnAdError) {

                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdReady() {

                    }

                    @Override
                    public void onAdReward() {

                    }
                });
            }else{
                // This path uses the silent showFullVideoAd; the counter drops back to 0 only when
                // a full-screen video actually reaches onAdShow.
                getInstance().showFullVideoAd();
            }
        }else{
            getInstance().showFullVideoAd();
        }
    }

    /**
     * Runs a self-rescheduling slot on mHandler: first after timeNum, then timeNum after each slot
     * ends. A slot ends when a reward video blocks it, or when its interstitial or full-screen
     * listener gets onAdFailed or onAdDismissed; no other path posts the next slot.
     */
    private void startTimerVideo(Activity activity){
        final long timeNum = getTimingInsertTime(90) * 1000L;
        // A non-positive interval, from AD_4 set to 0 or below, turns the timed slots off for this
        // session.
        if(timeNum <= 0) return;

        // The delayed lambda posts the slot Runnable itself, so inside it this refers to the slot
        // and it can post itself again.
        mHandler.postDelayed(() -> mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "展示定时广告");
                // While a reward video is on screen, the slot shows nothing and retries after a
                // full interval.
                if(bShowReward){
                    Log.i(TAG, "激励展示中---->");
                    mHandler.postDelayed(this, timeNum);
                    return ;
                }
                // Example with the limit at 2: the first two slots show interstitials and the
                // count reaches 2 on their onAdShow. The third slot shows a full-screen video,
                // whose onAdShow and dismissal reset the count, so the fourth shows an
                // interstitial again.
                if(showTimingInsertAdMaxCount > 0){
                    if(showTimingInsertAdCount < showTimingInsertAdMaxCount){
                        Log.d(TAG, "展示定时插屏广告");
                        // The slot captures itself so the listener can post it again; the refusals
                        // in showInterstitialAd2 come back through onAdFailed and also reschedule.
                        Runnable slot = this;
                        getInstance().showInterstitialAd2("", new IHNAdListener() {
                            @Override
                            public void onAdShow() {
                                // Counts only interstitials that reach onAdShow; a refused or
                                // failed one does not use up the limit.
                                showTimingInsertAdCount++;
                            }

                            @Override
                            public void onAdFailed(HNAdError hnAdError) {
                                // After a failure or a refusal, the next try still waits a full
                                // interval.
                                mHandler.postDelayed(slot, timeNum);
                            }

                            @Override
                            public void onAdDismissed() {
                                mHandler.postDelayed(slot, timeNum);
                            }

                            @Override
                            public void onAdClick() {

                            }

                            @Override
                            public void onAdReady() {

                            }

                            @Override
                            public void onAdReward() {

                            }
                        });
                    }else{
                        Log.d(TAG, "展示定时全屏广告");
                        Runnable slot = this;
                        // showFullVideoAd2 reports its refusals and not-ready cases through
                        // onAdFailed, which keeps the slot loop going.
                        getInstance().showFullVideoAd2(new IHNAdListener() {
                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdFailed(HNAdError hnAdError) {
                                mHandler.postDelayed(slot, timeNum);
                            }

                            @Override
                            public void onAdDismissed() {
                                // Also resets the count on dismissal, on top of the reset in the
                                // full-screen ad's own onAdShow.
                                showTimingInsertAdCount = 0;
                                mHandler.postDelayed(slot, timeNum);
                            }

                            @Override
                            public void onAdClick() {

                            }

                            @Override
                            public void onAdReady() {

                            }

                            @Override
                            public void onAdReward() {

                            }
                        });

                    }
                }else{
                    // With no interstitial limit, each slot tries the full-screen video and
                    // reschedules from its failure or dismissal.
                    Log.d(TAG, "展示定时全屏广告");
                    Runnable slot = this;
                    getInstance().showFullVideoAd2(new IHNAdListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdFailed(HNAdError hnAdError) {
                            mHandler.postDelayed(slot, timeNum);
                        }

                        @Override
                        public void onAdDismissed() {
                            showTimingInsertAdCount = 0;
                            mHandler.postDelayed(slot, timeNum);
                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdReward() {

                        }
                    });

                }
            }
        }), timeNum);
    }
}
