/*
 * A singleton that inherits LoginActions' default methods and adds parameter, lifecycle and
 * activity hooks whose bodies take no action.
 */
package com.torrelia.login

import android.app.Activity
import android.content.Intent
import com.quickgame.android.sdk.base.BaseActivity

/**
 * 登录管理：沿用 LoginActions 的默认行为，其余回调为空实现。
 */
object LoginManager : LoginActions {

    fun handleParams(params: Map<*, *>) {

    }

    fun onBaseCreate(activity: BaseActivity) {

    }

    fun onBaseResult(
        activity: BaseActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

    }

    fun validateActivity(activity: Activity) {

    }

    fun createHelper(): BaseLoginFragment {
        // Returns a new LoginFragment on each call.
        return LoginFragment() }
}
