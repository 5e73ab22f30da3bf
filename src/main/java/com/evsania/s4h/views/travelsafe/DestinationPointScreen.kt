/*
 * Runs the destination-picking screen: it builds a DestinationPointView, saves a chosen address in
 * the background, and hands the chosen location back to the calling activity. On confirm,
 * onUpdateDestinationLocation starts an IO coroutine to store the address, then puts the location
 * into a RESULT_OK intent and finishes the activity right away, without waiting for the save.
 * After each activation, a lifecycle coroutine reads activity results and passes any
 * request-code-5 success to the refresh callback that the view sets.
 */
package com.evsania.s4h.views.travelsafe

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.lifecycleScope

import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.contexts.StartActivity
import com.evsania.s4h.views.travelsafe.persistence.Address
import com.evsania.s4h.views.travelsafe.persistence.AddressDatabase
import com.evsania.s4h.views.travelsafe.persistence.AddressRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DestinationPointScreen<ContextType>(
        private val isCurrentLocation: Boolean,
        private val isGoodLocation: Boolean,
        private val initialLocation: LocationDescription?,
        override var refresh: (( LocationDescription) -> Unit)? = null
) : BasicViewController<ContextType, DestinationPointView>(), DestinationPointInterface
where   ContextType: HaveAndroidContext,
        ContextType: OptionsNavigation,
        ContextType: StartActivity{

    override fun spawnView(): DestinationPointView {
        return DestinationPointView(this, isCurrentLocation, isGoodLocation, initialLocation)
    }

    // Created on the first save and reused after that; it stays null if there is no Android
    // context, and then the insert is skipped.
    private var repositoryField: AddressRepository? = null

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    override fun onBackPressed() {
        context()!!.closeThis()
    }

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        observeActivityResult()
    }

    override fun onUpdateDestinationLocation(location: LocationDescription, address: Address?) {
        address?.let {
            // The insert runs on its own IO coroutine, so finishing the activity below does not
            // wait for it to complete.
            CoroutineScope(Dispatchers.IO).launch {
                repositoryField = repositoryField ?: androidContext()?.let {
                    AddressRepository.getInstance(AddressDatabase.getDatabase(it).addressDao())
                }
                repositoryField?.insertAddress(it.copy(persisted = true))
            }
        }
        (androidContext() as? Activity)?.let {
            val data = Intent()
            // The location goes into the result intent so the calling activity can read it back.
            location.putToIntent(data)

            it.setResult(Activity.RESULT_OK, data)
            it.finish()
        }
    }

    override fun onFindAddressTapped() {
        context()!!.goToAddressesPicker()
    }

    private fun observeActivityResult() {
        lifecycleScope.launch{
            // Loops until the channel closes or the lifecycle scope ends; intents that fromIntent
            // cannot parse are ignored, and so are results that arrive while refresh is still
            // null.
            for (result in context()!!.activityResultChannel) {
                if (result.requestCode == 5 && result.resultCode == Activity.RESULT_OK) {
                    LocationDescription.fromIntent(result.data!!)?.let { refresh?.invoke(it) }
                }
            }
        }
    }
}
