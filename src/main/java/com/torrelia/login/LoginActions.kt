/*
 * Default method bodies that any implementer inherits: opening the user center, launching the
 * third-party bind screen, posting a user-center event and dispatching a post-login action. Both
 * user-center methods share one guard, which logs and returns when the activity is null or
 * initialization has not succeeded.
 */
package com.torrelia.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.qg.eventbus.EventBus
import com.quickgame.android.sdk.SdkManager
import com.quickgame.android.sdk.activity.ThirdBindHelpActivity
import com.quickgame.android.sdk.user.activity.UserCenterActivity

/**
 * 登录相关的默认行为：打开用户中心、第三方绑定/解绑、发送用户中心事件和登录后的分发。
 */
interface LoginActions {

    fun showUserCenter(activity: Activity?) {
        if (activity == null || !GameConfigHolder.isInitSuccess()) {
            Log.w("GSILoginManager", "call userCenter fail: init not success")
            return
        }
        UserCenterActivity.start(activity)
        // The SDK manager is notified only on the path that passed the init check, right after the
        // start call.
        SdkManager.getInstance().onUserCenterOpened(activity)
    }

    fun startThirdBinding(
        activity: Activity,
        fromLogin: Boolean,
        loginOpenType: String
    ) {
        //进行中登录标记为false
        GameConfigHolder.setLoginPending(false)
        // Both branches set the same openType; only the type extra differs between bind and
        // unbind.
        val intent = Intent(activity,ThirdBindHelpActivity::class.java)
        //为 true 时打开解绑界面，否则打开绑定界面
        if (!fromLogin) {
            intent.putExtra("type","bind")
            intent.putExtra("openType",loginOpenType)
        } else {
            intent.putExtra("type","unbind")
            intent.putExtra("openType",loginOpenType)
        }
        // The result returns to this activity's onActivityResult under request code 507, so a
        // handler there must match that number.
        activity.startActivityForResult(intent, 507)
    }

    fun dispatchPostLogin(activity: Activity) {
        if (ConfigHolder.get().isPostLoginEnabled) {
            // The dispatch happens only when post-login is enabled in the config. The anonymous
            // listener overrides nothing and uses ActionListener's defaults.
            EventDispatcher.dispatch(object : ActionListener {

            })
        }
    }

    fun postUserCenterEvent(activity: Activity?) {
        if (activity == null || !GameConfigHolder.isInitSuccess()) {
            Log.w("GSILoginManager", "call userCenter fail: init not success")
            return
        }
        // No activity is started here. A new UserCenterEvent is posted on the default EventBus for
        // whatever subscribers are registered.
        EventBus.getDefault().post(UserCenterActivity.UserCenterEvent())
    }
}
