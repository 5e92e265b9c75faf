/*
 * Shared session state: the game's activity and its application context, the logged-in user, and a
 * token kept in private preferences for the next auto login. setActivity must run before setUser
 * or getSavedToken, because prefs() reads the context set there and would fail on null.
 * finishLogin clears the pending-login flag and hands the result to the game's callback, while
 * logout tells the server, clears the user and token, signs out of the third party and then
 * notifies the game.
 */
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;
import com.torrelia.login.AccountApi;
import com.torrelia.login.ApiCallback;
import com.torrelia.login.CallbackRegistry;
import com.torrelia.login.GameConfigHolder;
import com.torrelia.login.LoginManager;
import com.torrelia.login.PurchaseException;
import com.torrelia.login.ThirdLogoutHelper;

/**
 * The session: the game's activity, the logged-in user, and the token kept for the next auto
 * login.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private static final String PREFS = "qg_session";

    private Activity activity;
    private Context context;
    private QGUserData user;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
        // The application context is kept so the preferences stay reachable after the activity
        // goes away.
        this.context = activity.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public QGUserData getUserInfo() {
        return user;
    }

    public void setUser(QGUserData user) {
        this.user = user;
        // A null user stores an empty token, so getSavedToken returns "" both after logout and
        // when nothing was ever saved.
        prefs().edit().putString("token", user == null ? "" : user.getToken()).apply();
    }

    String getSavedToken() {
        return prefs().getString("token", "");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reports the login's end to the game: state 1 with the current user, 2 cancelled, 3 failed.
     */
    public void finishLogin(int stateCode, String msg) {
        GameConfigHolder.INSTANCE.setLoginPending(false);
        // The user is passed only for state 1; any other code gives null, with the code and
        // message in the holder.
        CallbackRegistry.INSTANCE.getSdkCallback()
                .onLoginFinished(stateCode == 1 ? user : null, new QGUserHolder(stateCode, msg));
    }

    /**
     * The user center shows the bind info as the server has it now.
     */
    public void onUserCenterOpened(final Activity activity) {
        // With no user there is no server fetch and no user-center event.
        if (user == null) {
            return;
        }
        AccountApi.INSTANCE.fetchUserInfo(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                LoginManager.INSTANCE.postUserCenterEvent(activity);
            }

            // On failure nothing is posted, so the user center keeps what it already shows.
            @Override
            public void onFailed(PurchaseException error) {
            }
        });
    }

    public void logout(Activity activity) {
        // Read before setUser(null) clears the user, since the third-party logout below needs it.
        String openType = user == null ? "" : user.getOpenType();
        if (user != null) {
            // The server call happens only with a user, but the local cleanup and onLogout run in
            // every case.
            AccountApi.INSTANCE.logout();
        }
        setUser(null);
        GameConfigHolder.INSTANCE.setUserBindInfo(null);
        ThirdLogoutHelper.INSTANCE.logout(activity, openType);
        CallbackRegistry.INSTANCE.getSdkCallback().onLogout();
    }
}
