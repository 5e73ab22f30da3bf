/*
 * Drives a screen where the user types or scans a license or serial and picks a device type before
 * linking or delinking. Button and label taps are passed to the controller. Showing the camera
 * expands the scanner by animating new constraints, and the layout captured at construction is
 * restored when it closes. A decoded QR code fills the text field and closes the camera, and the
 * device spinner appears only when there is a real choice.
 */
package com.evsania.s4h.views

import android.app.AlertDialog
import android.transition.TransitionManager
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R
import com.evsania.s4h.views.dialogs.Dialogs

import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * QR code scanner view
 */

class QrCodeView(controller: QrCodeViewControllerInterface)
    : BasicView<QrCodeViewControllerInterface>(controller, R.layout.view_qr_code), ZXingScannerView.ResultHandler {

    /**
     * The spinner is shown only when the list is longer than this, so a single entry stays hidden
     * and is never offered as a choice.
     */
    companion object {
        //Spinner Count Setting for Type Device
        const val minCountTypeDevices = 1
    }

    //Back, link and delink button
    private val back_button = view().findViewById<View>(R.id.back_button)
    private val link_button = view().findViewById<View>(R.id.link_button)
    private val delink_button = view().findViewById<View>(R.id.delink_button)

    //Spinner
    private val link_list_sp = view().findViewById<Spinner>(R.id.link_list_sp)

    //Edit text for license or serial
    val license_or_serial_et = view().findViewById<EditText>(R.id.license_or_serial_et)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the three buttons
     * above are already looked up when these listeners are set.
     */
    init {
        back_button.setOnClickListener { controller().onBackPressed() }
        link_button.setOnClickListener { controller().onLinkPressed() }
        delink_button.setOnClickListener { controller().onDelinkPressed() }
    }

    /**
     * These are assigned in the next init block. _licenseEt is looked up by the same id as
     * license_or_serial_et, so both refer to one EditText.
     */
    private val _licenseEt: EditText
    private val _constraintLayout: ConstraintLayout
    private val _qrCodeReaderView: ZXingScannerView
    private val _qrCodeLabelIv: ImageView
    private val _initialConstraintSet: ConstraintSet

    init {
        _licenseEt = view().findViewById(R.id.license_or_serial_et)

        _constraintLayout = view().findViewById(R.id.main_top_cl)
        _qrCodeReaderView = view().findViewById(R.id.scanner_view)
        _qrCodeLabelIv = view().findViewById(R.id.qr_code_iv)

        _qrCodeLabelIv.setOnClickListener { controller().onQrCodeLabelPressed() }
        _qrCodeReaderView.setOnClickListener { hideCamera() }

        // The constraints are copied before the camera ever changes them, so playHideAnimation can
        // animate back to the original layout.
        _initialConstraintSet = ConstraintSet()
        _initialConstraintSet.clone(_constraintLayout)

        setupQrCodeSettings()
    }

    /**
     * Only QR codes are decoded, and each result comes back through handleResult on this view.
     */
    private fun setupQrCodeSettings() {
        _qrCodeReaderView.setAutoFocus(true)
        _qrCodeReaderView.setFormats(listOf(BarcodeFormat.QR_CODE))
        _qrCodeReaderView.setResultHandler(this)
    }

    fun licenseOrSerial() = _licenseEt.text.toString()
    /**
     * The adapter set in updateAvailableLinkList holds strings, which is why the selected item is
     * cast to String.
     */
    fun typeDeviceSelected(): String = link_list_sp.selectedItem as String

    /**
     * The label is hidden and the camera is started before the expand animation runs, so the
     * transition animates a live preview.
     */
    fun showCamera() {
        _qrCodeLabelIv.visibility = android.view.View.INVISIBLE
        _qrCodeReaderView.visibility = android.view.View.VISIBLE
        _qrCodeReaderView.startCamera()
        playShowAnimation()
    }

    /**
     * The current constraints are cloned and then edited. beginDelayedTransition must be called
     * before applyTo for the change to animate rather than jump.
     */
    private fun playShowAnimation() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(_constraintLayout)
        changeConstraints(constraintSet)
        TransitionManager.beginDelayedTransition(_constraintLayout)
        constraintSet.applyTo(_constraintLayout)
    }

    /**
     * Clearing the dimension ratio and pinning all four sides to the parent with zero margin makes
     * the scanner fill the whole layout.
     */
    private fun changeConstraints(constraintSet: ConstraintSet) {
        constraintSet.setDimensionRatio(R.id.scanner_view, "")
        constraintSet.connect(R.id.scanner_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(R.id.scanner_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.connect(R.id.scanner_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.scanner_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
    }

    /**
     * Whether the camera counts as shown depends on the scanner's visibility, not on the camera's
     * own state.
     */
    fun isCameraShown() = _qrCodeReaderView.visibility == android.view.View.VISIBLE

    /**
     * The transition starts first, so the visibility changes below fall into the same animated
     * change as the restored constraints.
     */
    fun hideCamera() {
        playHideAnimation()
        _qrCodeReaderView.visibility = android.view.View.INVISIBLE
        _qrCodeLabelIv.visibility = android.view.View.VISIBLE
        _qrCodeReaderView.stopCamera()
    }

    private fun playHideAnimation() {
        TransitionManager.beginDelayedTransition(_constraintLayout)
        _initialConstraintSet.applyTo(_constraintLayout)
    }

    /**
     * The positive button only dismisses the dialog.
     */
    fun showError(message: String) {
        AlertDialog.Builder(view().context, R.style.AppCompatAlertDialogStyle).setTitle(R.string.qr_code_title)
                .setMessage(message)
                .setPositiveButton(R.string.qr_code_message_button) { dialog, _ -> run { } }
                .show()
    }

    /**
     * The Runnable from Dialogs.showProgressSpinner is returned unchanged to the caller.
     */
    fun showLoading(): Runnable {
        return Dialogs.showProgressSpinner(view().context)
    }

    /**
     * For example, a list of two entries shows the spinner and a list of one hides it. The adapter
     * is replaced on each call.
     */
    fun updateAvailableLinkList(list: List<String>) {
        visibility(link_list_sp, list.size > minCountTypeDevices)

        with(link_list_sp) {
            adapter = ArrayAdapter(view().context, R.layout.center_full_spinner_dropdown_item, R.id.text1, list)
        }
    }

    /**
     * A null result sets null text. The preview is resumed before hideCamera stops the camera.
     */
    override fun handleResult(rawResult: Result?) {
        _licenseEt.setText(rawResult?.text)
        _qrCodeReaderView.resumeCameraPreview(this)
        hideCamera()
    }
}
