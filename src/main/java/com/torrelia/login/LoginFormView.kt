/*
 * Binds a login form that already exists inside the given parent view. The constructor looks up
 * the email and password widgets by id, attaches focus, click and text listeners, and prefills the
 * email field from stored accounts that pass the email check. While the user types, each field's
 * watcher resets that field to its neutral hint state. getEmail and getPassword validate on
 * demand, show error text and color when a value fails, and return an empty string instead of the
 * text. When more than one valid stored account exists, the "more" control opens a drop-down of
 * them; a row can be picked into the email field or deleted from the list, the popup and the
 * store, and all three share the accounts list.
 */
package com.torrelia.login

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.quickgame.android.sdk.R
import java.lang.ref.WeakReference

/**
 * The activity parameter is used directly by the constructor's watchers and kept only weakly in
 * activityRef for the validation and popup methods, which fall back to fixed colors or return
 * early once it is collected.
 */
class LoginFormView(activity: Activity, parentView: View) {
    
    /**
     * Null until the drop-down is first opened; each showAccountPopup call replaces it with a
     * newly built window.
     */
    private var accountPopup: PopupWindow? = null
    /**
     * Stored accounts that passed the email check, in store order. Index 0 is the prefilled value,
     * and deleting a popup row removes its entry here as well.
     */
    private val accounts = mutableListOf<String>()
    private val activityRef = WeakReference(activity)
    
    /**
     * Every lookup is nullable and used through safe calls, so an id missing from the layout
     * leaves that piece of the form inactive rather than throwing.
     */
    private val emailLayout: LinearLayout? = parentView.findViewById(R.id.ll_email)
    private val emailInput: EditText? = parentView.findViewById(R.id.et_email)
    private val emailClear: ImageView? = parentView.findViewById(R.id.iv_email_clear)
    private val emailAlert: ImageView? = parentView.findViewById(R.id.iv_email_alert)
    private val emailTips: TextView? = parentView.findViewById(R.id.tv_tips_email)
    private val passwordLayout: LinearLayout? = parentView.findViewById(R.id.ll_password)
    private val passwordInput: EditText? = parentView.findViewById(R.id.et_password)
    private val passwordTips: TextView? = parentView.findViewById(R.id.tv_tips_password)
    private val passwordAlert: ImageView? = parentView.findViewById(R.id.iv_password_alert)
    private val passwordClear: ImageView? = parentView.findViewById(R.id.iv_password_clear)
    private val passwordEye: ImageView? = parentView.findViewById(R.id.iv_password_eye)
    private val emailMoreContainer: FrameLayout? = parentView.findViewById(R.id.fl_email_more)
    private val emailMoreIcon: ImageView? = parentView.findViewById(R.id.iv_email_more)


    /**
     * Shared by both inputs, so focusing either field closes an open account popup.
     */
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
            onFocusChanged(v, hasFocus)
    }

    init {
        emailInput?.onFocusChangeListener = focusListener
        passwordInput?.onFocusChangeListener = focusListener

        // The 50-character length cap is set alongside the filter returned by
        // InputFilters.create().
        emailInput?.filters = arrayOf(InputFilters.create(), InputFilter.LengthFilter(50))
        emailInput?.setOnClickListener {
            dismissPopup(it)
        }
        emailClear?.setOnClickListener {
            clearEmail(it)
        }
        emailInput?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Fires on every change, including the setText calls from prefill, selection and the
            // clear button. Any edit therefore removes a previous error state, and empty text
            // hides both the clear button and the tips line.
            override fun afterTextChanged(s: Editable?) {
                emailAlert?.visibility = View.GONE
                emailTips?.visibility = View.VISIBLE
                emailTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                emailTips?.text = activity.resources.getString(R.string.hw_inputBox_email_hint)
                if ("" != s?.toString()) {
                    emailClear?.visibility = View.VISIBLE
                } else {
                    emailClear?.visibility = View.GONE
                    emailTips?.visibility = View.GONE
                }
            }
        })

        // Same arrangement as the email field, with the length capped at 20 characters.
        passwordInput?.filters = arrayOf(InputFilters.create(), InputFilter.LengthFilter(20))
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Mirrors the email watcher; here the eye toggle is shown only while text is present,
            // because there is nothing to reveal otherwise.
            override fun afterTextChanged(s: Editable?) {
                passwordAlert?.visibility = View.GONE
                passwordTips?.visibility = View.VISIBLE
                passwordTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                passwordTips?.text = activity.resources.getString(R.string.hw_inputBox_password_hint)
                if ("" != s?.toString()) {
                    passwordClear?.visibility = View.VISIBLE
                    passwordEye?.visibility = View.VISIBLE
                } else {
                    passwordClear?.visibility = View.GONE
                    passwordEye?.visibility = View.GONE
                    passwordTips?.visibility = View.GONE
                }
                getCallback()
            }
        })
        passwordClear?.setOnClickListener {
            clearPassword(it)
        }
        passwordEye?.setOnClickListener {
            togglePasswordVisibility(it)
        }
        emailMoreContainer?.setOnClickListener {
            togglePopup(it)
        }

        val hwData = AccountStore.getInstance().accountData
        val hwAccounts = hwData?.accounts

        if (hwData == null || null == hwAccounts || hwAccounts.isEmpty()) {
            emailMoreContainer?.visibility = View.GONE
        } else {
            for (hwAccount in hwAccounts) {
                if (InputValidator.Rules.isValidEmail(hwAccount)) {
                    accounts.add(hwAccount)
                }
            }

            if (accounts.size == 0) {
                emailMoreContainer?.visibility = View.GONE
            } else if (accounts.size == 1) {
                emailInput?.setText(accounts[0])
                emailMoreContainer?.visibility = View.GONE
            } else {
                emailMoreContainer?.visibility = View.VISIBLE
                emailMoreContainer?.isClickable = true
                emailMoreContainer?.isFocusable = true
                emailClear?.visibility = View.GONE
                // setText runs the email watcher, which resets the tips and clear-button
                // visibility from the new, non-empty text.
                emailInput?.setText(accounts[0])
            }
        }
    }


    /**
     * Validation is a side effect of reading: a failing value switches the form to its error
     * display, and the caller receives "" rather than the invalid text.
     */
    fun getEmail(): String = if (validateEmail()) emailInput?.text.toString() else ""

    fun getPassword(): String = if (validatePassword()) passwordInput?.text.toString() else ""

    /**
     * Only gaining focus matters; losing focus leaves the popup as it is.
     */
    private fun onFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            if (null != accountPopup && accountPopup?.isShowing == true) {
                accountPopup?.dismiss()
            }
        }
    }

    /**
     * Compares by identity with the shared singleton. Any other transformation, including the
     * default password masking, counts as hidden, so the first tap reveals the text.
     */
    private fun togglePasswordVisibility(v: View?) {
        if (passwordInput?.transformationMethod !== HideReturnsTransformationMethod.getInstance()) {
            showPassword()
        } else {
            hidePassword()
        }
    }

    private fun clearPassword(v: View?) {
        passwordInput?.setText("")
    }

    private fun clearEmail(v: View?) {
        emailInput?.setText("")
    }

    private fun dismissPopup(v: View) {
        if (null != accountPopup && accountPopup?.isShowing == true) {
            accountPopup?.dismiss()
        }
    }

    /**
     * A popup is rebuilt from the current accounts list each time it opens, so earlier deletions
     * are reflected.
     */
    private fun togglePopup(v: View?) {
        if (null != accountPopup && accountPopup?.isShowing == true) {
            accountPopup?.dismiss()
        } else {
            showAccountPopup()
        }
    }

    /**
     * Empty input and malformed input get distinct messages. On success the hint text, hint color
     * and normal background are restored.
     */
    private fun validateEmail(): Boolean {
        val email = emailInput?.text.toString()
        val valid = InputValidator.Rules.isValidEmail(email)

        if (!valid) {
            emailAlert?.visibility = View.VISIBLE
            emailTips?.visibility = View.VISIBLE
            // If the activity has been collected, a fixed color is used instead of the theme color.
            val textColor = activityRef.get()?.resources?.getColor(R.color.hw_alert_content_textColor) ?: Color.YELLOW
            emailTips?.setTextColor(textColor)

            if (TextUtils.isEmpty(email)) {
                emailTips?.setText(R.string.hw_error_email_empty)
            } else {
                emailTips?.setText(R.string.hw_error_email_invalid)
            }
        } else {
            emailAlert?.visibility = View.GONE
            val textColor = activityRef.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: Color.WHITE
            emailTips?.setTextColor(textColor)
            emailTips?.text = activityRef.get()?.resources?.getString(R.string.hw_inputBox_email_hint)
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }

        return valid
    }

    private fun validatePassword(): Boolean {
        val password = passwordInput?.text.toString()
        val valid = InputValidator.Rules.isValidPassword(password)

        if (!valid) {
            passwordAlert?.visibility = View.VISIBLE
            passwordTips?.visibility = View.VISIBLE
            val textColor = activityRef.get()?.resources?.getColor(R.color.hw_alert_content_textColor) ?: Color.YELLOW
            passwordTips?.setTextColor(textColor)

            if (TextUtils.isEmpty(password)) {
                passwordTips?.setText(R.string.hw_error_password_empty)
            } else {
                passwordTips?.setText(R.string.hw_error_password_invalid)
            }
        } else {
            passwordAlert?.visibility = View.GONE
            val textColor = activityRef.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: Color.WHITE
            passwordTips?.setTextColor(textColor)
            passwordTips?.setText(R.string.hw_inputBox_password_hint)
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }

        return valid
    }

    fun getCallback(): FormListener? = null

    /**
     * Returns without showing anything if the activity has been collected or the email field is
     * absent.
     */
    private fun showAccountPopup() {
        val activity = activityRef.get() ?: return
        val emailText = emailInput ?: return

        hideKeyboard(activity)
        val width = emailLayout?.width ?: emailText.width
        // At most five rows are visible. With a 40 px field, eight accounts give 200 px and the
        // rest scroll, while three accounts give 120 px.
        val height = minOf(5, accounts.size) * emailText.height

        accountPopup = PopupWindow(
            createPopupContent(activity, accounts, emailText),
            width,
            height
        ).apply {
            // Keeps the drop-down from interacting with the soft keyboard, which has just been
            // hidden.
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        }

        accountPopup?.showAsDropDown(emailText)
    }

    /**
     * Each stored account becomes an inflated row sized to the email row. The rows are stacked
     * vertically and wrapped in a ScrollView, so rows beyond the popup height can scroll.
     */
    private fun createPopupContent(activity: Activity, accounts: MutableList<String>, emailText: EditText): View {
        val content = LinearLayout(activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }

        val width = emailLayout?.width ?: emailText.width
        val height = emailText.height

        val layoutParams = LinearLayout.LayoutParams(width, height)

        for (account in accounts) {
            val item = activity.layoutInflater.inflate(R.layout.qg_view_login_item, null)
            val accountText = item.findViewById<TextView>(R.id.qg_txt_login_item)
            accountText.text = account

            // Each row's listeners capture that row's own item and text view, so a tap acts on
            // exactly the row that was touched.
            accountText.setOnClickListener { onAccountSelected(activity, emailText, accountText) }

            item.findViewById<ImageView>(R.id.qg_img_login_info_delete).setOnClickListener {
                onAccountDeleted(accountText, emailText, item, content, accounts)
            }

            content.addView(item, layoutParams)
        }

        val contentLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        content.orientation = LinearLayout.VERTICAL
        content.layoutParams = contentLayoutParams
        content.setPadding(1, 1, 1, 1)
        content.setBackgroundResource(R.drawable.qg_account_pop_bg)
        content.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        content.dividerDrawable = activity.resources.getDrawable(R.drawable.qg_input_divider_s)
        content.invalidate()

        return ScrollView(activity).apply { addView(content) }
    }

    /**
     * The later setText also runs the email watcher, which repeats the hint reset done here.
     */
    private fun onAccountSelected(activity: Activity, emailText: EditText, accountText: TextView) {
        hidePopup()
        emailAlert?.let {
            emailTips?.let { tips ->
                it.visibility = View.GONE
                tips.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                tips.text = activity.resources.getString(R.string.hw_inputBox_email_hint)
            }
        }
        emailText.setText(accountText.text.toString())
    }

    /**
     * A deletion also clears the email field when it currently shows the deleted account.
     */
    private fun onAccountDeleted(accountText: TextView, emailText: EditText, item: View, content: LinearLayout, accounts: MutableList<String>) {
        val accountStore = AccountStore.getInstance()
        val text = accountText.text.toString()

        if (emailText.text.toString() == text) {
            emailText.setText("")
        }
        item.visibility = View.GONE
        // The row is removed from the view, from the persistent store and from the shared list.
        content.removeView(item)
        accountStore.removeAccount(text)
        accounts.remove(text)

        // When the last row is gone, the more icon and the popup are hidden. Otherwise the popup
        // shrinks to the remaining rows; for example, three left with a 40 px field gives 120 px.
        if (content.childCount == 0) {
            emailMoreIcon?.visibility = View.GONE
            hidePopup()
            accounts.clear()
        } else {
            content.invalidate()
            accountPopup?.update(
                emailLayout?.width ?: emailText.width,
                minOf(5, accounts.size) * emailText.height
            )
        }
    }

    fun showPassword() {
        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        // After the transformation switch, places the caret after the last character so the user
        // can keep typing at the end.
        passwordInput?.setSelection(passwordInput?.text?.length ?: 0)
        passwordEye?.setImageResource(R.drawable.hw_eye_open)
    }

    fun hidePassword() {
        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordInput?.setSelection(passwordInput?.text?.length ?: 0)
        passwordEye?.setImageResource(R.drawable.hw_eye_close)
    }

    fun hidePopup() {
        accountPopup?.dismiss()
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view currently holds
     * focus.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.applicationContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    interface FormListener {
    }
}
