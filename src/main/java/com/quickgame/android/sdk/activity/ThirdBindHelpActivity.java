/*
 * Binds or unbinds one open type, taken from the intent extras "type" and "openType". An "unbind"
 * type calls the server at once; any other type starts provider sign-in, whose tokens go to
 * AccountPresenter.bindThirdParty, and the presenter answers through the AccountView methods.
 * Providers that answer by activity result reach onActivityResult instead. Every outcome ends in
 * done, which reports to the bind callback with the current bind info, posts a user-center event
 * or shows a toast, sets the result and finishes.
 */
package com.quickgame.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quickgame.android.sdk.base.BaseActivity;
import com.torrelia.login.AccountApi;
import com.torrelia.login.AccountPresenter;
import com.torrelia.login.ApiCallback;
import com.torrelia.login.CallbackRegistry;
import com.torrelia.login.GameConfigHolder;
import com.torrelia.login.LoginManager;
import com.torrelia.login.LoginResultListener;
import com.torrelia.login.PurchaseException;
import com.torrelia.login.ThirdLogin;

/** Binds (signs in with the provider, then binds at the server) or unbinds one open type, then reports. */
public class ThirdBindHelpActivity extends BaseActivity implements AccountPresenter.AccountView {
    /**
     * Stays "" when the extra is missing, and done still reports that value.
     */
    private String openType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        String extra = getIntent().getStringExtra("openType");
        if (extra != null) {
            openType = extra;
        }
        // A missing type takes the bind branch, because "unbind".equals(null) is false.
        if ("unbind".equals(type)) {
            AccountApi.INSTANCE.unbindThirdParty(openType, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    done(true, null);
                }

                @Override
                public void onFailed(PurchaseException error) {
                    done(false, error.getMsg());
                }
            });
        } else {
            ThirdLogin.INSTANCE.signIn(this, openType, new LoginResultListener() {
                @Override
                public void onSuccess(String userId, String phone, String accessToken, String appToken, String openType) {
                    // Uses the activity's openType field, not the listener's parameter of the same
                    // name; the phone is dropped and null is passed in its place.
                    new AccountPresenter(ThirdBindHelpActivity.this).bindThirdParty(ThirdBindHelpActivity.this.openType,
                            orEmpty(userId), null, orEmpty(accessToken), orEmpty(appToken));
                }

                @Override
                public void onCancel(String openType) {
                    done(false, "cancel");
                }

                @Override
                public void onError(String openType, String message) {
                    done(false, message);
                }
            });
        }
    }

    /**
     * VK (1211: uid, token) and TikTok (1024: Access_Token, Code_Verifier, no user id) answer their
     * sign-in here, as LoginFragment reads them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here; super has already forwarded them through
        // BaseActivity to LoginManager.
        if (requestCode != 1211 && requestCode != 1024) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            // The message is "cancel" for RESULT_CANCELED; otherwise "" when data is null, or else
            // the "error" extra. For example, RESULT_OK with null data gives "".
            done(false, resultCode == RESULT_CANCELED ? "cancel" : data == null ? "" : orEmpty(data.getStringExtra("error")));
        } else if (requestCode == 1211) {
            // A missing uid extra becomes the string "-1".
            new AccountPresenter(this).bindThirdParty(openType, String.valueOf(data.getLongExtra("uid", -1L)), null,
                    orEmpty(data.getStringExtra("token")), "");
        } else {
            // The literal string "null" goes in as the user id, since this provider returns none.
            new AccountPresenter(this).bindThirdParty(openType, "null", null,
                    orEmpty(data.getStringExtra("Access_Token")), orEmpty(data.getStringExtra("Code_Verifier")));
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Each call finishes the activity, so only the first outcome that reaches done has any effect
     * on the screen.
     */
    private void done(boolean success, String msg) {
        CallbackRegistry.INSTANCE.getUserBindCallback()
                .onBindInfoChanged(openType, success, GameConfigHolder.INSTANCE.getUserBindInfo());
        if (success) {
            LoginManager.INSTANCE.postUserCenterEvent(this);
        } else {
            toast(msg);
        }
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSuccess() {
        done(true, null);
    }

    @Override
    public void onError(String message) {
        done(false, message);
    }

    /**
     * Does nothing; the bind flow ends only through the other callbacks.
     */
    @Override
    public void onCodeSendFailure(String email, int emailType, String error) {
    }

    @Override
    public void onFailure(String errorCode) {
        done(false, errorCode);
    }

    /**
     * Does nothing, like onCodeSendFailure.
     */
    @Override
    public void onCodeSent(String email, int emailType) {
    }
}
