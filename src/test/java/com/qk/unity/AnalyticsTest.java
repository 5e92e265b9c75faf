/*
 * Drives an ExampleScript with tab-separated "call" lines and checks the text lines it records.
 * The tests cover the analytics trackers, TapDB, the install referrer, chat, review and permission
 * calls, and the JSON helpers of SDKUtils. script() turns '|' into tabs and names the game object
 * first. The tests then search the output for "unity ..." callbacks, "return ..." values and
 * tracker lines. Shadow changes made to the application stay in force for the rest of the test
 * that makes them.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import com.qk.example.ExampleScript;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The test application, whose shadow package manager and metadata the install-referrer and
     * SDKUtils tests use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays the steps (fields split by '|') after the game names its object. */
    private static List<String> play(ExampleScript host, String... steps) throws Exception {
        return host.play(script(steps));
    }

    /**
     * Only '|' is replaced, so "call|doInit" becomes "call\tdoInit" and a step cannot carry a
     * literal '|'. A trailing '|' leaves an empty last field, which the outputs show as "{}".
     */
    private static List<String> script(String... steps) {
        List<String> lines = new ArrayList<>(Arrays.asList("call\tsetUnityGameObjectName\tGame"));
        for (String s : steps) lines.add(s.replace('|', '\t'));
        return lines;
    }

    /**
     * String.matches must match the whole line, so patterns that check only a prefix end in ".*".
     */
    private static boolean has(List<String> out, String regex) {
        return out.stream().anyMatch(l -> l.matches(regex));
    }

    @Test
    public void trackersGetTheEventsAndGiveTheirIds() throws Exception {
        // The Adjust event t3 has the amount "x", so play is also given the NumberFormatException
        // line it expects. The Facebook value 2 is recorded as 2.0.
        List<String> out = new ExampleScript().play(script("call|doInit", "call|requestFacebookEvent|lvl|2|{\"n\":3}",
                "call|requestFacebookInitiatedCheckout|9.99|USD|gem|7|true|inapp|9.99", "call|requestFacebookPurchase|9.99|USD|",
                "call|requestAppsFlyerEvent|lvl|{\"a\":{\"b\":1}}", "call|requestAppsFlyerId", "call|requestAdjustEvent|t1|{\"level\":\"3\"}",
                "call|requestAdjustEvent|t2|tx|9.99|USD|{\"a\":1}", "call|requestAdjustEvent|t3|tx|x|USD",
                "call|requestAdjustAdRevenue|max|0.5|USD|2|net|unit|place|", "call|requestAdjustId",
                "call|requestFirebaseEvent|lvl|{\"a\":1}", "call|getFirebaseAppInstanceId"),
                "error java.lang.NumberFormatException: For input string: \"x\"");
        // The AppsFlyer id is the fourth space-separated word of the "appsflyer start" line, and
        // requestAppsFlyerId must return that same id.
        String afId = out.stream().filter(l -> l.startsWith("appsflyer start")).findFirst().get().split(" ")[3];
        assertTrue(out.containsAll(Arrays.asList("facebook event lvl 2.0 {n=3}", "facebook purchase 9.99 USD {}",
                "appsflyer event lvl {a={b=1}}", "return " + afId, "adjust event t1 {level=3}",
                "adjust event t2 revenue=9.99 USD transaction=tx {a=1}",
                "adjust adrevenue max revenue=0.5 USD impressions=2 network=net unit=unit placement=place {}",
                "firebase event lvl {a=1}")));
        // Only the first checkout parameters have a fixed order, so they are matched by pattern.
        // The Adjust and Firebase ids must be 32 lowercase hex digits.
        assertTrue(has(out, "facebook event fb_mobile_initiated_checkout 9.99 \\{amount=9.99,fb_content=gem,.*fb_currency=USD.*")
                && has(out, "unity onGetAdjustIdResult [0-9a-f]{32}") && has(out, "unity onGetFirebaseAppInstanceId [0-9a-f]{32}"));
    }

    @Test
    public void tapDbGetsPropertiesAsTheProxysRulesSay() throws Exception {
        // Eight TapDB calls give six lines. Empty properties become "{}" and malformed ones become
        // null for trackEvent, while the malformed registerStaticProperties and the empty userAdd
        // record nothing.
        List<String> out = play(new ExampleScript(), "call|requestTapDBTrackEvent|e|", "call|requestTapDBTrackEvent|e|{bad",
                "call|requestTapDBRegisterStaticProperties|{bad", "call|requestTapDBRegisterStaticProperties|{\"k\":1}",
                "call|requestTapDBUnregisterStaticProperty|k", "call|requestTapDBClearStaticProperties",
                "call|requestTapDBDeviceUpdate|{\"d\":1}", "call|requestTapDBUserAdd|");
        assertEquals(Arrays.asList("tapdb trackEvent e {}", "tapdb trackEvent e null", "tapdb registerStaticProperties {\"k\":1}",
                "tapdb unregisterStaticProperty k", "tapdb clearStaticProperties", "tapdb deviceUpdate {\"d\":1}"),
                out.stream().filter(l -> l.startsWith("tapdb")).collect(Collectors.toList()));
    }

    @Test
    public void installReferrerComesFromThePlayStoreAndItsOtherAnswersAreErrors() throws Exception {
        assertTrue(has(play(new ExampleScript(), "call|requestInstallReferrer"), "unity InstallReferrerOKImpl \\{\"instantExperienceLaunched\":"
                + "false,\"referrerClickTime\":0,\"appInstallTime\":[1-9][0-9]+,\"referrerUrl\":\"utm_source=google-play&utm_medium=organic\"}"));
        ExampleScript host = new ExampleScript();
        // An unbindable referrer service gives SERVICE_UNAVAILABLE, and each case gets its own
        // ExampleScript.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        assertTrue(play(host, "call|requestInstallReferrer").contains("unity InstallReferrerErrorImpl SERVICE_UNAVAILABLE"));
        host = new ExampleScript();
        // The unbindable action is still set here, yet removing com.android.vending yields
        // FEATURE_NOT_SUPPORTED.
        shadowOf(app.getPackageManager()).removePackage("com.android.vending");
        assertTrue(play(host, "call|requestInstallReferrer").contains("unity InstallReferrerErrorImpl FEATURE_NOT_SUPPORTED"));
    }

    @Test
    public void chatReviewAndPermissions() throws Exception {
        // The chat opens with user id u1 and nickname Nick from requestCustomInit, and "back"
        // leaves it. The two permission checks must give one true and one false.
        List<String> out = play(new ExampleScript(), "call|requestCustomInit|app|u1|user1|n1|Nick|note|3|ch|dev|Help",
                "call|requestGoChatActivity", "back", "call|requestOpenReview", "call|hasPermission|android.permission.INTERNET",
                "call|hasPermission|android.permission.CAMERA");
        assertTrue(out.containsAll(Arrays.asList("start com.qk.plugin.customservice.ChatActivity", "customservice chat u1 Nick",
                "unity oNOpenReviewFinish", "return true", "return false")));
    }

    @Test
    public void sdkUtilsConvertJsonAsTheirCallersTakeIt() {
        // Null, empty, malformed and array input each give an empty result from all three
        // converters, rather than an exception.
        for (String bad : new String[] {null, "", "{bad", "[1]"}) {
            assertTrue(SDKUtils.jsonStr2Bundle(bad).isEmpty() && SDKUtils.jsonStr2Map(bad).isEmpty()
                    && SDKUtils.jsonStr2StringMap(bad).isEmpty());
        }
        // In a Bundle, numbers keep their int or double type, an object becomes a nested Bundle
        // and an array becomes its JSON text. jsonStr2Map nests a Map, while jsonStr2StringMap
        // keeps the object as JSON text.
        String json = "{\"i\":1,\"d\":1.5,\"b\":true,\"o\":{\"k\":\"v\"},\"a\":[1]}";
        Bundle b = SDKUtils.jsonStr2Bundle(json);
        assertTrue(b.getInt("i") == 1 && b.getDouble("d") == 1.5 && b.getBoolean("b") && "[1]".equals(b.getString("a")));
        assertEquals("v", b.getBundle("o").getString("k"));
        assertEquals(Collections.singletonMap("k", "v"), SDKUtils.jsonStr2Map(json).get("o"));
        assertEquals("{\"k\":\"v\"}", SDKUtils.jsonStr2StringMap(json).get("o"));
        // QKproductCode is read from the app's metadata, and DEV_KEY comes back as an empty
        // string.
        assertEquals("QK10001", SDKUtils.getMetaData(app, "QKproductCode"));
        assertEquals("", SDKUtils.getMetaData(app, "DEV_KEY"));
    }
}
