/*
 * Reads the current user's bind state for a login type and routes the bind request.
 * bindOpenAccount picks the bound flag for the type and takes the host activity from SdkManager,
 * then calls launchBind. In launchBind, the email type "13" is handled locally, and every other
 * type goes to LoginManager.startThirdBinding.
 */
package com.torrelia.login

import android.app.Activity
import android.content.Intent
import com.quickgame.android.sdk.SdkManager
import com.quickgame.android.sdk.activity.BindEmailActivity

/**
 * 账号绑定辅助类
 */
object AccountBindHelper {

    /**
     * 发起第三方账号绑定
     * @param loginOpenType 登录类型，决定读取哪一项绑定状态
     */
    fun bindOpenAccount(loginOpenType: String) {
        val userBindInfo = GameConfigHolder.getUserBindInfo()
        // 按登录类型编号取出对应平台的绑定状态，未知类型直接返回
        val bound = when (loginOpenType) {
            "6" -> userBindInfo.isBindFacebook
            "8" -> userBindInfo.isBindGoogle
            "9" -> userBindInfo.isBindNaver
            "10" -> userBindInfo.isBindTwitter
            "11" -> userBindInfo.isBindLine
            "13" -> userBindInfo.isBindEmail
            "14" -> userBindInfo.isBindVk
            "16" -> userBindInfo.isBindApple
            "17" -> userBindInfo.isBindPlay
            "21" -> userBindInfo.isBindTapTap
            "27" -> userBindInfo.isBindTikTok
            "31" -> userBindInfo.isBindKaKao
            else -> return
        }
        // The host activity comes from SdkManager, so callers of bindOpenAccount pass only the
        // type; launchBind can be called directly with another activity and a known flag.
        val activity: Activity = SdkManager.getInstance().activity
        launchBind(activity, bound, loginOpenType)
    }

    /**
     * 启动绑定流程
     *
     * @param activity    启动绑定界面的承载 Activity
     * @param bound       当前是否已绑定
     * @param loginOpenType 登录类型
     */
    fun launchBind(activity: Activity, bound: Boolean, loginOpenType: String) {
        if ("13" == loginOpenType) {
            if (bound) {
                val uid = SdkManager.getInstance().getUserInfo().getUid()
                val info = GameConfigHolder.getUserBindInfo()
                // An email account that is already bound shows no screen: the bind callback is
                // told at once with true and the stored bind info.
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(uid, true, info)
            } else {
                val intent = Intent(activity, BindEmailActivity::class.java)
                // The email bind screen's outcome comes back to this activity's onActivityResult
                // under request code 507, so that is where it has to be handled.
                activity.startActivityForResult(intent, 507)
            }
        } else {
            // 对于其他第三方登录，通过 LoginManager 统一处理绑定流程
            LoginManager.startThirdBinding(activity, bound, loginOpenType)
        }
    }
}
