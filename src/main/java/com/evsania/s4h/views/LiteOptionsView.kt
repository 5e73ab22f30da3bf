/*
 * Renders the options list and its dialogs for a LiteOptionsInterface controller: row taps, the
 * back button, the loading view's cancel button and dialog buttons are all forwarded to the
 * controller. It also implements the confirmation and continuation dialog listeners and relays
 * their results to the same controller methods.
 */
package com.evsania.s4h.views

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.utils.setVisible
import com.evsania.s4h.utils.validation.getHumanErrorMessage
import com.evsania.s4h.utils.validation.getHumanErrorTitle
import com.evsania.s4h.utils.validation.getHumanLoadingTitle
import com.evsania.s4h.utils.validation.getHumanMessage
import com.evsania.s4h.utils.validation.getHumanSuccessMessage
import com.evsania.s4h.utils.validation.getHumanSuccessTitle
import com.evsania.s4h.views.adapter.FeaturesAdapter
import com.evsania.s4h.views.adapter.SpaceItemDecoration
import com.evsania.s4h.views.custom.LoadingView
import com.evsania.s4h.views.dialogs.ContinuationDialog

class LiteOptionsView(controller: LiteOptionsInterface)
    : BasicView<LiteOptionsInterface>(controller, R.layout.view_lite_options_list), HaveDialogsFragment,
        ConfirmationDialogNew.ConfirmationListenerNew, ContinuationDialog.ContinuationListener {

    /**
     * Created on first use in init; each row tap is passed to onFeatureClicked.
     */
    private val adapter by lazy {
        FeaturesAdapter {
            controller().onFeatureClicked(it)
        }
    }

    private val contactsRv: RecyclerView = view().findViewById(R.id.contactsRv)
    private var fragmentManager: FragmentManager
    private val back_button: View = view().findViewById(R.id.back_button)
    private val loadingV: LoadingView = view().findViewById(R.id.loadingV)

    init {
        with(contactsRv) {
            layoutManager = LinearLayoutManager(contactsRv.context)
            setHasFixedSize(true)
            adapter = this@LiteOptionsView.adapter
            addItemDecoration(SpaceItemDecoration(0))
        }

        back_button.setOnClickListener { controller().onBackClicked() }

        // The cast throws ClassCastException if the controller's context is not a
        // FragmentActivity; dialogs are shown through this manager.
        fragmentManager = (controller().androidContext() as FragmentActivity).supportFragmentManager

    }

    fun showFeaturesList(features: List<Feature>) {
        adapter.setData(features)
    }

    /**
     * Shows the loading view with the feature's title and a cancel button that reports the same
     * feature to onCancelLoading.
     */
    fun showProgress(feature: Feature) {

        loadingV.apply {
            titleV.text = feature.getHumanLoadingTitle(view().context)
            setVisible(titleV, true)
            setNegativeButton(loadingV.resources.getString(R.string.cancel)) { controller().onCancelLoading(feature) }
            setVisible(cancelButton, true)
            setVisible(this, true)
        }

    }

    /**
     * Same loading view without a title or cancel button, so this progress cannot be cancelled by
     * the user.
     */
    fun showSimpleProgress() {

        loadingV.apply {
            setVisible(this, true)
            setVisible(titleV, false)
            setVisible(cancelButton, false)
        }

    }

    fun hideProgress() {
            setVisible(loadingV, false)
    }

    fun showToast(message: String) {
        ToastUtils.showShortText(controller().androidContext(), message)

    }

    fun showToast(messageId: Int) {
        // Returns without a toast when the view or its resources are unavailable.
        showToast(view()?.resources?.getString(messageId) ?: return)

    }

    fun showConfirmationDialog(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
        ConfirmationDialogNew.newInstance(confirmationIntent, this).show(fragmentManager, ConfirmationDialogNew.FRAGMENT_TAG)
    }

    fun showContinuationDialog(messageId: Int) {
        // Request code 0 is passed to the dialog; onContinuationDialog ignores it.
        ContinuationDialog.newInstance(0, messageId, this).show(fragmentManager, "ContinuationDialog")
    }


    override fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
        controller().onPinConfirmationSucceed(confirmationIntent)
    }

    override fun onPinConfirmationAlert() {
        controller().onPinConfirmationAlert()
    }

    override fun onContinuationDialog(requestCode: Int) {
        controller().onContinuationDialog()
    }

    /**
     * OK only closes the error dialog; no controller callback follows.
     */
    fun showErrorDialog(feature: Feature) {

        val context = view().context

        AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(feature.getHumanErrorTitle(context))
                .setMessage(feature.getHumanErrorMessage(context))
                .setPositiveButton(R.string.presses_ok) { _, _-> }
                .show()
    }

    fun showSuccessDialog(feature: Feature) {

        val context = view().context

        // Both OK and cancelling the dialog report the feature to onFeatureResultConfirmed, so a
        // check-in or check-out success leads to the suggestion lookup either way.
        AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(feature.getHumanSuccessTitle(context))
                .setMessage(feature.getHumanSuccessMessage(context))
                .setOnCancelListener { controller().onFeatureResultConfirmed(feature) }
                .setPositiveButton(R.string.presses_ok) { _, _-> controller().onFeatureResultConfirmed(feature) }
                .show()

    }


    /**
     * Only Yes forwards the suggestion; No just closes the dialog.
     */
    fun showSuggestionDialog(activityExecutionSuggestion: GetActivityExecutionSuggestion.ActivitySuggestion) {

        val context = view().context


        AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(activityExecutionSuggestion.getHumanMessage(context.resources))
                .setNegativeButton(R.string.check_button_no) { _, _-> }
                .setPositiveButton(R.string.check_button_yes) { _, _-> controller().onSuggestionConfirmed(activityExecutionSuggestion) }
                .show()

    }



}
