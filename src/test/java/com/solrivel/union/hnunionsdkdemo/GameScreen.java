/*
 * Rebuilds a clean game screen for each test: it resets BusinessAd's instance fields from a newly
 * constructed object, clears its static map, writes the given events as a customEvents JSON file
 * named by the hn.customData property, then sets up GameMainActivity and runs the tasks it posted.
 */
package com.solrivel.union.hnunionsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrarex.main.BusinessAd;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: opens the game screen as the app does, with the remote config handed in through
 * the stand-in's hn.customData file. BusinessAd is a process-wide singleton, so its state is
 * first set back to that of a new instance, and each test builds its ads on its own activity.
 */
public class GameScreen {

    /** config: the events as "AD_0=100,AD_11=0" pairs, or null for no config file. */
    public static GameMainActivity open(String config) throws Exception {
        // The private constructor is opened by reflection; static fields are left alone, so
        // eventMap is cleared by hand below.
        Constructor<BusinessAd> constructor = BusinessAd.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        BusinessAd fresh = constructor.newInstance();
        for (Field field : BusinessAd.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(BusinessAd.getInstance(), field.get(fresh));
            }
        }
        BusinessAd.eventMap.clear();
        System.clearProperty("hn.customData");
        if (config != null) {
            StringBuilder events = new StringBuilder();
            for (String pair : config.split(",")) {
                // Each pair needs an "=", or kv[1] throws; for example, "AD_7=30" becomes
                // {"eventId":"AD_7","eventValue":"30"} inside the customEvents array.
                String[] kv = pair.split("=");
                events.append(events.length() > 0 ? "," : "")
                        .append("{\"eventId\":\"").append(kv[0]).append("\",\"eventValue\":\"").append(kv[1]).append("\"}");
            }
            File file = File.createTempFile("customData", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), ("{\"customEvents\":[" + events + "]}").getBytes(StandardCharsets.UTF_8));
            System.setProperty("hn.customData", file.getPath());
        }
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);
        // Runs the tasks posted during setup before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
