/*
 * Screen controller for declining one push activity, looked up by id. onActivate must run before
 * anything else, because it fills the lateinit DAO and entity fields and shows the activity
 * description. When the user sends, the note must be non-empty; then a Declined response is posted
 * with the stored phone, user id, verification code and Firebase id. A result of "OK", in any
 * case, saves the note with status OnDeclined through the DAO and closes the screen.
 */
package com.evsania.s4h.views

import android.content.Context
import com.annimon.stream.function.Consumer
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.ApiServer
import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.R
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.data.db.dao.PushActivityDao
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.data.db.dao.Status
import java.util.Locale

class ActivityDeclineScreen<ContextType>
(
    val id: String
) : BasicViewController<ContextType, ActivityDeclineView>(), ActivityDeclineInterface
        where
        ContextType : HaveAndroidContext, ContextType : CloseThis,
        ContextType : HaveSettings, ContextType : AppGlobalState
{
    // Set only in onActivate, so onSend before activation would throw for an uninitialized
    // lateinit property.
    private lateinit var mPushActivity: PushActivityEntity

    private lateinit var dao : PushActivityDao

    override fun onActivate(context: ContextType) {
        super.onActivate(context)

        dao = PushActivityDaoSingleton.getInstance()

        mPushActivity = dao.getById(id)

        view().setActivityDescription(mPushActivity.description)
    }

    override fun spawnView(): ActivityDeclineView {
        return ActivityDeclineView(this)
    }

    override fun onSend() {
        // An empty note shows an error dialog and sends nothing.
        isDeclineNoteValid { sendActivityResponse() }
    }

    override fun onBackPressed() {
        context().closeThis()
    }

    override fun androidContext(): Context {
        return context().androidContext()
    }

    private fun isDeclineNoteValid(function: () -> Unit){
        // Only length is checked, so a note of just spaces counts as valid.
        if(view().getDeclineNote().isNotEmpty()){
            function()
        }else{
            view().showError(androidContext().getString(R.string.activity_decline_note_error))
        }
    }

    private fun sendActivityResponse() {
        val settings = context().settings()

        val optionalFirebaseId = settings.firebaseIdSentToServer()
        val optionalCode = settings.codePhoneVerifiedWith()
        val declineNote = view().getDeclineNote()
        // The returned Runnable takes the spinner down. It runs when a response arrives and is
        // also subscribed to the request's ended event, so it is reached on the error path too.
        val removeProgress = view().showLoading()

        // The activity description is what gets sent as the tracking number.
        val trackingNumber = mPushActivity.description

        // Nothing is sent unless a sent Firebase id, a verification code and a phone number are
        // all stored; without them the spinner comes straight down.
        if (!(optionalFirebaseId.isPresent && optionalCode.isPresent && settings.phoneNumber().isPresent)) removeProgress.run()
        if (optionalFirebaseId.isPresent && optionalCode.isPresent) {
            val optionalPhone = settings.phoneNumber()
            optionalPhone.ifPresent { phone ->
                terminateOnDeactivate(context().api().sendPushActivityResponse(
                    phone,
                    settings.userId(),
                    mPushActivity.notificationId,
                    trackingNumber,
                    ApiServer.ActivityResponse.Declined,
                    declineNote,
                    optionalCode.get(),
                    optionalFirebaseId.get()
                )
                { swaggerResponse ->
                    swaggerResponse.apply(
                        Consumer { error: ServerInteractionProblem ->
                            ServerErrorDialog.handle(
                                R.string.need_connection_during_verification_process,
                                androidContext()
                            ).accept(error)
                        },Consumer response@ { response: ApiServer.ActivityResponseResponse? ->
                            removeProgress.run()
                            // A null response, or a null result, leaves upperCaseResult null,
                            // which never equals "OK".
                            val stringResult = response?.result()
                            val upperCaseResult = if (response != null && stringResult != null) {
                                // For example, "ok" or "Ok" becomes "OK" and matches below.
                                stringResult.uppercase(Locale.getDefault())
                            } else null

                            // Any other result leaves the stored entity unchanged and keeps the
                            // screen open.
                            if(upperCaseResult == "OK"){
                                // copy keeps every other field of the loaded entity; only the note
                                // and the status change before the row is updated.
                                dao.update(mPushActivity.copy(
                                    declineNote = declineNote,
                                    status = Status.OnDeclined))
                                // Closes the screen through the context once the decline is
                                // stored.
                                onBackPressed()
                            }
                        }
                    )
                }).endedEvent().subscribe(removeProgress)
            }
        }
    }
}
