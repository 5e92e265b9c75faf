// Stand-in for the providers' sign-in services (Google, Play Games, Facebook, Naver, Twitter, Line, VK, Apple,
// TapTap, Qoo, TikTok): signs in the device's account for a provider; no network.
package com.qk.stub.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SignInStandIn {

    public interface Callback {
        void onSignedIn(String id, String token);

        void onCancelled();

        void onFailed(String msg);
    }

    private static boolean cancelNext;
    private static String failNext;

    private SignInStandIn() {
    }

    /** Tests only: the next sign-in is cancelled. */
    public static void nextCancel() {
        cancelNext = true;
    }

    /** Tests only: the next sign-in fails with msg. */
    public static void nextFail(String msg) {
        failNext = msg;
    }

    /** The token names its account (id.random), so the game server can ask whose token it is. */
    public static void signIn(Context ctx, String provider, Callback cb) {
        boolean cancel = cancelNext;
        String fail = failNext;
        cancelNext = false;
        failNext = null;
        String id = accountId(ctx, provider);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                System.out.println("signin " + provider + " cancelled");
                cb.onCancelled();
            } else if (fail != null) {
                System.out.println("signin " + provider + " failed " + fail);
                cb.onFailed(fail);
            } else {
                System.out.println("signin " + provider + " " + id);
                cb.onSignedIn(id, id + "." + UUID.randomUUID());
            }
        });
    }

    public static void signOut(String provider) {
        System.out.println("signin signout " + provider);
    }

    /** A positive number, the same for a provider on this device (VK reads it as a long). */
    private static String accountId(Context ctx, String provider) {
        SharedPreferences prefs = ctx.getSharedPreferences("qk_signin_stand_in", Context.MODE_PRIVATE);
        String device = prefs.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            prefs.edit().putString("device", device).apply();
        }
        UUID account = UUID.nameUUIDFromBytes((provider + ":" + device).getBytes(StandardCharsets.UTF_8));
        return Long.toString(account.getMostSignificantBits() & Long.MAX_VALUE);
    }
}
