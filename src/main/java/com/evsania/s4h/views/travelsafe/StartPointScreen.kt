/*
 * Controller for picking a start point. It builds a StartPointView, hands the chosen location back
 * to the calling activity as an intent result, and stores the matching Address in the background.
 * While active, it reads the context's activity-result channel and pushes each location received
 * there into the view through the refresh callback, which the view assigns to itself while it is
 * being constructed.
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

class StartPointScreen<ContextType>(
    private val isCurrentLocation: Boolean,
    private val isGoodLocation: Boolean,
    private val initialLocation: LocationDescription?,
    override var refresh: ((LocationDescription) -> Unit)? = null
) : BasicViewController<ContextType, StartPointView>(), StartPointInterface
        where ContextType : HaveAndroidContext, ContextType : StartActivity, ContextType : OptionsNavigation {
    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        observeActivityResult()

    }

    override fun spawnView(): StartPointView {
        return StartPointView(
            this,
            isCurrentLocation,
            isGoodLocation,
            initialLocation
        )
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    override fun onBackPressed() {
        context().closeThis()
    }

    // Created lazily when the first address is saved and reused afterwards; stays null when no
    // Android context is available.
    private var repository: AddressRepository? = null

    override fun onUpdateStartLocation(
        location: LocationDescription,
        address: Address?
    ) {
        // Only a non-null address is saved. The database write runs on the IO dispatcher and is
        // not awaited, so the result below is set and the activity finished without waiting for
        // it.
        address?.let {
            CoroutineScope(Dispatchers.IO).launch {
                if (repository == null) {
                    repository = androidContext()?.let { AddressDatabase.getDatabase(it) }
                        ?.addressDao()?.let { AddressRepository.getInstance(it) }
                }
                repository?.insertAddress(address.copy(persisted = true))
            }
        }
        // Without an Activity context, nothing is returned to the caller and the screen stays
        // open.
        val activity: Activity = (androidContext() as? Activity) ?: return
        val intent = Intent()
        location.putToIntent(intent)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun onFindAddressTapped() {
        context().goToAddressesPicker()
    }

    private fun observeActivityResult() {
        lifecycleScope.launch {
            // The loop runs until the channel closes or lifecycleScope is cancelled. Results with
            // any request code other than 5, or with a result code other than RESULT_OK, are
            // ignored.
            for (result in context().activityResultChannel) {
                when (result.requestCode) {
                    5 -> {
                        if (result.resultCode == Activity.RESULT_OK) {
                            LocationDescription.fromIntent(result.data!!)
                                ?.let { refresh?.invoke(it) }
                        }
                    }
                }
            }
        }
    }
}
