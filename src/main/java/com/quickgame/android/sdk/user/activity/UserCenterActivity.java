package com.quickgame.android.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qg.eventbus.EventBus;
import com.qg.eventbus.Subscribe;
import com.qg.eventbus.ThreadMode;
import com.quickgame.android.sdk.SdkConfigHolder;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.SdkManager;
import com.quickgame.android.sdk.base.BaseActivity;
import com.quickgame.android.sdk.bean.QGUserBindInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.torrelia.login.AccountBindHelper;
import com.torrelia.login.CallbackRegistry;
import com.torrelia.login.GameConfigHolder;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/** The account, one bind entry per type AccountBindHelper knows, customer service and, when the game asks, the terms line. */
public class UserCenterActivity extends BaseActivity {
    private static final String[][] BIND_TYPES = {
            {"6", "Facebook"}, {"8", "Google"}, {"9", "Naver"}, {"10", "Twitter"}, {"11", "Line"},
            {"13", "Email"}, {"14", "VK"}, {"16", "Apple"}, {"17", "Play Games"}, {"21", "TapTap"},
            {"27", "TikTok"}, {"31", "KakaoTalk"}};

    private static WeakReference<UserCenterActivity> open;

    private TextView accountText;
    private final Map<String, Button> bindButtons = new LinkedHashMap<>();

    /** Posted when the bind info changed; the open user center refreshes. */
    public static class UserCenterEvent {
    }

    public static void start(Activity from) {
        from.startActivity(new Intent(from, UserCenterActivity.class));
    }

    public static void close() {
        UserCenterActivity activity = open == null ? null : open.get();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open = new WeakReference<>(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        accountText = new TextView(this);
        accountText.setId(View.generateViewId());
        accountText.setTag("account");
        list.addView(accountText);
        for (String[] bindType : BIND_TYPES) {
            String type = bindType[0];
            Button button = new Button(this);
            button.setId(View.generateViewId());
            button.setTag("bind_" + bindType[1].toLowerCase().replace(" ", ""));
            button.setOnClickListener(v -> AccountBindHelper.INSTANCE.bindOpenAccount(type));
            bindButtons.put(type, button);
            list.addView(button);
        }
        Button service = new Button(this);
        service.setId(View.generateViewId());
        service.setTag("customer_service");
        service.setText("Customer service");
        service.setOnClickListener(v -> {
            QuickGameManager.CustomerServiceCallback callback = CallbackRegistry.INSTANCE.getCustomerServiceCallback();
            if (callback != null) {
                callback.onCustomerServiceClicked();
            }
        });
        list.addView(service);
        // The game's showServicesAndPrivacyPolicy(), read through the config the login page reads.
        if (SdkConfigHolder.getInstance().getSdkConfig().showServicesAndPrivacyPolicy()) {
            TextView clause = new TextView(this);
            clause.setId(View.generateViewId());
            clause.setTag("services_privacy");
            clause.setText("Terms of Service | Privacy Policy");
            list.addView(clause);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        refresh();
        EventBus.getDefault().register(this);
    }

    private void refresh() {
        QGUserData user = SdkManager.getInstance().getUserInfo();
        accountText.setText(user == null ? "Not logged in" : "Account: " + user.getUid() + " " + user.getUserName());
        QGUserBindInfo info = GameConfigHolder.INSTANCE.getUserBindInfo();
        for (String[] bindType : BIND_TYPES) {
            bindButtons.get(bindType[0]).setText(info.isBind(bindType[0]) ? bindType[1] + ": bound" : "Bind " + bindType[1]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCenterEvent event) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (open != null && open.get() == this) {
            open = null;
        }
        CallbackRegistry.INSTANCE.getUserBindCallback().onexitUserCenter();
        super.onDestroy();
    }
}
