/*
 * Builds the login screen, shows only the sign-in options that InitData enables, and sends each
 * tap to a provider helper or to pageListener. A provider tap checks the agreement box, writes
 * that provider's code into HWLoginActivity.loginOpenType, then starts the provider flow. Helpers
 * given loginCallback report through it. VK and TikTok results arrive in onActivityResult and are
 * forwarded to the same callback. onCreateView must call initViews before bindClickListeners and
 * setupAgreement, because both read the view fields that initViews fills.
 */
package com.torrelia.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import com.quickgame.android.sdk.R
import com.quickgame.android.sdk.SdkConfigHolder
import com.quickgame.android.sdk.http.bean.InitData
import com.quickgame.android.sdk.login.HWLoginActivity

internal class LoginFragment : BaseLoginFragment(), View.OnClickListener {

    private var titleText: TextView? = null

    /**
     * Source of the typed email and password for the email login button; its popup is hidden in
     * onStop.
     */
    private var inputHelper: LoginFormView? = null
    private var forgotPasswordText: TextView? = null
    private var registerText: TextView? = null

    private var loginButton: View? = null
    private var facebookButton: ImageButton? = null
    private var naverButton: ImageButton? = null
    private var twitterButton: ImageButton? = null
    private var lineButton: ImageButton? = null
    private var vkButton: ImageButton? = null
    private var appleButton: ImageButton? = null
    private var playGameButton: ImageButton? = null
    private var taptapButton: ImageButton? = null
    private var qooButton: ImageButton? = null
    private var kakaoButton: ImageButton? = null
    private var tiktokButton: ImageButton? = null
    private var telegramButton: ImageButton? = null
    private var googleButton: ImageButton? = null
    /**
     * Held as a plain View because only its click, touch and visibility are used.
     */
    private var guestLoginView: View? = null

    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var loginButtonsLayout: LinearLayout? = null

    private var agreementLayout: LinearLayout? = null
    private var clauseText: TextView? = null
    /**
     * Stays null if the layout has no cb_agree; checkAgreement then treats the user as having
     * agreed.
     */
    private var agreeCheckBox: CheckBox? = null

    /**
     * These helpers are created and initialised on first access, not when the fragment is built.
     * The lambdas read loginCallback, which is declared further down, and this works only because
     * they run after construction has assigned it. Making them eager would pass init a callback
     * that is not yet set. Naver, Twitter and Line also call requireActivity, so their first
     * access must happen while the fragment is attached.
     */
    private val facebookLazy = lazy {
        FacebookLoginHelper().apply { init(loginCallback) }
    }

    private val naverLazy = lazy {
        NaverLoginHelper().apply { init(requireActivity(), loginCallback) }
    }

    private val twitterLazy = lazy {
        TwitterLoginHelper().apply { init(requireActivity(), loginCallback) }
    }

    private val lineLazy = lazy {
        LineLoginHelper().apply { init(requireActivity(), loginCallback) }
    }

    private val taptapLazy = lazy { TaptapLoginHelper() }

    private val appleLazy = lazy {
        AppleLoginHelper().apply { init(loginCallback) }
    }

    /**
     * The openType strings are the same codes assigned to HWLoginActivity.loginOpenType in the
     * click handlers. Only "8" and "6" get provider-specific tracking here.
     */
    private val loginCallback: LoginResultListener = object : LoginResultListener() {
        // Unlike onCancel and onError, success does not call resetLoading; it only tracks, logs
        // and forwards the result.
        override fun onSuccess(userId: String?, phone: String?, accessToken: String?, appToken: String?, openType: String) {
            Log.d("GSLoginFragment", "loginSuccessful $openType")
            when (openType) {
                "8" -> LoginTracker.googleLoginSuccess()
                "6" -> LoginTracker.facebookLoginSuccess()
            }
            // If no pageListener is attached, the result is dropped after tracking.
            pageListener?.onLoginSuccess(userId, phone, accessToken, appToken, openType)
        }

        override fun onCancel(openType: String) {
            Log.d("GSLoginFragment", "loginCancel")
            when (openType) {
                "8" -> LoginTracker.googleLoginCancel()
                "6" -> LoginTracker.facebookLoginCancel()
            }
            // Loading state is reset before the listener hears of the cancel, so the screen can be
            // used again for the next attempt.
            resetLoading()
            pageListener?.onLoginCancel()
        }

        override fun onError(openType: String, message: String) {
            Log.d("GSLoginFragment", "loginError $message")
            when (openType) {
                "8" -> LoginTracker.googleLoginError(message)
                "6" -> LoginTracker.facebookLoginError(message)
            }
            resetLoading()
            pageListener?.onLoginError(message)
        }
    }

    /**
     * Reading any of these properties creates and initialises the helper if this is the first
     * access.
     */
    private val facebookLogin: FacebookLoginHelper
        get() = facebookLazy.value

    private val lineLogin: LineLoginHelper
        get() = lineLazy.value

    private val twitterLogin: TwitterLoginHelper
        get() = twitterLazy.value

    private val appleLogin: AppleLoginHelper
        get() = appleLazy.value

    private val naverLogin: NaverLoginHelper
        get() = naverLazy.value

    private val taptapLogin: TaptapLoginHelper
        get() = taptapLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginTracker.pageCreated()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("GSLoginFragment", "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_login, container, false)
        initViews(view)
        bindClickListeners()
        setupAgreement()
        return view
    }

    /**
     * Delivered on the main thread, so the button can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // Re-enables the email login button that the login handler disables after submitting.
        // Every other event action is ignored.
        if ("action.login_failed" == event.action) {
            loginButton?.isClickable = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each enabled helper receives every result, whatever its request code. Only the VK and
        // TikTok blocks below filter by request code themselves. Reaching facebookLogin here
        // creates that helper if no Facebook tap has done so yet.
        if (InitData.showFBLogin) {
            facebookLogin.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showGoogleLogin) {
            GoogleLoginHelper.onActivityResult(requireActivity(), requestCode, resultCode, data)
        }
        if (InitData.showTwitterLogin) {
            twitterLogin.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showLineLogin) {
            lineLogin.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showTelegramLogin) {
        }

        // Handled only when VK login is enabled and the request code is 1211. The three result
        // cases map to success, cancel and error under code "14".
        if (InitData.showVKLogin && requestCode == 1211) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Gives -1 when the uid extra is absent. A uid of 42 becomes the userId string
                    // "42".
                    val vkId = data?.getLongExtra("uid", -1L)
                    val token = data?.getStringExtra("token")
                    Log.d("GSLoginFragment", "vk login success uid=$vkId")
                    loginCallback.onSuccess(vkId.toString(), "", token, "", "14")
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onCancel("14")
                }
                else -> {
                    // A missing error extra becomes an empty message, so onError still gets a
                    // non-null string.
                    val error = data?.getStringExtra("error") ?: ""
                    loginCallback.onError("14", error)
                }
            }
        }

        if (InitData.showTiktok && requestCode == 1024) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val accessToken = data?.getStringExtra("Access_Token")
                    val codeVerifier = data?.getStringExtra("Code_Verifier")
                    Log.d("GSLoginFragment", "tiktok login success")
                    // The code verifier is passed in the appToken argument, next to the access
                    // token.
                    loginCallback.onSuccess("null", "", accessToken, codeVerifier, "27")
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onCancel("27")
                }
                else -> {
                    val error = data?.getStringExtra("error") ?: ""
                    loginCallback.onError("27", error)
                }
            }
        }
    }

    /**
     * Handles only the guest, Facebook and Google ids. Every other button is wired with its own
     * lambda in bindClickListeners.
     */
    override fun onClick(v: View) {
        // The agreement check runs before loginOpenType is set, so a blocked tap leaves the previous
        // code in place.
        if (checkAgreement()) return
        when (v.id) {
            R.id.tv_guest_login -> {
                // loginOpenType is set before the login starts, so anything reading it during the
                // flow sees this provider's code.
                HWLoginActivity.loginOpenType = "1"
                pageListener?.onGuestLogin()
            }

            R.id.ib_facebook -> {
                HWLoginActivity.loginOpenType = "6"
                LoginTracker.facebookLoginClick()
                // Passes the nullable activity, unlike Google below, which uses requireActivity.
                facebookLogin.login(activity)
            }

            R.id.ib_google -> {
                HWLoginActivity.loginOpenType = "8"
                LoginTracker.googleLoginClick()
                logLogin("")
                GoogleLoginHelper.login(requireActivity(), loginCallback)
            }
        }
    }

    /**
     * Listeners are attached only to views that initViews found. A missing id leaves that field
     * null, and the safe calls then skip it silently.
     */
    private fun bindClickListeners() {
        googleButton?.setOnClickListener(this)
        guestLoginView?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)

        // Forgot-password and register set no loginOpenType; they only hand control to
        // pageListener.
        forgotPasswordText?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            pageListener?.onForgotPassword()
        }

        registerText?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            pageListener?.onRegister()
        }

        loginButton?.setOnClickListener(View.OnClickListener {
            if (checkAgreement()) return@OnClickListener
            val email = inputHelper?.getEmail()
            val password = inputHelper?.getPassword()
            // With an empty or null email or password the tap does nothing: no code is set and the
            // button stays enabled.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                return@OnClickListener
            }
            HWLoginActivity.loginOpenType = "13"
            // The non-null assertions hold because TextUtils.isEmpty above returns true for null.
            pageListener?.onLogin(email!!, password!!)
            // The button stays unclickable until a LoginEvent with "action.login_failed" turns it
            // back on. It is disabled after onLogin is called.
            loginButton?.isClickable = false
        })

        playGameButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "17"
            PlayGameLoginHelper.login(requireActivity(), loginCallback)
        }

        naverButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "9"
            naverLogin.login(activity)
        }

        twitterButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "10"
            twitterLogin.login(activity)
        }

        lineButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "11"
            lineLogin.login(activity)
        }

        vkButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "14"
            SDKInternal.doLoginVK(requireActivity())
        }

        appleButton?.setOnClickListener {
            // The log line runs before the agreement check, so it is written even when the tap is
            // blocked.
            Log.d("GSLoginFragment", "appleLogin")
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "16"
            appleLogin.login(activity)
        }

        taptapButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "21"
            // TapTap receives the callback in login, because its lazy helper is created without
            // init.
            taptapLogin.login(requireActivity(), loginCallback)
        }

        qooButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            logLogin("")
            HWLoginActivity.loginOpenType = "24"
            QooLoginHelper.login(requireActivity(), loginCallback)
        }

        tiktokButton?.setOnClickListener {
            if (checkAgreement()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "27"
            // Gets no callback here. Its result returns through onActivityResult under request
            // code 1024.
            TiktokLoginHelper.login(requireActivity())
        }

        kakaoButton?.setOnClickListener {
        }

        telegramButton?.setOnClickListener {
        }

        // Dims a pressed button and restores it on release or cancel
        val alphaTouch = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1.0f
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires after the alpha change.
            false
        }

        googleButton?.setOnTouchListener(alphaTouch)
        guestLoginView?.setOnTouchListener(alphaTouch)
        facebookButton?.setOnTouchListener(alphaTouch)
        naverButton?.setOnTouchListener(alphaTouch)
        lineButton?.setOnTouchListener(alphaTouch)
        twitterButton?.setOnTouchListener(alphaTouch)
        vkButton?.setOnTouchListener(alphaTouch)
        appleButton?.setOnTouchListener(alphaTouch)
        playGameButton?.setOnTouchListener(alphaTouch)
        taptapButton?.setOnTouchListener(alphaTouch)
        qooButton?.setOnTouchListener(alphaTouch)
        telegramButton?.setOnTouchListener(alphaTouch)
    }

    /**
     * Always returns true, telling the caller the back press was handled here. The exit button
     * reaches the same path.
     */
    override fun onBackPressed(): Boolean {
        LoginTracker.backPressed()
        GameConfigHolder.backPressed()
        pageListener?.onBack()
        return true
    }

    /**
     * Returns true when the tap must be blocked. A null checkbox or a checked one returns false.
     * An unchecked one shows the agreement toast and returns true.
     */
    private fun checkAgreement(): Boolean {
        return if (agreeCheckBox == null || agreeCheckBox!!.isChecked) {
            false
        } else {
            AgreementToaster.show(activity, getString(R.string.sdk_agreement_content3))
            true
        }
    }

    private fun initViews(view: View) {
        inputHelper = LoginFormView(requireActivity(), view)
        titleText = view.findViewById(R.id.tv_title)
        forgotPasswordText = view.findViewById(R.id.tv_forgot)
        registerText = view.findViewById(R.id.tv_register)
        loginButton = view.findViewById(R.id.btn_login)
        facebookButton = view.findViewById(R.id.ib_facebook)
        naverButton = view.findViewById(R.id.ib_naver)
        twitterButton = view.findViewById(R.id.ib_twitter)
        lineButton = view.findViewById(R.id.ib_line)
        vkButton = view.findViewById(R.id.ib_vk)
        appleButton = view.findViewById(R.id.ib_apple)
        playGameButton = view.findViewById(R.id.ib_playgame)
        taptapButton = view.findViewById(R.id.ib_taptap)
        qooButton = view.findViewById(R.id.ib_qoo)
        tiktokButton = view.findViewById(R.id.ib_tiktok)
        kakaoButton = view.findViewById(R.id.ib_kakao)
        telegramButton = view.findViewById(R.id.ib_telegram)
        googleButton = view.findViewById(R.id.ib_google)
        guestLoginView = view.findViewById(R.id.tv_guest_login)
        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        loginButtonsLayout = view.findViewById(R.id.layout_login_ib)
        clauseText = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)

        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener {
            onBackPressed()
        }

        // getIdentifier returns 0 when the host package has no drawable with that name, and the
        // default background is then kept.
        val loginBg = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (loginBg != 0) {
            view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(loginBg)
        }

        // With email login off, the form, the forgot/register row and the login button are hidden.
        // bg_automatic_hw, if present, replaces any background set just above.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val autoBg = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBg != 0) {
                view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(autoBg)
            }
        }

        // Each provider button shows or hides according to its own InitData flag. The click
        // handlers do not check these flags again.
        guestLoginView?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        googleButton?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        twitterButton?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        taptapButton?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility = if (InitData.showQooLogin) View.VISIBLE else View.GONE
        tiktokButton?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE
        kakaoButton?.visibility = if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE
        telegramButton?.visibility = if (InitData.showTelegramLogin) View.VISIBLE else View.GONE
    }

    private fun setupAgreement() {
        AccountApi.refresh()
        // When the terms row is shown, the checkbox starts from the saved choice, so an earlier
        // agreement carries over to the next visit.
        if (SdkConfigHolder.getInstance().getSdkConfig().showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            ClauseTextHelper.setup(requireActivity(), clauseText)
            agreeCheckBox?.isChecked = AgreementPreferences.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            // Hiding the terms forces the box checked, so checkAgreement never blocks any tap.
            agreeCheckBox?.isChecked = true
        }

        // Attached after the initial isChecked assignment, so neither the restored nor the forced
        // value is written back. Only user toggles are saved.
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            AgreementPreferences.setAgreed(requireContext(), isChecked)
        }
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // Hides the input helper's popup before the fragment stops.
        inputHelper?.hidePopup()
        super.onStop()
    }

    companion object
}
