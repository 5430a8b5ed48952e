/*
 * Drives BusinessAd through the game screen that GameScreen opens with a chosen remote config, and
 * checks its switches, gates and ad flows by what reaches the screen, the log and the caller's
 * listeners. Dialogs, ad views and log lines under the galrarex tag are read back from Robolectric
 * shadows after the main looper runs, because ad loads and shows arrive as posted callbacks. Each
 * test starts from GameScreen.open, which resets the singleton, so ads and timers belong to that
 * test's own activity.
 */
package com.galrarex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.solrivel.union.hnunionsdkdemo.GameMainActivity;
import com.solrivel.union.hnunionsdkdemo.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** BusinessAd's public calls on the game screen, through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusinessAdTest {
    /**
     * The process-wide singleton; GameScreen.open sets its fields back at the start of each test,
     * so this one reference stays valid across tests.
     */
    private final BusinessAd ad = BusinessAd.getInstance();

    /** Records the callbacks that a caller's listener receives. */
    static class Recorder implements IHNAdListener {
        /**
         * Callbacks in arrival order, so tests can compare whole sequences such as show, reward,
         * dismissed.
         */
        final List<String> events = new ArrayList<>();
        public void onAdReady() { events.add("ready"); }
        public void onAdFailed(HNAdError error) { events.add("failed"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onAdReward() { events.add("reward"); }
    }

    /**
     * Advances the main looper's clock and runs every task due within that many seconds; timed ads
     * and retries fire only this way.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Counts every dialog shown so far, closed ones included, after running pending tasks so that
     * a posted show is counted.
     */
    private static int dialogs() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * Presses Close on the latest dialog, then runs the looper so the dismiss callbacks reach
     * BusinessAd before the next step.
     */
    private static void closeDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Last message logged under the galrarex tag; it throws when nothing has been logged.
     */
    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("galrarex");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Counts galrarex log lines that begin with the given prefix, so a message with more text
     * after the prefix still counts.
     */
    private static long logged(String msg) {
        return ShadowLog.getLogsForTag("galrarex").stream().filter(l -> l.msg.startsWith(msg)).count();
    }

    /** The visible ad views of a kind ("BANNER", "FEED") on the activity, in the order added. */
    private static List<View> shown(Activity activity, String kind) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        // Starts at index 1 and skips the first child of the content frame; each later child must
        // be a ViewGroup whose first child is a TextView label that begins with the kind.
        for (int i = 1; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            CharSequence label = ((TextView) ((ViewGroup) view).getChildAt(0)).getText();
            if (view.getVisibility() == View.VISIBLE && label.toString().startsWith(kind)) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * Clicks the bar's second child, its Close button, then runs the looper so the dismissal is
     * handled.
     */
    private static void close(View adView) {
        ((ViewGroup) adView).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteConfigOverwritesRepeatedIdsAndSurvivesFailedRequest() throws Exception {
        // AD_7 appears twice, so the map keeps two keys, and the later value, 45, wins.
        GameScreen.open("AD_11=100,AD_7=30,AD_7=45");
        assertEquals(2, BusinessAd.eventMap.size());
        assertEquals("45", BusinessAd.eventMap.get("AD_7"));

        // With no config property the reload fails, and the map from the first load stays as it
        // was.
        System.clearProperty("hn.customData");
        ad.loadEventData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, BusinessAd.eventMap.size());
        assertEquals("45", BusinessAd.eventMap.get("AD_7"));
    }

    @Test
    public void gatesFollowTheirPercentagesAndDefaults() {
        List<BooleanSupplier> gates = Arrays.asList(ad::isOpenAd, ad::isOpenLevel, ad::isShowFullAd,
                ad::isShowInterAd, ad::isShowInter2Ad, ad::isShowInter3Ad, ad::isShowTimingAd,
                ad::isShowBackInter3Ad, ad::isShowFeedAd, ad::isShowFeedAd2, ad::isShowFeedIconAd,
                ad::isShowBackFullAd, ad::isShowBackRewardAd);
        // With an empty map every gate is off, the insert time falls back to the caller's 90, and
        // the cool time is 0.
        BusinessAd.eventMap.clear();
        gates.forEach(gate -> assertFalse(gate.getAsBoolean()));
        assertEquals(90, ad.getTimingInsertTime(90));
        assertEquals(0, ad.getTimingCoolTime());

        // AD_3 set to 100 on its own still leaves every gate off and the insert time at its
        // default.
        BusinessAd.eventMap.put("AD_3", "100");
        gates.forEach(gate -> assertFalse(gate.getAsBoolean()));
        assertEquals(90, ad.getTimingInsertTime(90));

        // AD_0 to AD_11 all get the same value: "100" turns every gate on, while "0" and the
        // non-numeric "x" turn every gate off.
        for (String value : new String[] {"100", "0", "x"}) {
            for (int i = 0; i <= 11; i++) {
                BusinessAd.eventMap.put("AD_" + i, value);
            }
            gates.forEach(gate -> assertEquals(value.equals("100"), gate.getAsBoolean()));
        }
        // After the loop, AD_4 and AD_7 hold "x", so a non-numeric value still gives the default
        // 90 and a cool time of 0.
        assertEquals(90, ad.getTimingInsertTime(90));
        assertEquals(0, ad.getTimingCoolTime());
        // Numeric values are used as they stand: AD_4 at 60 replaces the default 90, and AD_7 at
        // 30 becomes the cool time.
        BusinessAd.eventMap.put("AD_4", "60");
        BusinessAd.eventMap.put("AD_7", "30");
        assertEquals(60, ad.getTimingInsertTime(90));
        assertEquals(30, ad.getTimingCoolTime());
    }

    @Test
    public void interstitialChecksSwitchRewardCoolDownAndShowing() throws Exception {
        // AD_7=30 without AD_11: the first interstitial is refused, and the first message is
        // logged.
        GameScreen.open("AD_7=30");
        ad.showInterstitialAd("");
        assertEquals("屏蔽广告...", lastLog());

        // With AD_11 on, a loaded reward video is shown, and an interstitial asked for during it
        // only logs.
        BusinessAd.eventMap.put("AD_11", "100");
        ad.loadRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        ad.showRewardVideoAd(new Recorder());
        assertEquals(1, dialogs());
        ad.showInterstitialAd("");
        assertEquals("激励展示中---->", lastLog());
        closeDialog();

        // Right after the reward closes, AD_7's 30 s interval refuses the next interstitial; AD_7
        // at -1 then lets one show.
        ad.showInterstitialAd("");
        assertEquals("插屏间隔过短...", lastLog());
        BusinessAd.eventMap.put("AD_7", "-1");
        ad.showInterstitialAd("");
        assertEquals(2, dialogs());
        // A second interstitial while the first is still open only logs and adds no dialog.
        ad.showInterstitialAd("");
        assertEquals("插屏展示中---->", lastLog());
        assertEquals(2, dialogs());
    }

    @Test
    public void interstitial2ReportsFailureWhenOffOrShowing() throws Exception {
        // With no config, the call fails at once through the caller's listener.
        GameScreen.open(null);
        Recorder off = new Recorder();
        ad.showInterstitialAd2("", off);
        assertEquals(Arrays.asList("failed"), off.events);

        BusinessAd.eventMap.put("AD_11", "100");
        Recorder first = new Recorder();
        ad.showInterstitialAd2("", first);
        assertEquals(1, dialogs());
        assertEquals(Arrays.asList("show"), first.events);
        // A second call while the first dialog is still open reports failed instead of showing.
        Recorder second = new Recorder();
        ad.showInterstitialAd2("", second);
        assertEquals(Arrays.asList("failed"), second.events);
    }

    @Test
    public void fullVideoShowsWhenReadyElseLoads() throws Exception {
        GameScreen.open("AD_11=100");
        // The first call shows at once; the second, with that ad used up and its dialog open, adds
        // no dialog and only loads, so showFullVideoAd2 then finds an ad ready.
        ad.showFullVideoAd();
        assertEquals(1, dialogs());
        ad.showFullVideoAd();
        assertEquals(1, dialogs());
        Recorder shown = new Recorder();
        ad.showFullVideoAd2(shown);
        assertEquals(2, dialogs());
        assertEquals(Arrays.asList("show"), shown.events);

        // That show used the loaded ad, so the next call fails; with AD_11 at 0 it fails as well.
        Recorder notReady = new Recorder();
        ad.showFullVideoAd2(notReady);
        assertEquals(Arrays.asList("failed"), notReady.events);
        BusinessAd.eventMap.put("AD_11", "0");
        Recorder off = new Recorder();
        ad.showFullVideoAd2(off);
        assertEquals(Arrays.asList("failed"), off.events);
    }

    @Test
    public void rewardVideoLoadsThenShowsAndHoldsOtherAdsBackUntilClosed() throws Exception {
        GameScreen.open("AD_11=100,AD_1=100");
        Recorder reward = new Recorder();
        // The first call finds no reward ready and only loads; the second call shows it.
        ad.showRewardVideoAd(reward);
        assertEquals(0, dialogs());
        ad.showRewardVideoAd(reward);
        assertEquals(1, dialogs());

        // While the reward is open, interstitial, full video and timing insert show nothing, and
        // showFullVideoAd2 reports failed.
        ad.showInterstitialAd("");
        ad.showFullVideoAd();
        ad.showTimingInsertAd();
        assertEquals(1, dialogs());
        Recorder full = new Recorder();
        ad.showFullVideoAd2(full);
        assertEquals(Arrays.asList("failed"), full.events);

        // Closing passes show, reward and dismissed to the caller, in that order, and after that
        // other ads can show again.
        closeDialog();
        assertEquals(Arrays.asList("show", "reward", "dismissed"), reward.events);
        ad.showFullVideoAd();
        assertEquals(2, dialogs());
    }

    @Test
    public void bannersShowOneAtATimeAndComeBack() throws Exception {
        GameMainActivity game = GameScreen.open("AD_11=100");
        // A second banner replaces the first on screen as a new view; asking for the first again
        // hides the second and shows the first view again, not a rebuilt one.
        ad.showBannerAd();
        View banner = shown(game, "BANNER").get(0);
        ad.showBannerAd2();
        View banner2 = shown(game, "BANNER").get(0);
        assertNotSame(banner, banner2);
        ad.showBannerAd();
        assertEquals(Arrays.asList(banner), shown(game, "BANNER"));

        // forceBannerShow follows setBannerShow: false hides every banner, and true brings back
        // the first.
        ad.setBannerShow(false);
        ad.forceBannerShow();
        assertEquals(0, shown(game, "BANNER").size());
        ad.setBannerShow(true);
        ad.forceBannerShow();
        assertEquals(Arrays.asList(banner), shown(game, "BANNER"));

        // Closing a banner removes it; 30 s later one banner is back.
        close(banner);
        assertEquals(0, shown(game, "BANNER").size());
        idleFor(30);
        assertEquals(1, shown(game, "BANNER").size());

        // Once the activity finishes, a banner show fails and is logged, and a retry 5 s later
        // logs a second failure.
        game.finish();
        ad.showBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logged("banner onAdFailed"));
        idleFor(5);
        assertEquals(2, logged("banner onAdFailed"));
    }

    @Test
    public void feedsShowHideRebuildAndIconComesBack() throws Exception {
        GameMainActivity game = GameScreen.open("AD_11=100,AD_9=100");
        // Hiding the feed and showing it again gives a new view rather than the hidden one; the
        // second feed shows beside the first and hides on its own.
        ad.showFeedAd("");
        View feed = shown(game, "FEED").get(0);
        ad.hideFeedAd();
        assertEquals(0, shown(game, "FEED").size());
        ad.showFeedAd("");
        assertNotSame(feed, shown(game, "FEED").get(0));
        ad.showFeedAd2("");
        assertEquals(2, shown(game, "FEED").size());
        ad.hideFeedAd2();
        assertEquals(1, shown(game, "FEED").size());

        // The icon is the second visible feed view; closing it hides it, and it returns after 45
        // s.
        ad.showFeedIcon();
        View icon = shown(game, "FEED").get(1);
        close(icon);
        assertEquals(1, shown(game, "FEED").size());
        idleFor(45);
        assertEquals(2, shown(game, "FEED").size());

        // With AD_9 at 0, a closed icon stays away after the same 45 s.
        BusinessAd.eventMap.put("AD_9", "0");
        close(shown(game, "FEED").get(1));
        idleFor(45);
        assertEquals(1, shown(game, "FEED").size());

        // After the second feed and a reward video are asked for, running the looper logs exactly
        // one more feed ready.
        ad.showFeedAd2("");
        ad.showRewardVideoAd(new Recorder());
        long ready = logged("feed onAdReady");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ready + 1, logged("feed onAdReady"));
    }

    @Test
    public void exitRewardVideoShowsWhenReadyElseLoads() throws Exception {
        // With no config at all, the exit reward still shows: shown, then only loaded while used
        // up, then shown again.
        GameScreen.open(null);
        ad.showRewardExitVideoAd();
        assertEquals(1, dialogs());
        ad.showRewardExitVideoAd();
        assertEquals(1, dialogs());
        ad.showRewardExitVideoAd();
        assertEquals(2, dialogs());
    }

    @Test
    public void timedAdsRunAd5InterstitialsThenAFullVideoAndWaitForReward() throws Exception {
        // AD_5=1: the loop waits 90 s, shows one interstitial, and 90 s after that closes it shows
        // a full video.
        GameScreen.open("AD_11=100,AD_5=1");
        idleFor(89);
        assertEquals(0, dialogs());
        idleFor(1);
        assertEquals(1, logged("interstitial onAdShow"));
        closeDialog();
        idleFor(90);
        assertEquals(1, logged("fullVideo onAdShow"));
        closeDialog();

        // While a reward video is open at the 90 s mark, no interstitial shows; after the reward
        // closes, the next one follows 90 s later.
        ad.loadRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        ad.showRewardVideoAd(new Recorder());
        idleFor(90);
        assertEquals(1, logged("interstitial onAdShow"));
        closeDialog();
        idleFor(90);
        assertEquals(2, logged("interstitial onAdShow"));
    }

    @Test
    public void userShownAdsDoNotRestartTheTimedLoopAgain() throws Exception {
        // AD_7=-1 removes the interval. An interstitial the user asks for between timed ones does
        // not restart the loop: the next timed step is still the full video, and a user full video
        // then leads on to a timed interstitial.
        GameScreen.open("AD_11=100,AD_5=1,AD_7=-1");
        idleFor(90);
        closeDialog();
        ad.showInterstitialAd("");
        closeDialog();
        idleFor(90);
        assertEquals(2, logged("interstitial onAdShow"));
        assertEquals(1, logged("fullVideo onAdShow"));
        closeDialog();
        ad.showFullVideoAd();
        closeDialog();
        idleFor(90);
        assertEquals(3, logged("interstitial onAdShow"));
    }

    @Test
    public void timingInsertAdFallsBackToTwoInterstitialsOnBadAd5() throws Exception {
        // A non-numeric AD_5 falls back to two interstitials before the full video; without AD_1
        // set, the call shows nothing.
        GameScreen.open("AD_11=100,AD_5=x");
        ad.showTimingInsertAd();
        assertEquals(0, dialogs());

        BusinessAd.eventMap.put("AD_1", "100");
        for (int i = 0; i < 2; i++) {
            ad.showTimingInsertAd();
            assertEquals(i + 1, dialogs());
            closeDialog();
        }
        ad.showTimingInsertAd();
        assertEquals(3, dialogs());
        assertEquals(2, logged("interstitial onAdShow"));
        assertEquals(1, logged("fullVideo onAdShow"));
    }
}
