/*
 * Tests the provider sign-in buttons and the game-requested provider logins through scripted runs
 * of ExampleScript. Static SignInStandIn hooks set the outcome of the next sign-in before the run
 * that should see it. Tests then read the printed Unity callbacks, trace events and return values.
 */
package com.torrelia.login;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qk.example.ExampleScript;
import com.qk.stub.signin.SignInStandIn;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * Unlike the play in LoginScreenTest, steps are not split on newlines, so each argument is one
     * script line.
     */
    private static List<String> play(String... steps) throws Exception {
        List<String> lines = new ArrayList<>(asList("call\tsetUnityGameObjectName\tGame", "call\tdoInit"));
        lines.addAll(asList(steps));
        return new ExampleScript().play(lines);
    }

    private static List<String> tap(String button) throws Exception {
        return play("call\trequestLogin", "tap\t" + button);
    }

    /**
     * A null msg prints as null through string concatenation: trace("GOOGLE_LOGIN_CLICK", null)
     * ends in "msg":"null"}.
     */
    private static String trace(String name, String msg) {
        return "unity callLoginTraceEventToGame {\"name\":\"" + name + "\",\"msg\":\"" + msg + "\"}";
    }

    private static boolean loggedIn(List<String> out, String openType) {
        return out.stream().anyMatch(l -> l.startsWith("unity onLoginSuccess") && l.contains("\"openType\":\"" + openType + "\""));
    }

    @Test
    public void eachShownProviderButtonLogsInItsAccount() throws Exception {
        List<String> steps = new ArrayList<>();
        // Google is tapped twice, which gives five login and logout rounds in one run.
        for (String b : new String[]{"ib_google", "ib_facebook", "ib_vk", "ib_tiktok", "ib_google"}) {
            steps.addAll(asList("call\trequestLogin", "tap\t" + b, "call\tgetUserId_2", "call\trequestLogout"));
        }
        List<String> out = play(steps.toArray(new String[0]));
        // Each openType must appear at least once; this line does not tie them to particular
        // buttons.
        for (String openType : new String[]{"8", "6", "14", "27"}) assertTrue(openType, loggedIn(out, openType));
        // Of the five getUserId_2 answers, exactly two must be 100001.
        assertEquals(2, Collections.frequency(out, "return 100001"));
        assertTrue(out.containsAll(asList(trace("GOOGLE_LOGIN_CLICK", null), trace("GOOGLE_LOGIN_SUCCESS", null),
                trace("FACEBOOK_LOGIN_SUCCESS", null))));
    }

    @Test
    public void cancelAndErrorsReachTheGameAndAreDecoded() throws Exception {
        List<String> out = new ArrayList<>();
        // Each button gets three fresh runs: a cancel, a failure with denied and a failure with an
        // empty message.
        for (String button : new String[]{"ib_google", "ib_facebook", "ib_vk", "ib_tiktok"}) {
            SignInStandIn.nextCancel();
            out.addAll(tap(button));
            SignInStandIn.nextFail("denied");
            out.addAll(tap(button));
            SignInStandIn.nextFail(""); // VK and TikTok: no error extra
            out.addAll(tap(button));
        }
        // Four buttons per outcome: code 2 with cancel, 3 with denied and 3 with an empty msg,
        // where the third end plus the closing quote and brace gives "msg":""}.
        for (String end : new String[]{"2,\"msg\":\"cancel", "3,\"msg\":\"denied", "3,\"msg\":\""}) {
            assertEquals(end, 4, Collections.frequency(out, "unity onLoginFailed {\"stateCode\":" + end + "\"}"));
        }
        assertTrue(out.containsAll(asList(trace("GOOGLE_LOGIN_CANCEL", null), trace("GOOGLE_LOGIN_ERROR", "denied"),
                trace("FACEBOOK_LOGIN_CANCEL", null), trace("FACEBOOK_LOGIN_ERROR", "denied"))));
    }

    @Test
    public void gameAskedLoginsNeedNoScreenAndLogoutSignsOut() throws Exception {
        List<String> out = play("call\trequestGoogleLogin", "call\trequestLogout", "call\trequestFacebookLogin",
                "call\trequestLogout");
        assertTrue(loggedIn(out, "8") && loggedIn(out, "6"));
        // Neither login starts an activity in com.quickgame.
        assertEquals(0, out.stream().filter(l -> l.startsWith("start com.quickgame")).count());
        // Each logout signs out of the provider that was used.
        assertTrue(out.containsAll(asList("signin signout google", "signin signout facebook")));
        assertEquals(2, Collections.frequency(out, "unity onLogoutSuccess success"));
    }
}
