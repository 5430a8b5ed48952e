/*
 * Ad unit ID strings, kept as constants and grouped by ad type: rewarded video, full-screen video,
 * splash, interstitial, banner and feed. Being static final Strings, they are inlined into every
 * class that reads them, so changing a value means recompiling those classes.
 */
package com.galrarex.main;

public class AdsParams {

    public static final String RewardID = "10000010840";//激励

    public static final String FullAdID = "10000010835";//全屏视频
    public static final String FullAdID2 = "";//全屏视频


    //开屏广告
    public static final String SplashID = "";

    //流量激励
    public static final String RewardExitID = "";


    //插入广告
    public static final String InterstitialAdID = "10000010831"; //游戏内插屏广告广告id
    public static final String InterstitialAd2ID = ""; //游戏内插屏广告广告id
    public static final String InterstitialAd3ID = ""; //游戏内插屏广告广告id

    //Banner广告
    public static final String Banner1ID = ""; //bannerId
    public static final String Banner2ID = "";

    //信息流
    public static final String FeedAd1ID ="";
    public static final String FeedAd2ID ="";
    public static final String FeedAdIconID ="";
}
