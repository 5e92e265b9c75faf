/*
 * Wraps an email, verification-code and password form inside a given root view: it looks up the
 * controls once in the constructor and wires text watchers and click handlers to them. The text
 * watchers keep the clear and eye icons in step with each field's contents and strip CJK
 * ideographs from the password. Each validated* getter reads a field and checks it against
 * InputValidator.Rules. On failure it shows a toast and returns an empty string, so callers test
 * for empty before using the value. Submit and send-code clicks are passed to listeners set from
 * outside, and startCountdown and stopCountdown gate the send-code button between requests.
 */
package com.torrelia.login

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.quickgame.android.sdk.R
import com.quickgame.android.sdk.SdkManager
import com.torrelia.login.InputValidator.Rules
import java.lang.ref.WeakReference

/**
 * Every control is looked up by id and may be absent from the layout, so each field is nullable
 * and every later use goes through a safe call or a null check.
 */
class AccountFormController(
    activity: Activity?,
    parentView: View
) {

    /**
     * Toasts take their activity from this weak reference. Once the activity has been collected,
     * get() yields null, and that null is passed straight to AgreementToaster.show.
     */
    private val activityRef: WeakReference<Activity?>
    private var activity: Activity? = null
    private var rootView: View

    // controls
    private var emailContainer: LinearLayout? = null
    private var codeContainer: LinearLayout? = null
    private var passwordContainer: LinearLayout? = null
    private var emailInput: EditText? = null
    private var passwordInput: EditText? = null
    private var codeInput: EditText? = null
    private var emailClearIcon: ImageView? = null
    private var passwordClearIcon: ImageView? = null
    private var passwordEyeIcon: ImageView? = null
    private var submitButton: View? = null
    private var sendCodeButton: View? = null
    /**
     * Kept so stopCountdown can cancel the running timer. It is null before the first countdown
     * and after stopCountdown.
     */
    private var countDownTimer: android.os.CountDownTimer? = null

    // toggles and listeners
    private var passwordFocused: Boolean = false
    /**
     * The host supplies these listeners. onSendCodeClick and onSubmitClick call them only when
     * they are non-null, so clicks made before a listener is set do nothing.
     */
    private var sendCodeListener: View.OnClickListener? = null
    private var submitListener: View.OnClickListener? = null
    /**
     * One filter instance is shared by the password and email fields and placed ahead of each
     * field's length cap.
     */
    private val filter = InputFilters.create()

    /**
     * All lookups run before bindListeners, because binding attaches to the controls already
     * resolved. parentView and rootView are the same view.
     */
    init {
        this.activityRef = WeakReference<Activity?>(activity)
        this.activity = activity
        this.rootView = parentView

        emailContainer =
            parentView.findViewById<LinearLayout?>(R.id.ll_email)
        codeContainer =
            rootView.findViewById<LinearLayout?>(R.id.ll_code)
        passwordContainer =
            rootView.findViewById<LinearLayout?>(R.id.ll_password)
        emailInput = rootView.findViewById<EditText?>(R.id.et_email)
        passwordInput =
            rootView.findViewById<EditText?>(R.id.et_password)
        codeInput = rootView.findViewById<EditText?>(R.id.et_code)

        emailClearIcon =
            rootView.findViewById<ImageView?>(R.id.iv_email_clear)
        passwordClearIcon =
            rootView.findViewById<ImageView?>(R.id.iv_password_clear)
        passwordEyeIcon =
            rootView.findViewById<ImageView?>(R.id.iv_password_eye)

        submitButton = rootView.findViewById<View?>(R.id.btn_submit)
        sendCodeButton =
            rootView.findViewById<View?>(R.id.btn_send_code)

        bindListeners()
    }

    /**
     * Get the email edit view
     */
    fun getEmailInput(): EditText? {
        return emailInput
    }

    /**
     * get verified password
     */
    val validatedPassword: String
        get() {
            // Returns the password only when Rules.isValidPassword accepts it. Otherwise it shows
            // the invalid-password toast and returns an empty string, so an empty result means
            // failure.
            val pw: String = passwordInput?.getText().toString()
            if (!Rules.isValidPassword(pw)) {
                AgreementToaster.show(
                    activityRef.get(),
                    getStringById(R.string.hw_error_password_invalid)
                )
                return ""
            }
            return pw
        }

    fun setSendCodeListener(listener: View.OnClickListener?) {
        this.sendCodeListener = listener
    }

    fun setSubmitListener(listener: View.OnClickListener?) {
        this.submitListener = listener
    }

    /**
     * get validated code
     */
    val validatedCode: String
        get() {
            // Checks run in order. A valid code in the field is returned as typed. Failing that,
            // when closeBdMailVerify is set, the fixed string "000000" is returned with no toast.
            // Only then is an error chosen: the empty-code toast for a zero-length field, and the
            // invalid-code toast otherwise, including when codeInput is missing.
            if (codeInput != null
                && Rules.isValidCode(
                    codeInput!!.getText().toString()
                )
            ) {
                return codeInput?.getText().toString()
            }

            // The config is fetched on each access rather than stored in the controller.
            val config = GameConfigHolder.getConfig()
            if (config.productConfig.closeBdMailVerify) {
                return "000000"
            }

            if (codeInput != null && codeInput!!.getText().toString().length == 0) {
                AgreementToaster.show(
                    activityRef.get(),
                    getStringById(R.string.hw_error_code_empty)
                )
            } else {
                AgreementToaster.show(
                    activityRef.get(),
                    getStringById(R.string.hw_error_code_invalid)
                )
            }
            return ""
        }

    /**
     * Start a countdown that keeps the send-code button disabled.
     *
     * @param durationTime duration in seconds
     */
    fun startCountdown(durationTime: Int) {
        // The button is disabled before the timer starts, and only onFinish or stopCountdown turn
        // it back on.
        sendCodeButton?.setEnabled(false)
        // Total time is seconds times 1000 as a Long, with a 1000 ms tick, so startCountdown(60)
        // runs for 60000 ms. onTick is empty, so the button shows no remaining time.
        countDownTimer = object : android.os.CountDownTimer(
            durationTime * 1000L,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() { // Re-enable
                sendCodeButton?.setEnabled(true)
            }
        }.start()
    }

    /**
     * Clear inputs
     */
    fun clearInputs() {
        // Setting empty text fires each field's watcher, which hides the email and password clear
        // icons and reruns isFormValid.
        passwordInput?.setText("")
        emailInput?.setText("")
        codeInput?.setText("")
    }

    /**
     * stop countdown
     */
    fun stopCountdown() {
        // Cancelling and clearing the reference lets a later startCountdown begin fresh. The
        // button is re-enabled even when no timer was running.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        sendCodeButton?.setEnabled(true)
    }

    /**
     * Get validated email
     */
    val validatedEmail: String
        get() {
            // Follows the same pattern as validatedPassword: invalid input shows the invalid-email
            // toast and yields an empty string. onSendCodeClick reads this getter, so pressing
            // send with a bad address shows this toast.
            val email: String = emailInput?.getText().toString()
            if (!Rules.isValidEmail(email)) {
                AgreementToaster.show(
                    activityRef.get(),
                    getStringById(R.string.hw_error_email_invalid)
                )
                return ""
            }
            return email
        }

    /**
     * Get string by id
     */
    private fun getStringById(id: Int): String? {
        // Text is resolved through the SDK's context and does not depend on activityRef.
        return SdkManager.getInstance().getContext().getResources()
            .getString(id)
    }

    //Verify that all inputs meet requirements
    private fun isFormValid(): Boolean {
        // A field missing from the layout counts as valid, and the code field also counts as valid
        // while its container is GONE. For example, a valid email, a valid password and a hidden
        // code container make all three checks true.
        val emailOk = if (emailInput == null)
            true
        else
            Rules.isValidEmail(emailInput!!.getText().toString())
        val passOk = (passwordInput == null)
                || Rules.isValidPassword(passwordInput!!.getText().toString())
        val codeOk =
            if (codeInput == null
                || codeContainer != null && codeContainer!!.getVisibility() == View.GONE
            )
                true
            else
                Rules.isValidCode(codeInput!!.getText().toString())

        // The non-short-circuit and evaluates every check regardless of earlier results.
        return emailOk and passOk and codeOk
    }

    /**
     * Initialization monitoring
     */
    private fun bindListeners() {
        // 1 Password input event
        // Set password input filtering
        passwordInput?.setFilters(
            arrayOf<InputFilter?>(
                filter,
                InputFilter.LengthFilter(20)
            )
        ) // Maximum length 20


        // 2 Mailbox input event
        // Set mailbox input filtering
        emailInput?.setFilters(
            arrayOf<InputFilter?>(
                filter,
                InputFilter.LengthFilter(50)
            )
        ) // Maximum length 50

        // Set whether the input mailbox is displayed to clear the button of the mailbox
        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Reads the field rather than the editable parameter. Any non-empty text shows the
                // email clear icon.
                if ("" != emailInput?.getText().toString()) {
                    emailClearIcon?.setVisibility(View.VISIBLE)
                } else {
                    emailClearIcon?.setVisibility(View.GONE)
                }
                isFormValid()
            }
        })

        // Set click event
        emailInput?.setOnClickListener(View.OnClickListener { v: View? -> })
        // Clearing goes through setText, so the email watcher runs again and hides this icon.
        emailClearIcon?.setOnClickListener(View.OnClickListener { v ->
            onEmailClearClick(
                v
            )
        })


        // 3 Password input event
        // Set password input listening events
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Stripping happens before the icon update, so visibility reflects the text left after
            // removal.
            override fun afterTextChanged(editable: Editable) { // filter Chinese characters
                if (editable.length > 0) {
                    // The index advances only when nothing is deleted, because after a delete the
                    // next character has moved into position i. With "a中b", i=1 removes 中, i stays
                    // 1 and now points at b.
                    var i = 0
                    while (i < editable.length) {
                        // This is the CJK Unified Ideographs block, U+4E00 to U+9FFF. Characters
                        // outside it, such as kana, pass through. Each delete re-enters this
                        // watcher and shortens the text, so the length is read anew each time.
                        if (editable.get(i).code >= 0x4e00 && editable.get(i).code < 0xa000) {
                            editable.delete(i, i + 1)
                        } else {
                            i++
                        }
                    }
                }

                //Set whether to display clear buttons and eye buttons
                if ("" != passwordInput?.getText().toString()) {
                    // The eye icon follows the text only while passwordFocused is false; the clear
                    // icon always follows it.
                    if (!passwordFocused) {
                        passwordEyeIcon?.setVisibility(View.VISIBLE)
                    }
                    passwordClearIcon?.setVisibility(View.VISIBLE)
                } else {
                    if (!passwordFocused) {
                        passwordEyeIcon?.setVisibility(View.GONE)
                    }
                    passwordClearIcon?.setVisibility(View.GONE)
                }
                isFormValid()
            }
        })

        // Set the button event for the eye button case
        passwordEyeIcon?.setOnClickListener(View.OnClickListener { v ->
            onEyeClick(
                v
            )
        })

        // Set the button event to clear the password
        passwordClearIcon?.setOnClickListener(View.OnClickListener { v ->
            onPasswordClearClick(
                v
            )
        })


        // 4 verification code input event
        // Set verification code input
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // The code field has no icons, so its watcher only reruns the form check.
            override fun afterTextChanged(editable: Editable) {
                isFormValid()
            }
        })


        // SubmitButton
        submitButton?.setOnClickListener(View.OnClickListener { v ->
            onSubmitClick(
                v
            )
        })

        // Send-code clicks go through onSendCodeClick, which validates the email first. Submit
        // clicks are passed on without any checks.
        sendCodeButton?.setOnClickListener(View.OnClickListener { v ->
            onSendCodeClick(
                v
            )
        })
    }

    /**
     * Passes the clicked view unchanged. isFormValid is not consulted, so validation is left to
     * the host, for example through the validated* getters.
     */
    private fun onSubmitClick(v: View?) {
        if (submitListener != null) {
            submitListener!!.onClick(v)
        }
    }

    private fun onPasswordClearClick(v: View?) {
        passwordInput?.setText("")
    }

    /**
     * With no email field, the listener is called unconditionally. Otherwise validatedEmail shows
     * a toast and returns an empty string on bad input, and Rules.isValidEmail checks that result
     * again, so the listener runs only when the typed address passes.
     */
    private fun onSendCodeClick(v: View?) {
        //before sending code,check email format
        if (emailInput == null
            || Rules.isValidEmail(validatedEmail)
        ) {
            if (sendCodeListener != null) {
                sendCodeListener!!.onClick(v)
            }
        }
    }

    /**
     * Toggles by identity against the shared HideReturnsTransformationMethod instance. Any other
     * method, including the initial masking, switches to plain text with the open-eye image. Plain
     * text switches back to masking with the closed-eye image.
     */
    private fun onEyeClick(v: View?) {
        if (passwordInput?.getTransformationMethod()
            != HideReturnsTransformationMethod.getInstance()
        ) {
            passwordInput?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            // Puts the cursor at the end after the transformation swap, so typing continues after
            // the last character.
            passwordInput?.getText()?.let {
                passwordInput?.setSelection(
                    it.length
                )
            }
            passwordEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        } else {
            passwordInput?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            passwordInput?.getText()?.let {
                passwordInput?.setSelection(
                    it.length
                )
            }
            passwordEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    private fun onEmailClearClick(v: View?) {
        emailInput?.setText("")
    }
}
