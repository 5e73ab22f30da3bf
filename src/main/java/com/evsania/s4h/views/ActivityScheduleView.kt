/*
 * Shows the push activity list in a RecyclerView and turns a tap on an item into an accept or
 * decline request to the controller. The adapter callback records the tapped entity in mEntity. It
 * then confirms at once, or, when the activity PIN setting is on, starts biometric or PIN
 * confirmation. Every confirmation path ends in onConfirmationSuccess, which routes by dialog
 * type. The pending dialog type is kept in the companion object for the authentication callbacks,
 * while dumpState and recallState carry mEntity across view recreation.
 */
package com.evsania.s4h.views

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.fingerprint.ConfirmationDialog
import com.evsania.s4h.fingerprint.ConfirmationListener
import com.evsania.s4h.utils.AuthenticationUtils
import com.evsania.s4h.views.adapter.common.PushActivityAdapter
import com.evsania.s4h.views.dialogs.Dialogs

class ActivityScheduleView(controller: ActivityScheduleInterface) :
    BasicView<ActivityScheduleInterface>
        (controller, R.layout.veiw_activity_schedule)
    , StatefulView<RestoreStateClosure<ActivityScheduleView>>
    , ConfirmationListener, HaveDialogsFragment {

    private lateinit var mViewManager: RecyclerView.LayoutManager

    /**
     * Property initializers and init blocks run in declaration order, so this lookup happens
     * before the init block below.
     */
    private val back_button: View = view().findViewById(R.id.back_button)
    private val authenticationUtils: AuthenticationUtils
    private lateinit var mAdapter: PushActivityAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var fragmentManager: FragmentManager

    /**
     * Set by the adapter callback before any confirmation starts; while it is null,
     * onConfirmationSuccess does nothing.
     */
    internal var mEntity: PushActivityEntity? =null


    fun showPushActivityList(list: List<PushActivityEntity>) {

        mAdapter.updateItems(list)

    }


    init {

        mViewManager = LinearLayoutManager(controller().androidContext())
        mAdapter = PushActivityAdapter().apply {

            // The entity is stored first because the confirmation can finish later, through the
            // PIN dialog or an authentication callback.
            pushActivityCallback = { dialogType, pushActivityEntity ->
                mEntity = pushActivityEntity

                if (controller().isActivityPinEnabled()){
                    showBiometricOrPinConfirmation(dialogType)
                }
                else{
                    onConfirmationSuccess(dialogType)

                }

            }
        }


        mRecyclerView =
            view().findViewById<RecyclerView>(R.id.activity_list_rv)
                .apply {
                    setHasFixedSize(true)
                    layoutManager = mViewManager
                    adapter = mAdapter
                }

        // The cast throws ClassCastException unless the Android context is a FragmentActivity;
        // showPinDialog needs its fragment manager.
        fragmentManager = (controller().androidContext() as FragmentActivity).supportFragmentManager
        back_button.setOnClickListener({ controller().onBackPressed() })


        authenticationUtils =
            AuthenticationUtils(
                view().context as FragmentActivity,
                object : AuthenticationUtils.AuthenticationResultListener {
                    override fun onAuthenticationSucceed() {
                        // Both callbacks read the shared companion type and do nothing while it is
                        // null. A negative button falls back to the PIN dialog for the same type.
                        sPinConfirmationDialogType?.run {
                            onConfirmationSuccess(this)
                        }
                    }

                    override fun onAuthenticationNegativeButton() {
                        sPinConfirmationDialogType?.run {
                            showPinDialog(this)

                        }
                    }
                }
            )
    }

    private fun showPinDialog(dialogType: IdleScreen.DialogType) {
        ConfirmationDialog.newInstance(
            dialogType,
            this
        ).show(fragmentManager, ConfirmationDialog.FRAGMENT_TAG)
    }


    override fun onConfirmationAlert(dialogType: IdleScreen.DialogType) {
        TODO("Not yet implemented")
    }

    override fun onConfirmationSuccess(dialogType: IdleScreen.DialogType) {
        // Any other dialog type is ignored, as is an accept or decline while mEntity is null.
        when (dialogType) {
            IdleScreen.DialogType.ACTIVITY_PUSH_ACCEPT ->
                mEntity?.run{
                    controller().onAcceptPressed(this)
                }

            IdleScreen.DialogType.ACTIVITY_PUSH_DECLINE ->
                mEntity?.run{

                    controller().onDeclinePressed(this)
                }

         else -> { }
        }
    }

    internal fun showBiometricOrPinConfirmation(dialogType: IdleScreen.DialogType){
        if (AuthenticationUtils.useBiometricAuthenticator(view().context)) {
            authenticationUtils.checkBiometricsOrPin()
        } else {
            showPinDialog(dialogType)
        }
        // Stored after the check starts, in a companion field shared by every instance of this
        // view, where the authentication listener reads it.
        sPinConfirmationDialogType = dialogType
    }

    /**
     * The returned Runnable is what the controller runs to take the spinner down.
     */
    fun showLoading(): Runnable = Dialogs.showProgressSpinner(view().context)

    /**
     * The closure captures this view's mEntity and writes it into the new view on recall, so an
     * entity picked before the view is recreated is still set afterwards.
     */
    private fun dumpState(originalView: ActivityScheduleView)
            : RestoreStateClosure<ActivityScheduleView> =
        RestoreStateClosure { newView -> newView.mEntity = this.mEntity}

    override fun dumpState() = dumpState(this)

    override fun recallState(state: RestoreStateClosure<ActivityScheduleView>?) {
        state?.recall(this)
    }

    companion object {
        var sPinConfirmationDialogType: IdleScreen.DialogType? = null
    }
}
