/*
 * Inflates the support layout, sets up a RecyclerView backed by FeaturesAdapter, and forwards row
 * clicks, back taps and close taps to the controller. The controller drives it in return through
 * showFeatures, showWebView, hideList and hideCloseButton. Video playback is handed to
 * VideoActivity, which receives the URL as an intent extra.
 */
package com.evsania.s4h.views

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R
import com.evsania.s4h.activities.VideoActivity
import com.evsania.s4h.views.adapter.common.BaseAdapterCallback
import com.evsania.s4h.views.adapter.common.FeaturesAdapter

class SupportView(controller: SupportViewControllerInterface) :
    BasicView<SupportViewControllerInterface>(controller, R.layout.view_support) {

    /**
     * Built from the controller's context when the view is constructed, so the controller must
     * already return a context at that point.
     */
    private var viewManager: RecyclerView.LayoutManager =
        LinearLayoutManager(controller().androidContext())
    private val rAdapter = FeaturesAdapter()
    private var recyclerView: RecyclerView

    private val close_button: View

    init {
        recyclerView = view().findViewById<RecyclerView>(R.id.support_rv).apply {
            // Tells RecyclerView that changes to its items do not change its own size.
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = rAdapter
        }
        close_button = view().findViewById(R.id.close_button) as View

        // A click on any row passes that row's Feature to onFeatureClick.
        rAdapter.attachCallback(object : BaseAdapterCallback<Feature> {
            override fun onItemClick(model: Feature, view: View) {
                controller().onFeatureClick(model)
            }
        })

        ViewClickHandler.catchClick(view(),
            R.id.back_button
        ) {
            controller().onBackPressed()
        }

        ViewClickHandler.catchClick(view(),
            R.id.close_button
        ) {
            controller().onClose()
        }
    }

    fun showWebView(dataVideo: String): Unit {
        with(controller().androidContext()) {
            val intent = Intent(this, VideoActivity::class.java)
            // The player URL is passed under the key "dataVideo".
            intent.putExtra("dataVideo", dataVideo)
            startActivity(intent)
        }
    }

    fun hideList() {
        // GONE removes the list from layout. Nothing in this class makes it visible again.
        recyclerView.visibility = View.GONE
    }

    fun hideCloseButton() {
        close_button.visibility = View.GONE
    }


    fun showFeatures(features: List<Feature>) {
        // Replaces the adapter's contents with the given features.
        rAdapter.setList(features)
    }
}
