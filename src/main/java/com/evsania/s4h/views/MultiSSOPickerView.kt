/*
 * Builds the account picker UI: a spaced vertical list of SSO accounts and a back button, both
 * reporting to the controller. Item taps reach onSelect through SSOAccountAdapter's
 * OnItemClickListener, and back taps reach onBackPressed through ViewClickHandler. It also gives
 * the controller a progress spinner and an error dialog. It implements StatefulView with a closure
 * that restores nothing.
 */
package com.evsania.s4h.views

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R
import com.evsania.s4h.data.network.models.SSOAccount
import com.evsania.s4h.views.adapter.OnItemClickListener
import com.evsania.s4h.views.adapter.SSOAccountAdapter
import com.evsania.s4h.views.adapter.SpaceItemDecoration
import com.evsania.s4h.views.dialogs.Dialogs

class MultiSSOPickerView(
    controller: MultiSSOPickerInterface,
    accounts: List<SSOAccount>
) : BasicView<MultiSSOPickerInterface>(
    controller,
    R.layout.view_multi_sso_picker
), StatefulView<RestoreStateClosure<MultiSSOPickerView>> {
    
    private val _ssoAccountRecycleView = view().findViewById<RecyclerView>(R.id.ssoAccountRecyclerView)
    private val _backButton = view().findViewById<View>(R.id.back_button)
    
    /**
     * Declared without an initializer, so Kotlin requires the init block below to assign it before
     * construction finishes.
     */
    private var SSOAccountsAdapter: SSOAccountAdapter
    
    init {
        ViewClickHandler.catchClick(_backButton) {
            controller().onBackPressed()
        }
        
        SSOAccountsAdapter = SSOAccountAdapter(accounts, object : OnItemClickListener {
            override fun onItemClick(account: SSOAccount) {
                controller().onSelect(account)
            }
        })
        
        _ssoAccountRecycleView.layoutManager = LinearLayoutManager(controller().androidContext())
        _ssoAccountRecycleView.setHasFixedSize(true)
        _ssoAccountRecycleView.adapter = SSOAccountsAdapter
        
        // Reads the vertical_item_space dimension as whole pixels for the current screen density
        // and applies it as spacing between list items.
        val spaceVertical = view().context.resources.getDimensionPixelSize(R.dimen.vertical_item_space)
        _ssoAccountRecycleView.addItemDecoration(SpaceItemDecoration(spaceVertical))
    }
    
    /**
     * Hands the Runnable from Dialogs.showProgressSpinner straight back to the caller, which keeps
     * it for later use.
     */
    fun showLoading(): Runnable {
        return Dialogs.showProgressSpinner(view().context)
    }
    
    /**
     * The title is fixed to the enter-number error string; only the message changes with the given
     * resource id.
     */
    fun showError(stringId: Int) {
        AlertDialog.Builder(view().context, R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.enter_number_error_title)
            .setMessage(stringId)
            .show()
    }
    
    /**
     * This one-argument call resolves to the companion's private dumpState(view), not to this
     * override.
     */
    override fun dumpState(): RestoreStateClosure<MultiSSOPickerView> {
        return dumpState(this)
    }
    
    /**
     * Runs the stored closure against this view; with the closure built below, nothing changes.
     */
    override fun recallState(state: RestoreStateClosure<MultiSSOPickerView>) {
        state.recall(this)
    }
    
    companion object {
        // The view keeps no state, so restoring does nothing
        private fun dumpState(view: MultiSSOPickerView): RestoreStateClosure<MultiSSOPickerView> {
            return RestoreStateClosure { }
        }
    }
}
