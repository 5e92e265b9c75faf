/*
 * Checks sharing through ExampleScript. Facebook link and photo shares report onShareSuccess or
 * onShareFailed to the game. TikTok and Instagram shares send intents whose files are content URIs
 * of the app's qgFileProvider. The second test then removes the regional TikTok package from the
 * shadow package manager and adds the global one with the same share filter.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import com.qk.example.ExampleScript;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Copies a drawable from the source tree, found relative to the working directory, to serve as
     * a 48x24 image.
     */
    private String png(File dir, String name) throws Exception {
        File f = new File(dir, name);
        Files.copy(Paths.get("src/main/res/drawable/hw_eye_open.png"), f.toPath());
        return f.getPath();
    }

    @Test
    public void facebookSharesReportTheOutcomeToTheGame() throws Exception {
        String img = png(app.getFilesDir(), "a.png");
        // The second share builds a Play Store link for com.qk.unity with the server and role ids.
        // The image path with a trailing "x" names no file, so exactly one photo share is made.
        List<String> out = new ExampleScript().play(Arrays.asList("call\tsetUnityGameObjectName\tGame",
                "call\trequestShareUrl\thttps://example.com/g\thi", "call\trequestShare\ts1\tr1",
                "call\trequestShareImg\tfile://" + img + "\thi", "call\trequestShareImg\tfile://" + img + "x\thi",
                "call\trequestShareUrl\t\thi"));
        assertTrue(out.containsAll(Arrays.asList("facebook share link https://example.com/g",
                "facebook share link https://play.google.com/store/apps/details?id=com.qk.unity&serverId=s1&roleId=r1",
                "facebook share photo 48x24", "unity onShareFailed")));
        assertEquals(2, Collections.frequency(out, "unity onShareSuccess"));
        assertEquals(1, out.stream().filter(l -> l.startsWith("facebook share photo")).count());
    }

    @Test
    public void tikTokAndInstagramGetTheProvidersContentUrisUnlessTikTokIsMissing() throws Exception {
        String a = png(app.getFilesDir(), "a.png");
        String b = png(app.getCacheDir(), "b.png");
        List<String> out = new ExampleScript().play(Arrays.asList("call\tsetUnityGameObjectName\tGame",
                "call\trequestShareToTikTok\t" + a, "call\trequestShareToTikTok2\t" + a + "," + b,
                "call\trequestShareToTikTokVideo\t" + a,
                "call\trequestShareToIns\t" + b, "call\trequestShareToTikTok\t/sdcard/c.png"));
        // Files under getFilesDir map to "files/" and files under getCacheDir map to "cache/". A
        // path outside these roots fails with FileProvider's message in a toast. The Instagram
        // intent has no package, written "-".
        String uri = "content://com.qk.unity.qgFileProvider/";
        assertTrue(out.containsAll(Arrays.asList("intent android.intent.action.SEND com.ss.android.ugc.trill image/* " + uri + "files/a.png",
                "intent android.intent.action.SEND_MULTIPLE com.ss.android.ugc.trill image/* " + uri + "files/a.png " + uri + "cache/b.png",
                "intent android.intent.action.SEND com.ss.android.ugc.trill video/* " + uri + "files/a.png",
                "intent android.intent.action.SEND - image/* " + uri + "cache/b.png",
                "toast Error sharing to TikTok:Failed to find configured root that contains /sdcard/c.png")));

        ExampleScript host = new ExampleScript();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName regional = new ComponentName("com.ss.android.ugc.trill", "com.ss.android.ugc.trill.ShareActivity");
        // The share filter is kept before the removal, so the global package can be given the same
        // one.
        IntentFilter share = pm.getIntentFiltersForActivity(regional).get(0);
        pm.removeActivity(regional);
        pm.removePackage("com.ss.android.ugc.trill");
        out = host.play(Arrays.asList("call\tsetUnityGameObjectName\tGame", "call\trequestShareToTikTok\t" + a));
        // Without the regional package, TikTok counts as missing and no intent is sent.
        assertTrue(out.contains("toast TikTok not installed"));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("intent")));

        ComponentName global = new ComponentName("com.zhiliaoapp.musically", "com.zhiliaoapp.musically.ShareActivity");
        pm.addActivityIfNotPresent(global);
        pm.addIntentFilterForActivity(global, share);
        // The same host is reused, and all three TikTok share kinds now target the global package.
        out = host.play(Arrays.asList("call\tsetUnityGameObjectName\tGame", "call\trequestShareToTikTok\t" + a,
                "call\trequestShareToTikTok2\t" + a, "call\trequestShareToTikTokVideo\t" + a));
        assertEquals(3, out.stream().filter(l -> l.matches("intent android.intent.action.SEND\\S* com.zhiliaoapp.musically .*")).count());
    }
}
