/*
 * Checks GameMainActivity's page and its JavaToJs bridge: what the static webview loads, how page
 * messages reach BusinessAd and come back as javascript: URLs, and how meta-data values are read.
 */
package com.solrivel.union.hnunionsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galrarex.main.BusinessAd;
import com.ydsu.IdentifierGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game screen, its page and the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    /**
     * The page that every game screen loads first.
     */
    private static final String PAGE = "file:///android_asset/web/index.html";

    private static String lastUrl() {
        // Reads the static webview field, so it shows the URL last loaded by the most recent game
        // screen.
        return shadowOf(GameMainActivity.webview).getLastLoadedUrl();
    }

    @Test
    public void gameScreenLoadsPageWithBridgeAndOpensOtherLevel() throws Exception {
        // AD_0=100 alone turns on the other-level call, which is sent one second after the page
        // loads.
        GameMainActivity game = GameScreen.open("AD_0=100");

        WebView view = game.findViewById(IdentifierGetter.getIDIndentifier(game, "wv"));
        assertSame(view, GameMainActivity.webview);
        assertSame(game.javaToJs, shadowOf(view).getJavascriptInterface("JavaToJs"));
        assertEquals(PAGE, lastUrl());
        // The window carries FLAG_FULLSCREEN, and BusinessAd reports game login once the screen is
        // up.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(BusinessAd.getInstance().getGameLogin());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:window.openOtherLevel()", lastUrl());
    }

    @Test
    public void noConfigNoOtherLevel() throws Exception {
        // Without AD_0, no openOtherLevel call follows and the page URL stays the last one loaded.
        GameScreen.open(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PAGE, lastUrl());
    }

    @Test
    public void pageRewardVideoRewardsThenReportsCloseAndFailure() throws Exception {
        GameMainActivity game = GameScreen.open(null);
        List<String> calls = new ArrayList<>();
        // Swaps the bridge's webview for one that records URLs instead of loading them, so the
        // callbacks can be read in order.
        game.javaToJs.wv = new WebView(game) {
            @Override
            public void loadUrl(String url) {
                calls.add(url);
            }
        };
        game.javaToJs.onMessage("ShowRewarVideoAd"); // not ready yet: loads
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first message only loaded the reward; this one shows its dialog.
        game.javaToJs.onMessage("ShowRewarVideoAd");
        shadowOf(Looper.getMainLooper()).idle();

        // Closing the reward reports onReward first, then onfail for the close.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("javascript:window.onReward()", "javascript:window.onfail()"), calls);

        calls.clear();
        // Once the screen is finishing, the ad fails and only onfail comes back.
        game.finish();
        game.javaToJs.onMessage("ShowRewarVideoAd");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("javascript:window.onfail()"), calls);
    }

    @Test
    public void pageFullScreenShowsWhenAd11Passes() throws Exception {
        // With AD_11 on, the page's full-screen request shows a dialog; without config the request
        // is dropped.
        GameMainActivity game = GameScreen.open("AD_11=100");
        game.javaToJs.onMessage("ShowFullScreen");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageFullScreenDroppedWithoutConfig() throws Exception {
        GameMainActivity game = GameScreen.open(null);
        game.javaToJs.onMessage("ShowFullScreen");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageLogIsLogged() throws Exception {
        GameMainActivity game = GameScreen.open(null);
        // Page logs go to the galrarex tag with the "[JsLog]:" prefix.
        game.javaToJs.Log("hello");
        assertTrue(ShadowLog.getLogsForTag("galrarex").stream().anyMatch(l -> l.msg.equals("[JsLog]:hello")));
    }

    @Test
    public void metaDataValueDefaultOrEmpty() throws Exception {
        GameMainActivity game = GameScreen.open(null);
        // Adds a key with an empty value to the app's meta-data for the empty case below.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("empty", "");

        // A set value is returned; a missing or empty one gives the default, while a null context
        // or an empty key gives an empty string.
        assertEquals("com.galrarex.main.GameSplashActivity",
                GameMainActivity.getMetaDataFromApplication(game, "game_main", "d"));
        assertEquals("d", GameMainActivity.getMetaDataFromApplication(game, "missing", "d"));
        assertEquals("d", GameMainActivity.getMetaDataFromApplication(game, "empty", "d"));
        assertEquals("", GameMainActivity.getMetaDataFromApplication(null, "game_main", "d"));
        assertEquals("", GameMainActivity.getMetaDataFromApplication(game, "", "d"));
    }
}
