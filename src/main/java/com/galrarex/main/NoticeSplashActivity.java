/*
 * Gate screen shown before the game: it shows a notice layout, waits three seconds, then either
 * blocks the device with a dialog or launches the activity named by the manifest meta-data key
 * game_main. Layout and view IDs are resolved by name at runtime through IdentifierGetter, so the
 * named resources must exist in the app. The hasEnterGame flag keeps this instance from launching
 * the game more than once.
 */
package com.galrarex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.ydsu.IdentifierGetter;

public class NoticeSplashActivity extends Activity {
    /**
     * Set only after startActivity succeeds; read and written on the UI thread inside
     * startMainActivity.
     */
    boolean hasEnterGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, for example when it is relaunched while
        // the app is already running, it closes at once instead of starting the game a second
        // time.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(IdentifierGetter.getLayoutIndentifier(this,"activity_notice"));
        final LinearLayout layout = findViewById(IdentifierGetter.getIDIndentifier(this,"activity_splash"));
        findViewById(IdentifierGetter.getIDIndentifier(this,"id_year_view"));

        // 透明动画效果
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(3000);
        layout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The game starts only when check() returns false; on true, the dialog it showed
                // stays up instead.
                if (!check(NoticeSplashActivity.this)) {
                    startMainActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns true and shows a non-game dialog when YdCheckUtils.Check flags the device; its only
     * button ends the app's process.
     */
    public boolean check(Context context) {
        if (YdCheckUtils.Check(context)) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            mBuilder.setTitle("异常设备");
            mBuilder.setMessage("请使用正常设备登录!!!");
            mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            mBuilder.show();
            // Tells the caller that the device was flagged, so onAnimationEnd does not go on to
            // launch the game.
            return true;
        }
        return false;
    }

    public void startMainActivity() {
        // Posted to the UI thread so the flag check, startActivity and finish run together on one
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Guards against a second call after the game has already been launched from
                    // this instance.
                    if (hasEnterGame) {
                        return;
                    }
                    // A missing package or a null metaData bundle throws here or on the next
                    // lines; the catch below swallows it, so the game is not launched and
                    // hasEnterGame stays false.
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo == null) {
                        return;
                    }
                    String clsName = String.valueOf(applicationInfo.metaData.getString("game_main"));
                    ComponentName componentName = new ComponentName(getPackageName(), clsName);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    // MAIN plus LAUNCHER with an explicit component starts the target the same way
                    // the home screen would.
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(componentName);
                    startActivity(intent);
                    // Finishes this gate so Back from the game does not return here.
                    finish();
                    hasEnterGame = true;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            }
        });
    }
}
