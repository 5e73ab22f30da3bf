/*
 * Builds the login-issue form from its layout, forwards the submit and back buttons to the
 * controller and exposes each field's current text through getters. In the info line, the support
 * phone number is colored, made bold and turned into a tel: link; LinkMovementMethod is what makes
 * that link respond to taps. State saving returns a closure that copies the six input fields into
 * another view instance, so the form's contents can carry over to a recreated view.
 */
package com.evsania.s4h.views

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R

class LogInIssueView(controller: LogInIssueInterface) :
    BasicView<LogInIssueInterface>(controller, R.layout.view_log_in_issue),
    StatefulView<RestoreStateClosure<LogInIssueView>> {

    /**
     * Views are looked up during construction, so a missing id throws right away when the null is
     * stored in a non-null property.
     */
    private val submit_button: View = view().findViewById(R.id.submit_button)
    private val back_button: View = view().findViewById(R.id.back_button)
    private val infoTv: TextView = view().findViewById(R.id.infoTv)
    private val full_name_et: EditText = view().findViewById(R.id.full_name_et)
    private val company_name: EditText = view().findViewById(R.id.company_name)
    private val user_id: EditText = view().findViewById(R.id.user_id)
    private val email: EditText = view().findViewById(R.id.email)
    private val phone_number: EditText = view().findViewById(R.id.phone_number)
    private val description: EditText = view().findViewById(R.id.description)

    init {
        // This runs after the property initializers above, so infoTv and the controller are
        // already available.
        setupInfoText()
        submit_button.setOnClickListener {
            controller().onSubmit()
        }
        back_button.setOnClickListener { controller().onBackPressed() }
    }

    private fun setupInfoText() {
        infoTv.text = getSpannableInfoText()
        infoTv.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getSpannableInfoText(): Spannable {
        val phone = controller().androidContext().getString(R.string.new_customer_support_phone)
        val string = controller().androidContext()
            .getString(R.string.log_in_issue_info_call, phone)
        // Spaces are removed only from the link target; for example, "0 12 34" dials "01234" while
        // the shown text keeps its spaces.
        val phoneFormatted = phone.replace(" ", "")
        // The spans cover the first occurrence of the phone number in the formatted sentence, from
        // its start for exactly its length.
        val start = string.indexOf(phone)
        val end = start + phone.length
        val spannable = SpannableString(string)
        // All three spans share the same range and flags; INCLUSIVE_EXCLUSIVE only matters if text
        // is later inserted at either edge.
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    controller().androidContext(),
                    R.color.textColorLink
                )
            ), start, end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            android.text.style.StyleSpan(Typeface.BOLD),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            android.text.style.URLSpan("tel:$phoneFormatted"),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    fun getFullName() = full_name_et.text.toString()
    fun getCompanyName() = company_name.text.toString()
    fun getUserId() = user_id.text.toString()
    fun getEmail() = email.text.toString()
    fun getPhoneNumber() = phone_number.text.toString()
    fun getMessage() = description.text.toString()

    override fun dumpState() = dumpState(this)
    /**
     * Nothing is copied at dump time: the closure keeps this view and reads its fields only when
     * recall runs, writing them into the view passed as it.
     */
    fun dumpState(view: LogInIssueView) = RestoreStateClosure<LogInIssueView> {
        it.full_name_et.setText(full_name_et.text)
        it.company_name.setText(company_name.text)
        it.user_id.setText(user_id.text)
        it.phone_number.setText(phone_number.text)
        it.email.setText(email.text)
        it.description.setText(description.text)
    }

    /**
     * A null state leaves the fields unchanged and returns Unit.
     */
    override fun recallState(state: RestoreStateClosure<LogInIssueView>?) = state?.recall(this) ?: Unit
}
