/*
 * Hosts the bind-email fragment, which calls back through BindEmailHost with either exit or the
 * email, code and password. Success reports the bind change as true, posts a user-center event and
 * closes with RESULT_OK. Failure shows the server message and reports false, but keeps the
 * activity open so the user can try again.
 */
package com.quickgame.android.sdk.activity;

import android.os.Bundle;

import com.quickgame.android.sdk.base.BaseActivity;
import com.torrelia.login.AccountApi;
import com.torrelia.login.ApiCallback;
import com.torrelia.login.BindEmailFragment;
import com.torrelia.login.BindEmailHost;
import com.torrelia.login.CallbackRegistry;
import com.torrelia.login.GameConfigHolder;
import com.torrelia.login.LoginManager;
import com.torrelia.login.PurchaseException;

public class BindEmailActivity extends BaseActivity implements BindEmailHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new BindEmailFragment());
    }

    @Override
    public void onExit() {
        // Leaving without binding closes with RESULT_CANCELED and reports nothing to the bind
        // callback.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void bindEmail(String email, String code, String password) {
        AccountApi.INSTANCE.bindEmail(email, code, password, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // Bind info is read at callback time, after the server call has finished.
                CallbackRegistry.INSTANCE.getUserBindCallback()
                        .onBindInfoChanged("13", true, GameConfigHolder.INSTANCE.getUserBindInfo());
                LoginManager.INSTANCE.postUserCenterEvent(BindEmailActivity.this);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(PurchaseException error) {
                // No finish here, so the fragment stays on screen for another try.
                toast(error.getMsg());
                CallbackRegistry.INSTANCE.getUserBindCallback()
                        .onBindInfoChanged("13", false, GameConfigHolder.INSTANCE.getUserBindInfo());
            }
        });
    }
}
