/*
 * Runs the wellbeing rating screen: on activation it injects its dependencies from a Toothpick
 * scope, loads the rating options into the view, and on confirm sends the selected rating and
 * comment as a report. Injection has to happen before the rating list is loaded, because loading
 * reads a lateinit injected property. The scope opened here is closed again in onDeactivate. A
 * successful send shows a message and closes the screen, and an error shows the message carried in
 * the result.
 */
package com.evsania.s4h.views

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.data.Result
import com.evsania.s4h.R
import com.evsania.s4h.contexts.CloseApp
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.di.module.WellbeingModule
import com.evsania.s4h.domain.wellbeing.GetWellbeingRatingList
import com.evsania.s4h.domain.wellbeing.SendWellbeingReport
import com.evsania.s4h.domain.wellbeing.WellbeingReport
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.Toothpick

class WellbeingScreen<ContextType> : BasicViewController<ContextType, WellbeingView>(), WellbeingInterface
        where ContextType : HaveAndroidContext, ContextType : OptionsNavigation, ContextType : CloseApp {

    @Inject
    lateinit var getWellbeingRatingList: GetWellbeingRatingList

    @Inject
    lateinit var resourceManager: ResourceManager

    @Inject
    lateinit var sendWellbeingReport: SendWellbeingReport


    override fun spawnView(): WellbeingView = WellbeingView(this)

    override fun androidContext(): Context = context().androidContext()

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // initScopes must run first because initWellbeingRating reads the lateinit
        // getWellbeingRatingList, which is only set by injection.
        initScopes()
        initWellbeingRating()
    }

    private fun initScopes() {
        Toothpick.inject(this, getToothpickScope())
    }

    // Opens a child scope named by scopeName under "AppScope" and installs WellbeingModule so its
    // bindings can be injected into this controller.
    private fun getToothpickScope(): Scope = Toothpick.openScopes("AppScope", scopeName)
            .apply {
                installModules(WellbeingModule())
            }

    // launchWhenCreated holds the block until the lifecycle is at least CREATED, then hands the
    // fetched list to the view.
    private fun initWellbeingRating(): Job = lifecycleScope.launchWhenCreated {
        view().showWellbeingRatingList(getWellbeingRatingList())
    }


    override fun onConfirmWellbeingClick() {
        // A null rating means the user has not picked one, so a prompt is shown and no report is
        // sent.
        val rating = view().selectedWellbeingRating
        if (rating != null) {
            sendReport(WellbeingReport(rating, view().comment))
        } else {
            view().showToast(resourceManager.getString(R.string.please_wellbeing_rating_message))
        }
    }

    override fun onBackClick() {
        context().closeThis()
    }

    override fun onDeactivate() {
        // The scope is closed before super so that a later activation opens and injects from a
        // fresh scope.
        Toothpick.closeScope(scopeName)
        super.onDeactivate()
    }

    private fun sendReport(wellbeingReport: WellbeingReport) {
        lifecycleScope.launch {
            // The progress overlay wraps the whole send and is hidden after every branch,
            // including InProgress, which changes nothing else.
            view().showSimpleProgress()
            when (val response = withContext(Dispatchers.Main){sendWellbeingReport(wellbeingReport)}) {
                is Result.Success -> onReportSendSucceed()
                is Result.Error -> view().showToast(response.message)
                Result.InProgress -> Unit
            }
            view().hideProgress()
        }
    }

    private fun onReportSendSucceed() {
        // The toast is shown before closeThis, while the view is still available.
        view().showToast(resourceManager.getString(R.string.wellbeing_report_success_message))
        context().closeThis()
    }

    companion object {
        private const val scopeName = "WellbeingScreen"
    }
}
