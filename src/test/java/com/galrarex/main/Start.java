/*
 * Walks the app's start chain under Robolectric by following each start intent recorded on the
 * application until none is left, then sends back to the last screen.
 */
package com.galrarex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app with Robolectric as its host (mvn -B test-compile exec:exec): launches the
 * manifest's launcher activity, runs the main looper and opens each activity that is started in
 * turn, with the app's log on the console. Then the back key ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The exit code is 0 only when the single test passed, so an exception anywhere in the
        // chain fails the process.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        // Takes the first matching launcher activity in this package; with none declared, get(0)
        // throws and the run fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(packageName, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            System.out.println("=== opening " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Five seconds covers the splash's 3 s timer, so the next screen has been started
            // before it is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // This is null once a screen starts nothing more, which ends the loop; the loop always
            // runs at least once, so activity is set below.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("=== back key on " + activity.getClass().getName());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
