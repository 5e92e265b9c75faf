/*
 * Checks SDK initialisation through ExampleScript scripts. The game gets exactly one
 * onInitSuccess, even when it names its object after doInit. Adjust and AppsFlyer start only for a
 * product code that has tokens, and failures carry the server's or the network's reason. One test
 * also checks the lifecycle order of the game activity. Tests change the product code in the
 * metadata, or set the example.noServer system property, before playing.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import com.qk.example.ExampleScript;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @After
    public void serverBack() {
        // System properties outlive a test in the same JVM, so the no-server switch is cleared
        // after every test.
        System.clearProperty("example.noServer");
    }

    /**
     * Lines are passed as written, with tabs, and no game-object line is added.
     */
    private static List<String> play(String... lines) throws Exception {
        return new ExampleScript().play(Arrays.asList(lines));
    }

    /**
     * Rewrites QKproductCode in the app's metadata, so the next doInit runs for another product.
     */
    private static void productCode(String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.qk.unity").applicationInfo.metaData.putString("QKproductCode", value);
    }

    @Test
    public void initSucceedsAndIsReplayedOnceWhenTheNameComesLater() throws Exception {
        // requestLogout first: another test class may have left a user logged in in this JVM.
        List<String> out = play("call\trequestLogout", "call\tdoInit", "call\tsetUnityGameObjectName\tGame",
                "call\tsetUnityGameObjectName\tGame", "call\tgetChannelId", "call\trequestCheckLoginValid", "call\tgetUserId_2");
        // Naming the object twice after doInit still gives exactly one onInitSuccess.
        assertEquals(1, Collections.frequency(out, "unity onInitSuccess {}"));
        // These are channel 1, not logged in after the logout, and an empty user id.
        assertTrue(out.containsAll(Arrays.asList("return 1", "return false", "return ")));
        // The default product code starts Adjust in sandbox and AppsFlyer, each with its token.
        assertTrue(out.contains("adjust init adj10001token sandbox"));
        assertTrue(out.contains("appsflyer init af10001devkey"));
    }

    @Test
    public void theGameActivityIsStartedOnceBeforeItIsResumed() throws Exception {
        List<String> seen = new ArrayList<>();
        // Records the lifecycle of every activity, so a second start or resume of the game
        // activity would show up as extra entries.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { seen.add("created"); }
            public void onActivityStarted(Activity a) { seen.add("started"); }
            public void onActivityResumed(Activity a) { seen.add("resumed"); }
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        play("call\tsetUnityGameObjectName\tGame");
        assertEquals(Arrays.asList("created", "started", "resumed"), seen);
    }

    @Test
    public void trackersStayOffWithoutTokens() throws Exception {
        productCode("QK10002");
        // With QK10002, init succeeds and the channel is 2, but neither tracker starts.
        List<String> out = play("call\tsetUnityGameObjectName\tGame", "call\tdoInit", "call\tgetChannelId");
        assertTrue(out.containsAll(Arrays.asList("unity onInitSuccess {}", "return 2")));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("adjust init") || l.startsWith("appsflyer init")));
    }

    @Test
    public void unknownProductFailsWithTheServersReason() throws Exception {
        productCode("QK99999");
        List<String> out = play("call\tsetUnityGameObjectName\tGame", "call\tdoInit");
        // The reason drops the "QK" prefix: QK99999 gives "unknown product code 99999".
        assertTrue(out.contains("unity onInitFailed {\"msg\":\"unknown product code 99999\"}"));
    }

    @Test
    public void noServerFailsWithTheNetworkError() throws Exception {
        System.setProperty("example.noServer", "true");
        // The failure happens before the game names its object, and it must still reach the game
        // afterwards.
        List<String> out = play("call\tdoInit", "call\tsetUnityGameObjectName\tGame");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("unity onInitFailed {\"msg\":\"network error")));
    }
}
