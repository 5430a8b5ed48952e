/*
 * Checks the start chain screen by screen: the notice opens the activity named by the game_main
 * meta-data unless it is not the task root or the device check flags the device, and the splash
 * opens the game screen when its timer ends.
 */
package com.galrarex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.solrivel.union.hnunionsdkdemo.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** The notice, its device check, and the splash that opens the game screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void noticeStartsTheActivityNamedByGameMain() {
        NoticeSplashActivity notice = Robolectric.setupActivity(NoticeSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GameSplashActivity.class.getName(),
                shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noticeNotTaskRootClosesAndStartsNothing() {
        ActivityController<NoticeSplashActivity> controller = Robolectric.buildActivity(NoticeSplashActivity.class);
        // The notice is marked as not task root before setup, so it sees this from its first
        // lifecycle call, then finishes and starts nothing.
        shadowOf(controller.get()).setIsTaskRoot(false);
        NoticeSplashActivity notice = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notice.isFinishing());
        assertNull(shadowOf(notice).getNextStartedActivity());
    }

    @Test
    public void noticeOnEmulatorShowsDialogWhoseButtonKillsTheProcess() {
        // A fingerprint starting with "generic" is one that YdCheckUtils.Check flags.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        NoticeSplashActivity notice = Robolectric.setupActivity(NoticeSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog holds the chain: nothing is started and the notice stays open until its
        // button kills the process.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异常设备", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(notice).getNextStartedActivity());
        assertFalse(notice.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashEndsThenOpensGameScreen() {
        GameSplashActivity splash = Robolectric.setupActivity(GameSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after setup the splash has started nothing; its end is 3 s away.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // After 3 s of looper time, the splash starts GameMainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(GameMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
