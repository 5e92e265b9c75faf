/*
 * Robolectric tests of the email login screen and the SDK login calls, each run as a script
 * through ExampleScript. play puts the init steps first, splits the step strings into
 * tab-separated lines and returns the printed output. Tests check that output by exact line or by
 * prefix count. The AccountStore singleton, the SdkManager user and the static agreement flag
 * outlive a run, and the After method resets the last two. host is only the latest run.
 */
package com.quickgame.android.sdk.login;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.qg.eventbus.EventBus;
import com.qk.example.ExampleScript;
import com.qk.unity.QuickUnityPlayerProxyActivity;
import com.quickgame.android.sdk.R;
import com.quickgame.android.sdk.SdkManager;
import com.torrelia.login.AccountStore;
import com.torrelia.login.LoginEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /**
     * Left open so count() matches every success for uid 100001, whatever fields follow; tests
     * append userName and openType to narrow it.
     */
    private static final String U1 = "unity onLoginSuccess {\"uid\":\"100001\"";
    /**
     * A process-wide singleton, so accounts it holds are seen by later plays in the same test;
     * nothing here clears it.
     */
    private final AccountStore store = AccountStore.Companion.getInstance();
    private ExampleScript host;

    @After
    public void loggedOutWithNoAgreementRow() {
        ReflectionHelpers.setStaticField(QuickUnityPlayerProxyActivity.class, "showLoginServicesAndPrivacyPolicy", false);
        SdkManager.getInstance().setUser(null);
    }

    /**
     * Step strings may join several steps with newlines, so register(...) alone becomes eight
     * script lines after the two setup ones.
     */
    private List<String> play(String... steps) throws Exception {
        List<String> lines = new ArrayList<>(asList("call\tsetUnityGameObjectName\tGame", "call\tdoInit"));
        for (String s : steps) lines.addAll(asList(s.split("\n")));
        host = new ExampleScript();
        return host.play(lines);
    }

    /**
     * Ends with a logout call. Later logins use abc123, so these tests rely on that being the
     * stored password.
     */
    private static String register(String email) {
        return "call\trequestLogin\ntap\ttv_register\ntype\tet_email\t" + email + "\ntap\tbtn_send_code\n"
                + "type\tet_code\t{code}\ntype\tet_password\tabc\u4e2d123\ntap\tbtn_submit\ncall\trequestLogout"; // ideograph dropped
    }

    /**
     * Only fills and submits the form; the login screen must already be open.
     */
    private static String login(String email, String password) {
        return "type\tet_email\t" + email + "\ntype\tet_password\t" + password + "\ntap\tbtn_login";
    }

    private static long count(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Test
    public void registerThenEmailLoginAfterAWrongPasswordThenLogout() throws Exception {
        List<String> out = play(register("e1@b.co"), "call\trequestLogin", login("e1@b.co", "wrong99"), "back",
                "call\trequestLogin", login("e1@b.co", "abc123"), "call\trequestCheckLoginValid",
                "call\trequestLogout", "call\tgetUserId_2", "call\trequestCheckLoginValid");
        // "return " with nothing after it is the empty uid expected from getUserId_2 after logout;
        // the back step is expected to give the cancel failure.
        assertTrue(out.containsAll(asList("unity onRegisterCallbackImpl {\"uid\":\"100001\",\"userName\":\"e1@b.co\"}",
                "unity callLoginTraceEventToGame {\"name\":\"REGISTER_SUCCESS\",\"msg\":\"null\"}",
                "toast wrong email or password", "return true", "return ",
                "return false", "unity onLoginFailed {\"stateCode\":2,\"msg\":\"cancel\"}",
                "unity callLoginTraceEventToGame {\"name\":\"LOGIN_FAILURE\",\"msg\":\"wrong email or password\"}")));
        // Two successes: the one the registration reports and the abc123 login; the wrong99
        // attempt adds none.
        assertEquals(2, count(out, U1 + ",\"userName\":\"e1@b.co\",\"openType\":\"13\""));
        assertEquals(2, count(out, "unity onLogoutSuccess"));
        // Two logins with one email still leave a single saved account.
        assertEquals("[e1@b.co]", store.getAccountData().getAccounts().toString());
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() throws Exception {
        List<String> out = play(register("p1@b.co"), "call\trequestLogin", "tap\ttv_forgot", "tap\tib_exit",
                "tap\ttv_forgot", "type\tet_email\tp1@b.co", "tap\ttv_submit", "type\tet_code\t000001",
                "type\tet_password\tnew456", "tap\ttv_submit", "type\tet_code\t{code}", "tap\ttv_submit",
                login("p1@b.co", "abc123"), login("p1@b.co", "new456"));
        // Code 000001 is refused first; the retyped code resets the password, then the old abc123
        // fails and new456 logs in.
        assertTrue(out.containsAll(asList("toast invalid verification code", "toast Password reset",
                "toast wrong email or password")));
        assertEquals(2, count(out, U1));
    }

    @Test
    public void autoLoginWithTheKeptTokenElseTheScreen() throws Exception {
        List<String> out = play("call\trequestFreeLogin", "call\trequestLogin", "call\trequestGetUserBindInfo");
        // No activity starts in com.quickgame: the free login and requestLogin both succeed
        // without a screen, which gives the two successes.
        assertEquals(0, count(out, "start com.quickgame"));
        assertEquals(2, count(out, U1));
        assertEquals(1, count(out, "return {\"uid\":\"100001\",\"bindFacebook\""));
        out = play("call\trequestLogin"); // a new server refuses the kept token
        // The refusal opens the login screen once and is reported to the game once.
        assertEquals(1, count(out, "start com.quickgame.android.sdk.login.HWLoginActivity"));
        assertEquals(1, count(out, "unity callLoginTraceEventToGame {\"name\":\"TOKEN_LOGIN_FAILURE\""));
    }

    @Test
    public void guestIsTheSameForTheDevice() throws Exception {
        List<String> out = play("call\trequestFreeLogin", "call\tisUserGuest", "call\trequestLogout",
                "call\trequestLogin", "tap\ttv_guest_login");
        // The free login and the later guest tap both give uid 100001 as guest100001 with openType
        // 1.
        assertEquals(2, count(out, U1 + ",\"userName\":\"guest100001\",\"openType\":\"1\",\"isGuest\":true"));
        assertTrue(out.contains("return true"));
    }

    @Test
    public void invalidFieldsShowTipsAndAFailedLoginGivesTheButtonBack() throws Exception {
        List<String> out = play("call\trequestLogin", "tap\tbtn_login", "screen", "type\tet_email\tbad",
                "tap\tbtn_login", "screen", login("nobody@b.co", "abc123"));
        assertTrue(out.containsAll(asList("  tv_tips_email TextView Please enter your email.",
                "  tv_tips_password TextView Please enter your password.",
                "  tv_tips_email TextView The email address is invalid.", "toast wrong email or password")));
        // Only the last attempt reaches the server; the empty and the malformed emails stop at the
        // tips.
        assertEquals(1, count(out, "server login"));
        assertTrue(host.top().findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void agreementBlocksEveryActionUntilChecked() throws Exception {
        QuickUnityPlayerProxyActivity.showLoginServicesAndPrivacyPolicy();
        List<String> out = play("call\trequestLogin", "tap\tbtn_login", "tap\ttv_register", "tap\ttv_forgot",
                "tap\ttv_guest_login", "tap\tib_google", "tap\tib_facebook", "tap\tib_tiktok", "tap\tcb_agree", "tap\tib_exit");
        // Seven blocked taps, btn_login through ib_tiktok; ticking cb_agree and exiting show no
        // toast.
        assertEquals(7, count(out, "toast Please read and agree"));
        assertEquals(1, count(out, "server ")); // init only
        // A new run taps guest without cb_agree and still logs in, so the box ticked in the first
        // run is expected to carry over.
        assertEquals(1, count(play("call\trequestLogin", "tap\ttv_guest_login"), U1));
    }

    @Test
    public void codeRowAndCountdownFollowTheConfigAndTheEvents() throws Exception {
        List<String> out = play("call\trequestLogin", "tap\ttv_register", "screen", "type\tet_email\tc1@b.co",
                "tap\tbtn_send_code");
        assertTrue(out.contains("  ll_code LinearLayout"));
        View send = host.top().findViewById(R.id.btn_send_code);
        // Sending a code leaves the button disabled until the send_code.failed event below turns
        // it back on.
        assertFalse(send.isEnabled());
        EventBus.getDefault().post(new LoginEvent("send_code.failed", "send_code.failed"));
        assertTrue(send.isEnabled());
        // Changes the product code in the com.qk.unity metadata; the next play then shows no code
        // row and registers without a code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.qk.unity")
                .applicationInfo.metaData.putString("QKproductCode", "QK10002"); // regMailVerify false
        out = play("call\trequestLogin", "tap\ttv_register", "screen", "type\tet_email\tc2@b.co",
                "type\tet_password\tabc123", "tap\tbtn_submit");
        assertEquals(0, count(out, "  ll_code"));
        assertEquals(1, count(out, "unity onRegisterCallbackImpl"));
    }

    @Test
    public void oneSavedAccountIsPrefilledSeveralGiveTheDropdown() throws Exception {
        play();
        store.addAccount("one@b.co");
        List<String> out = play("call\trequestLogin", "screen");
        assertTrue(out.contains("  et_email EditText one@b.co"));
        assertEquals(0, count(out, "  fl_email_more"));
        store.addAccount("two@b.co");
        out = play("call\trequestLogin", "screen", "tap\tfl_email_more");
        assertTrue(out.containsAll(asList("  et_email EditText two@b.co", "  fl_email_more FrameLayout")));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.qg_img_login_info_delete).performClick();
        assertEquals("[one@b.co]", store.getAccountData().getAccounts().toString());
    }
}
