/*
 * Checks the user center and account binding and deletion through ExampleScript. script() runs
 * init and then logs in as a guest or registers an email account before the test's own lines.
 * Steps such as "tap id", "type id text", "screen" and "back" act on the current screen. The
 * outputs record started activities, server requests, toasts and game callbacks. Some tests also
 * drive SDK objects directly, and static state that would outlive a test is reset.
 */
package com.quickgame.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;
import com.qk.example.ExampleScript;
import com.qk.unity.QuickUnityPlayerProxyActivity;
import com.quickgame.android.sdk.activity.TrashAccountActivity;
import com.torrelia.login.AccountBindHelper;
import com.torrelia.login.GameConfigHolder;
import com.torrelia.login.TrashAccountConfirmFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * The line recorded when the user center activity starts.
     */
    private static final String UC = "start com.quickgame.android.sdk.user.activity.UserCenterActivity";

    private static List<String> play(String email, String... lines) throws Exception {
        return new ExampleScript().play(script(email, lines));
    }

    /** Init, then a guest login (no email) or a registration with that email, then the lines. */
    private static List<String> script(String email, String... lines) {
        List<String> all = new ArrayList<>(Arrays.asList("call\tsetUnityGameObjectName\tGame", "call\tdoInit"));
        if (email == null) {
            all.add("call\trequestFreeLogin");
        } else {
            // Registers with password abc12345, sending the email code before submitting.
            all.addAll(Arrays.asList("call\trequestLogin", "tap\ttv_register", "type\tet_email\t" + email,
                    "type\tet_password\tabc12345", "tap\tbtn_send_code", "type\tet_code\t{code}", "tap\tbtn_submit"));
        }
        all.addAll(Arrays.asList(lines));
        return all;
    }

    /**
     * Matches a prefix, not a whole-line pattern.
     */
    private static boolean has(List<String> out, String start) {
        return out.stream().anyMatch(l -> l.startsWith(start));
    }

    @Test
    public void userCenterWaitsForInit() throws Exception {
        GameConfigHolder.INSTANCE.setInitData(null); // another test class may have initialised this JVM
        // The script runs no init, so the user center must not start.
        List<String> out = new ExampleScript().play(Arrays.asList("call\trequestUserCenter"));
        assertFalse(out.contains(UC));
        // The refusal is logged under the GSILoginManager tag.
        assertTrue(ShadowLog.getLogsForTag("GSILoginManager").get(0).msg.contains("init not success"));
    }

    @Test
    public void vkAndTikTokBindThroughTheirActivityResults() throws Exception {
        // Both binds complete through the game activity's results, and the bind info afterwards
        // shows both as bound.
        List<String> out = play("uc9@x.co", "call\trequestUserCenter", "tap\tbind_vk", "tap\tbind_tiktok",
                "call\trequestGetUserBindInfo");
        String info = out.stream().filter(l -> l.startsWith("return {")).findFirst().get();
        assertTrue(info.contains("\"bindVk\":true") && info.contains("\"bindTikTok\":true"));
    }

    @Test
    public void facebookBindFromUserCenterAndCustomerService() throws Exception {
        // "screen" lists the current screen's views, so the bind_facebook button must read
        // "Facebook: bound". Tapping customer_service sends CustomerServiceClicked to the game and
        // leaves the proxy activity showing.
        List<String> out = play("uc1@x.co", "call\trequestUserCenter", "tap\tbind_facebook", "screen",
                "call\trequestGetUserBindInfo", "tap\tcustomer_service", "screen");
        assertTrue(out.contains(UC));
        assertTrue(has(out, "unity onBindSuccess {\"uid\":\"100001\",\"bindFacebook\":true"));
        assertTrue(out.contains("  bind_facebook Button Facebook: bound"));
        assertTrue(has(out, "return {\"uid\":\"100001\",\"bindFacebook\":true"));
        assertTrue(out.contains("unity CustomerServiceClicked"));
        assertTrue(out.contains("screen QuickUnityPlayerProxyActivity"));
    }

    @Test
    public void guestBindsEmailThenBoundEmailAndUnknownTypesOpenNothing() throws Exception {
        List<String> out = play(null, "call\trequestUserCenter", "tap\tbind_email", "type\tet_email\tuc2@x.co",
                "type\tet_password\tabc12345", "tap\tbtn_submit", "tap\tbind_email", "call\trequestBindUser\tplayer2");
        // The email bind reaches the server with uid 100001 and code 000000, after
        // BindEmailActivity has started.
        int bind = out.indexOf("server bindEmail uid=100001 uc2@x.co 000000");
        assertTrue(bind > out.indexOf("start com.quickgame.android.sdk.activity.BindEmailActivity"));
        List<String> after = out.subList(bind, out.size());
        // From the bind onwards, three onBindSuccess lines report bindEmail true and no activity
        // starts, so tapping bind_email once bound opens nothing.
        assertEquals(3, after.stream().filter(l -> l.contains("onBindSuccess") && l.contains("\"bindEmail\":true")).count());
        assertFalse(has(after, "start "));
        assertTrue(after.contains("server bindUser uid=100001 player2"));
        // requestBindUser changes the user name to player2, both on the server and in the local
        // user info.
        assertEquals("player2", SdkManager.getInstance().getUserInfo().getUserName());

        ShadowActivity game = shadowOf(SdkManager.getInstance().getActivity());
        while (game.getNextStartedActivity() != null) ;
        AccountBindHelper.INSTANCE.bindOpenAccount("99");
        assertNull(game.getNextStartedActivity());
    }

    @Test
    public void servicesAndPrivacyLineOnlyWhenTheGameAsks() throws Exception {
        String line = "  services_privacy TextView Terms of Service | Privacy Policy";
        List<String> out = play(null, "call\trequestUserCenter", "screen");
        assertTrue(out.contains("screen UserCenterActivity") && !out.contains(line));
        try {
            List<String> all = script(null, "call\trequestUserCenter", "screen");
            // Calling showServicesAndPrivacyPolicy first makes the terms and privacy line appear.
            all.add(0, "call\tshowServicesAndPrivacyPolicy");
            assertTrue(new ExampleScript().play(all).contains(line));
        } finally {
            // The flag is static and would otherwise stay set for later tests in this JVM.
            ReflectionHelpers.setStaticField(QuickUnityPlayerProxyActivity.class, "showServicesAndPrivacyPolicy", false);
        }
    }

    @Test
    public void floatButtonOpensUserCenterUntilClosed() throws Exception {
        // The float button QG shows on the game screen and opens the user center when tapped. It
        // is gone from the last screen after requestCloseFloat.
        List<String> out = play(null, "call\trequestShowFloat", "screen", "tap\tQG", "back",
                "call\trequestCloseFloat", "screen");
        assertTrue(out.contains("  - Button QG"));
        assertTrue(out.contains(UC));
        assertFalse(out.subList(out.lastIndexOf("screen QuickUnityPlayerProxyActivity"), out.size()).contains("  - Button QG"));
    }

    @Test
    public void trashNeedsTheExactTextThenLogsOutForGood() throws Exception {
        // The lowercase text leaves the confirm button disabled, so the first tap ends in the
        // error given to play. The exact text then deletes the account.
        List<String> out = new ExampleScript().play(script("uc3@x.co", "call\trequestUserTrash",
                "type\tet_input\tdelete my account", "tap\thw_btn_destroy_account_yes", "type\tet_input\tDelete my account",
                "tap\thw_btn_destroy_account_yes", "call\trequestLogin", "type\tet_email\tuc3@x.co",
                "type\tet_password\tabc12345", "tap\tbtn_login"), "error no enabled view hw_btn_destroy_account_yes");
        // The game hears of the logout only after the server deletion, and signing in again with
        // the same credentials fails with 1002.
        assertTrue(out.indexOf("unity onLogoutSuccess success") > out.indexOf("server deleteAccount uid=100001"));
        assertTrue(out.contains("toast Your account has been deleted."));
        assertTrue(out.contains("server error 1002 wrong email or password"));
    }

    @Test
    public void trashNoUiLogsOutForGood() throws Exception {
        List<String> out = play("uc4@x.co", "call\trequestUserTrashNoUI", "call\trequestLogin",
                "type\tet_email\tuc4@x.co", "type\tet_password\tabc12345", "tap\tbtn_login");
        // The same checks hold without the confirmation screen.
        assertTrue(out.indexOf("unity onLogoutSuccess success") > out.indexOf("server deleteAccount uid=100001"));
        assertTrue(out.contains("server error 1002 wrong email or password"));
    }

    @Test
    public void trashRefusalsToastAndClose() throws Exception {
        // Without a login the deletion is refused: a short toast shows "invalid token" and the
        // game screen returns.
        List<String> out = new ExampleScript().play(Arrays.asList("call\tdoInit", "call\trequestUserTrash",
                "type\tet_input\tDelete my account", "tap\thw_btn_destroy_account_yes", "screen"));
        assertTrue(out.contains("toast invalid token"));
        assertTrue(out.contains("screen QuickUnityPlayerProxyActivity"));
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // Built directly, the screen's first fragment takes a failure with code 40082: its message
        // shows as a long toast and the screen finishes.
        TrashAccountActivity screen = Robolectric.buildActivity(TrashAccountActivity.class).setup().get();
        ((TrashAccountConfirmFragment) screen.getFragmentManager().getFragments().get(0)).onTrashFailed(40082, "wait");
        assertEquals("wait", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(screen.isFinishing());
    }
}
