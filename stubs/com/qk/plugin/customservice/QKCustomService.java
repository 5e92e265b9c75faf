// Stand-in for the customer-service chat plugin: keeps the session settings and opens the chat screen.
package com.qk.plugin.customservice;

import android.app.Activity;
import android.content.Intent;

public class QKCustomService {

    private static final QKCustomService INSTANCE = new QKCustomService();

    private CustomServiceBean bean;

    public static QKCustomService getInstance() {
        return INSTANCE;
    }

    public void setCustomServiceBean(CustomServiceBean bean) {
        this.bean = bean;
    }

    public void goChatActivity(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        if (bean != null) {
            intent.putExtra("title", bean.getTitle())
                    .putExtra("uid", bean.getUid())
                    .putExtra("nickName", bean.getNickName());
        }
        activity.startActivity(intent);
    }
}
