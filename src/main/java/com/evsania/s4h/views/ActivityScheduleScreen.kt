/*
 * Controls the activity schedule screen. On activation it drops expired push activities, loads the
 * rest from the DAO into the view and binds to EvsaniaService. Accepting sends the user's answer
 * to the server. Only on an "OK" result does it mark the entity accepted, refresh the list, ask
 * the service to update its activity dialog tasks and close the screen. Declining passes the
 * notification id to the context's decline navigation. onActivate must run before any accept,
 * because pushActivityDao is lateinit and is only assigned there.
 */
package com.evsania.s4h.views

import android.content.Context

import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.ApiServer
import com.evsania.s4h.R
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.data.db.dao.PushActivityDao
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.data.db.dao.Status
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface

import java.util.Locale

class ActivityScheduleScreen<ContextType>
: BasicViewController<ContextType, ActivityScheduleView>(), ActivityScheduleInterface
        where ContextType : HaveAndroidContext, ContextType : HaveSettings, ContextType : OptionsNavigation,
        ContextType : AppGlobalState {



    // Assigned in onActivate; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var pushActivityDao : PushActivityDao
    private lateinit var list : List<PushActivityEntity>

    // Null until onActivate creates it; @Transient keeps the field out of Java serialization of
    // this controller.
    @Transient
    private var _serviceConnection : ConnectServiceOperation<EvsaniaServiceInterface>? = null


    // Yields null before onActivate, or when api() gives nothing, so every caller has to allow for
    // a missing service.
    private fun service(): EvsaniaServiceInterface? =
        _serviceConnection?.api()?.let { it.get() }



    override fun onActivate(context: ContextType) {
        super.onActivate(context)

        pushActivityDao = PushActivityDaoSingleton.getInstance()

        _serviceConnection =
            ConnectServiceOperation<EvsaniaServiceInterface>(
                androidContext(),
                EvsaniaService::class.java
            ) { /* nothing to do on connect, the service is read through service() */ }.apply {
                terminateOnDeactivate(this)
            }

        // Expired rows are removed before the query so they never reach the list on screen.
        pushActivityDao.removeAllExpired()
        list = pushActivityDao.queryForAll()
        view().showPushActivityList(list)

    }

    override fun spawnView(): ActivityScheduleView {
       return ActivityScheduleView(this)
    }

    override fun onBackPressed() {
        context().closeThis()
    }

    override fun onAcceptPressed(pushActivityEntity: PushActivityEntity){
        sendAcceptActivityRequest(pushActivityEntity)
    }

    override fun onDeclinePressed(pushActivityEntity: PushActivityEntity) {

        context().goToActivityDecline(pushActivityEntity.notificationId)

    }


    override fun isActivityPinEnabled(): Boolean {
        return context().settings().isActivityPinEnabled
    }

    // The !! throws NullPointerException if the context has no Android context at this point.
    override fun androidContext() : Context = context().androidContext()!!

    private fun sendAcceptActivityRequest(pushActivityEntity: PushActivityEntity): Unit {

        val settings = context().settings()

        val firebaseId = settings.firebaseIdSentToServer()
        val verificationCode = settings.codePhoneVerifiedWith()
        val loadingProgress = view().showLoading()
        val description = pushActivityEntity.description

        // A request is sent only when the Firebase id, the verification code and the phone number
        // are all stored; without them the spinner comes straight down.
        if (!(firebaseId.isPresent && verificationCode.isPresent && settings.phoneNumber().isPresent)) loadingProgress.run()
        // If the id and code exist but the phone number does not, ifPresent skips the block and no
        // request is made; the spinner was already closed above.
        if (firebaseId.isPresent && verificationCode.isPresent)
            settings.phoneNumber().ifPresent{

                // A problem goes to ServerErrorDialog with the connection message. A success
                // closes the spinner, and the operation's ended event, subscribed below, also runs
                // loadingProgress.
                terminateOnDeactivate(
                    context().api().sendPushActivityResponse(
                        it,
                        settings.userId(),
                        pushActivityEntity.notificationId,
                        description,
                        ApiServer.ActivityResponse.Accepted,
                        "",
                        verificationCode.get(),
                        firebaseId.get()
                    ) { codeResponse ->
                        codeResponse.apply(
                            { problem ->
                                ServerErrorDialog.handle(R.string.need_connection_during_verification_process
                                    , androidContext()
                                ).accept(problem)
                            },
                            { response ->
                                loadingProgress.run()

                                // The comparison ignores case, so "ok" or "Ok" becomes "OK" and
                                // passes. A null response or any other result leaves the entity
                                // untouched and the screen open.
                                if (response?.result()?.uppercase(Locale.getDefault()) == "OK") {
                                    acceptActivityAndGoBack(pushActivityEntity)
                                }
                            })
                    }
                ).endedEvent().subscribe(loadingProgress)
            }
    }



    // Saves a copy of the entity with OnAccepted status, then reloads the whole list from the DAO
    // instead of patching the old one, then leaves the screen. When service() is null, the dialog
    // task update is skipped.
    internal fun acceptActivityAndGoBack(pushActivityEntity: PushActivityEntity): Unit {
        pushActivityDao.update(pushActivityEntity.copy(status = Status.OnAccepted))
        view().showPushActivityList(pushActivityDao.queryForAll())

        val s = service()
        s?.updateActivityDialogTasks()

        onBackPressed()
    }

}
