/*
 * Logs the user out of the third-party platform that matches a login type code, building the
 * platform helper and giving it a callback that only logs when logout completes. Codes 6, 8, 9,
 * 10, 11 and 24 go to the Facebook, Google, Naver, Twitter, Line and Qoo helpers. Code 32 clears
 * all WebView cookies, 33 only logs, and any other code does nothing. An Exception thrown while
 * starting a logout is logged as a warning instead of reaching the caller.
 */
package com.torrelia.login

import android.app.Activity
import android.util.Log
import android.webkit.CookieManager

/**
 * 第三方平台登出辅助类
 */
object ThirdLogoutHelper {

    /**
     * 根据指定的登录类型执行对应的登出操作
     */
    fun logout(activity: Activity, openType: String) {
        try {
            Log.d("GSThirdLoginHelper", "thirdLogout openType $openType")
            when (openType) {
                "6" -> {
                    val facebookLoginHelper = FacebookLoginHelper()
                    // The callback is set before logout is called so that completion is reported
                    // to FacebookLogoutCallback; Naver, Twitter and Line follow the same order.
                    facebookLoginHelper.setCallback(FacebookLogoutCallback())
                    facebookLoginHelper.logout()
                }

                "8" -> GoogleLoginHelper.logout(activity, GoogleLogoutCallback())
                "32" -> {
                    val cookieManager = CookieManager.getInstance()
                    // With a null callback the removal gives no completion notice; flush then asks
                    // for the cookie store to be written to persistent storage.
                    cookieManager.removeAllCookies(null)
                    cookieManager.flush()
                }

                "9" -> {
                    val naverLoginHelper = NaverLoginHelper()
                    naverLoginHelper.setCallback(NaverLogoutCallback())
                    naverLoginHelper.logout(activity)
                }

                "10" -> {
                    val twitterLoginHelper = TwitterLoginHelper()
                    twitterLoginHelper.setCallback(TwitterLogoutCallback())
                    twitterLoginHelper.logout()
                }

                "11" -> {
                    val lineLoginHelper = LineLoginHelper()
                    lineLoginHelper.setCallback(LineLogoutCallback())
                    lineLoginHelper.logout()
                }

                "33" -> Log.d("GSThirdLoginHelper", "epic logout")
                "24" -> QooLoginHelper.logout(activity, QooLogoutCallback())
            }
        } catch (e: Exception) {
            // Only Exception is caught here, so an Error thrown by a helper still reaches the
            // caller.
            Log.w("GSThirdLoginHelper", "logout exception ${e.message}")
        }
    }

    /** Facebook 登出回调 */
    private class FacebookLogoutCallback : LoginResultListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "Facebook logout")
        }
    }

    /** Google 登出回调 */
    private class GoogleLogoutCallback : LoginResultListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "google logout")
        }
    }

    /** Twitter 登出回调 */
    private class TwitterLogoutCallback : LoginResultListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "twitter logout")
        }
    }

    /** Line 登出回调 */
    private class LineLogoutCallback : LoginResultListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "line logout")
        }
    }

    /** QOO 登出回调 */
    private class QooLogoutCallback : LoginResultListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "qoo logout")
        }
    }

    /** Naver 登出回调 */
    private class NaverLogoutCallback : LoginResultListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "naver logout")
        }
    }
}
