/*
 * Controls the login-issue form. On submit it reads the fields from LogInIssueView and validates
 * them. If they pass, it files a support request through the Zendesk SDK under an anonymous
 * identity built from the name, company and email. A progress spinner covers the network call and
 * is stopped in both callbacks before a result dialog appears. Choosing the success dialog's
 * option closes the screen through the context's closeThis. The validator is created in
 * onActivate, so onSubmit depends on activation having happened first. The context type must
 * supply an Android context, closing and phone dialing.
 */
package com.evsania.s4h.views

import android.content.Context
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.contexts.CanOpenPhoneDialer
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.utils.validation.LogInIssueValidator
import com.evsania.s4h.views.dialogs.Dialogs
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk
import zendesk.support.CreateRequest
import zendesk.support.Request
import zendesk.support.Support

class LogInIssueScreen<ContextType> :
    BasicViewController<ContextType, LogInIssueView>(),
    LogInIssueInterface where ContextType : HaveAndroidContext, ContextType : CloseThis, ContextType : CanOpenPhoneDialer {
    private lateinit var logInIssueValidator: LogInIssueValidator

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        logInIssueValidator = LogInIssueValidator(androidContext())
    }

    override fun spawnView(): LogInIssueView = LogInIssueView(this)

    override fun onSubmit() {
        // Each getter yields null while no view is attached, and those nulls go to the validator
        // as they are.
        val fullName = view()?.getFullName()
        val companyName = view()?.getCompanyName()
        val email = view()?.getEmail()
        val phoneNumber = view()?.getPhoneNumber()
        val message = view()?.getMessage()
        val userId = view()?.getUserId()
        // Five fields are validated; the user id is read but used only in the ticket subject.
        if (logInIssueValidator.isValid(fullName, companyName, email, phoneNumber, message)) {
            val zendeskTicket = createTicketRequest(
                fullName = fullName,
                companyName = companyName,
                phoneNumber = phoneNumber,
                message = message,
                userId = userId
            )
            val identity = newIdentity(
                fullName = fullName,
                companyName = companyName,
                email = email
            )
            // The identity is set before the request is created so the ticket is filed under this
            // name and email.
            Zendesk.INSTANCE.setIdentity(identity)
            val progressStop = Dialogs.showProgressSpinner(androidContext())
            // Both callbacks stop the spinner before showing their dialog.
            Support.INSTANCE.provider()!!.requestProvider()
                .createRequest(zendeskTicket, object : ZendeskCallback<Request>() {
                    override fun onSuccess(result: Request?) {
                        progressStop.run()
                        Dialogs.showDialogWithOneChoice(
                            androidContext(),
                            androidContext().getString(R.string.log_in_issue_success_title),
                            androidContext().getString(R.string.log_in_issue_success_message)
                        ) { onBackPressed() }
                    }

                    // On failure the screen stays open with the entered text, so the user can
                    // submit again; the dialog's option does nothing more.
                    override fun onError(error: ErrorResponse?) {
                        progressStop.run()
                        Dialogs.showDialogWithOneChoice(
                            androidContext(),
                            androidContext().getString(R.string.log_in_issue_error_title),
                            androidContext().getString(R.string.need_connection_during_prospect_request)
                        ) { }
                    }
                })
        } else {
            // Failed validation shows the validator's message, and no request is sent.
            Dialogs.showDialogWithOneChoice(
                androidContext(),
                androidContext().getString(R.string.log_in_issue_error_title),
                logInIssueValidator.errorMessage
            ) { }
        }
    }

    override fun onBackPressed() {
        context()?.closeThis()
    }

    override fun androidContext(): Context {
        // The non-null assertion makes this throw when no context is attached.
        return context()!!.androidContext()
    }

    private fun createTicketRequest(
        fullName: String?,
        companyName: String?,
        phoneNumber: String?,
        message: String?,
        userId: String?
    ): CreateRequest {
        val createTicket = CreateRequest()
        // The subject is a format resource filled with name, company, user id and phone, in that
        // order; the email goes only into the identity.
        createTicket.subject = androidContext().getString(
            R.string.zendesk_subject_request_text,
            fullName,
            companyName,
            userId,
            phoneNumber
        )
        // Exactly one tag, read from resources, is attached to every request.
        createTicket.tags = listOf(androidContext().getString(R.string.zendesk_app_tag))
        createTicket.description = message
        return createTicket
    }

    private fun newIdentity(fullName: String?, companyName: String?, email: String?): Identity {
        // Null inputs become the text "null"; for example, a fullName of "X" and a null company
        // give "X , null".
        return AnonymousIdentity.Builder()
            .withNameIdentifier("$fullName , $companyName")
            .withEmailIdentifier(email)
            .build()
    }
}
