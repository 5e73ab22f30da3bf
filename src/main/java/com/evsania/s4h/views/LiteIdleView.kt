/*
 * Builds the lite idle screen: a passive view that forwards every click, swipe and dialog result
 * to a LiteIdleInterface controller, and shows whatever state that controller reports. The
 * controller drives it by calling the public show/hide/update methods; each re-reads controller
 * state and sets visibility, text or dialogs to match. Two pieces of state live here. The
 * protection notification type tracks which banner is attached to the notification frame. A
 * self-reposting Handler runnable refreshes the countdown while an activity runs. Confirmation is
 * routed to either biometrics or a PIN dialog, and the chosen dialog type is stored in IdleView so
 * the authentication callbacks can report it.
 */
package com.evsania.s4h.views

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialog
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.fingerprint.ConfirmationListener
import com.evsania.s4h.service.ProtectionStateMonitor
import com.evsania.s4h.service.ProtectionStateMonitor.NotificationType
import com.evsania.s4h.utils.AuthenticationUtils
import com.evsania.s4h.utils.setVisible
import com.evsania.s4h.utils.validation.getHumanErrorMessage
import com.evsania.s4h.utils.validation.getHumanErrorTitle
import com.evsania.s4h.utils.validation.getHumanLoadingTitle
import com.evsania.s4h.utils.validation.getHumanMessage
import com.evsania.s4h.utils.validation.getHumanSuccessMessage
import com.evsania.s4h.utils.validation.getHumanSuccessTitle
import com.evsania.s4h.views.custom.AlarmButtonView
import com.evsania.s4h.views.custom.LoadingView
import com.evsania.s4h.views.custom.SOSTravelsafeActiveStateView
import com.evsania.s4h.views.dialogs.ContinuationDialog
import com.evsania.s4h.views.dialogs.Dialogs
import java.util.Locale
import kotlin.math.abs

class LiteIdleView(controller: LiteIdleInterface) :
	BasicView<LiteIdleInterface>(controller, R.layout.view_lite_idle),
	HaveDialogsFragment,
	ConfirmationDialogNew.ConfirmationListenerNew,
	ConfirmationListener,
	ContinuationDialog.ContinuationListener {

	/**
	 * Root of the protection banner currently inflated into notificationFrame, or null when none
	 * is attached; updateNotification removes it before attaching a new one.
	 */
	private var notificationView: View? = null

	private val notificationFrame = view().findViewById<FrameLayout>(R.id.notification_frame)
	private val alarmButtonView: AlarmButtonView = view().findViewById(R.id.alarmButtonView)
	private val commuteSafelyView: ConstraintLayout = view().findViewById(R.id.commuteSafely)
	private val sosTravelsafeActiveStateView: SOSTravelsafeActiveStateView =
		view().findViewById(R.id.sos_travelsafe_active_view)
	private val options_button: View = view().findViewById(R.id.options_button)
	private val travelSafeButton: View = view().findViewById(R.id.travelSafeButton)
	private val shareLocation: View = view().findViewById(R.id.end_button)
	private val loadingV: LoadingView = view().findViewById(R.id.loadingV)
	private val buttonWelfareCheckNegative: TextView = view().findViewById(R.id.button_welfare_check_negative)
	private val buttonWelfareCheckPositive: TextView = view().findViewById(R.id.button_welfare_check_positive)
	private val _activityRemindTv: TextView = view().findViewById(R.id.activity_remind_view)
	private val _checkInActivityRemindTv: TextView = view().findViewById(R.id.activity_remind_view)
	private val badge: TextView = view().findViewById(R.id.messages_badge)

	/**
	 * Type of the attached banner. It is set only after a banner has actually been inflated, so it
	 * stays NONE when inflation was skipped, and the next updateNotification call then tries
	 * again.
	 */
	private var notificationType: ProtectionStateMonitor.NotificationType =
		ProtectionStateMonitor.NotificationType.NONE

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the timer
	 * runnable runs on that thread.
	 */
	private val _timerHandler: Handler = Handler()
	// Re-posts itself every 500 ms for as long as the timer keeps running
	private val _timerRunnable = object : Runnable {
		override fun run() {
			val duration = controller()?.durationRemaining()

			if (duration != null && showTimer(duration)) {
				_timerHandler.postDelayed(this, 500)
			}
		}
	}

	/**
	 * Assigned in init from the controller's context, and used by both confirmation dialogs to
	 * show themselves.
	 */
	private lateinit var fragmentManager: FragmentManager

	private var authenticationUtils: AuthenticationUtils? = null

	init {
		initClickListeners()
		// The constructor parameter is used here, so the travelsafe button shows only when
		// travelsafe is enabled and no travelsafe activity is running.
		with(controller) {
			travelSafeButton.setVisible(
				isTravelSafeEnabled() && !isTravelsafeActivityActive()
			)
			// The cast throws if the controller is absent or its context is not a
			// FragmentActivity; the dialog methods need this manager.
			fragmentManager =
				(controller()?.androidContext() as FragmentActivity).supportFragmentManager
		}
		showTravelsafeActiveState()
		toggleCommuteSafely()

		// Biometric success reports the stored dialog type as confirmed. The negative button falls
		// back to the PIN dialog for the same type, which showBiometricOrPinConfirmation stores in
		// IdleView.sPinConfirmationDialogType.
		authenticationUtils = AuthenticationUtils(view().context as FragmentActivity,
			object : AuthenticationUtils.AuthenticationResultListener {
				override fun onAuthenticationSucceed() {
					onConfirmationSuccess(IdleView.sPinConfirmationDialogType)
				}

				override fun onAuthenticationNegativeButton() {
					showPinConfirmationDialog(
						IdleView.sPinConfirmationDialogType
					)
				}
			})
		val messages = controller()?.getNotAcknowledgedNotificationsCount() ?: 0
		// For example, 150 shows "99+", 5 shows "5", and 0 or a missing controller hides the
		// badge.
		if (messages > 99) {
			badge.text = "99+"
			badge.visibility = View.VISIBLE
		} else if (messages > 0) {
			badge.text = messages.toString()
			badge.visibility = View.VISIBLE
		} else {
			badge.visibility = View.GONE
		}
	}

	/**
	 * Called by ConfirmationDialog once the PIN check passes, and by the biometric success
	 * callback in init.
	 */
	override fun onConfirmationSuccess(dialogType: IdleScreen.DialogType) {
		controller()?.let {
			it.successConfirmation(dialogType)
		}
	}

	override fun onConfirmationAlert(dialogType: IdleScreen.DialogType) {
		controller()?.let {
			it.alarmConfirmation(dialogType)
		}
	}

	private fun showPinConfirmationDialog(dialogType: IdleScreen.DialogType) {
		ConfirmationDialog.newInstance(dialogType, this).show(
			fragmentManager,
			ConfirmationDialog.FRAGMENT_TAG
		)
	}

	/**
	 * Shows the active-travelsafe panel only when the controller reports an active travelsafe
	 * activity; a missing controller hides it.
	 */
	fun showTravelsafeActiveState() {
		if (controller()?.isTravelsafeActivityActive() == true) {
			sosTravelsafeActiveStateView.visibility = View.VISIBLE
		} else {
			sosTravelsafeActiveStateView.visibility = View.GONE
		}
	}

	/**
	 * Only hides, never shows. A missing controller or an inactive activity leaves the button as
	 * it is.
	 */
	fun hideTravelsafeButton(){
		if(controller()?.isTravelsafeActivityActive() == true){
			travelSafeButton.visibility = View.GONE
		}
	}

	/**
	 * The alarm button shows when SOS is enabled or a travelsafe activity is active. Otherwise,
	 * including when the controller is missing, the commute-safely panel replaces it.
	 */
	fun toggleCommuteSafely() {
		if (controller()?.isSosDisabled() == false) {
			hideCommuteSafelyView()
		} else if (controller()?.isTravelsafeActivityActive() == true) {
			hideCommuteSafelyView()
		} else {
			showCommuteSafelyView()
		}
	}

	private fun hideCommuteSafelyView() {
		commuteSafelyView.visibility = View.GONE
		alarmButtonView.visibility = View.VISIBLE
	}

	private fun showCommuteSafelyView() {
		commuteSafelyView.visibility = View.VISIBLE
		// INVISIBLE rather than GONE keeps the alarm button's layout space while the commute panel
		// covers it.
		alarmButtonView.visibility = View.INVISIBLE
	}

	fun showTravelsafeButton() {
		if (controller()?.isTravelSafeEnabled() == true) {
			travelSafeButton.visibility = View.VISIBLE
		}
	}

	/**
	 * Hides only when the controller exists and reports no active activity; a missing controller
	 * changes nothing.
	 */
	fun hideTravelsafeActiveState() {
		if ((controller()?.isTravelsafeActivityActive()) == false) {
			sosTravelsafeActiveStateView.visibility = View.GONE
		}
	}

	/**
	 * Returns the Runnable from Dialogs.showProgressSpinner so the caller can keep it for later
	 * use.
	 */
	fun showLoading(): Runnable {
		return Dialogs.showProgressSpinner(view().context)
	}

	/**
	 * Uses biometrics when the device supports them. Otherwise it shows the PIN dialog, but only
	 * for a non-null type, so a null type with no biometrics shows nothing.
	 */
	fun showBiometricOrPinConfirmation(dialogType: IdleScreen.DialogType?) {
		if (AuthenticationUtils.useBiometricAuthenticator(view().context)) {
			authenticationUtils?.checkBiometricsOrPin()
		} else {
			if (dialogType != null) {
				showPinConfirmationDialog(dialogType)
			}
		}
		IdleView.sPinConfirmationDialogType = dialogType
	}

	fun showEvent(event: String?) {
		Toast.makeText(controller()!!.androidContext(), event, Toast.LENGTH_LONG).show()
	}

	/**
	 * Every handler calls through controller() at click time rather than capturing it, so a
	 * missing controller makes clicks no-ops.
	 */
	private fun initClickListeners() {
		val v = view()
		alarmButtonView.alarmListener = { controller()?.onAlarmClick() }
		options_button.setOnClickListener { controller()?.onOptionsClick() }
		shareLocation.setOnClickListener { controller()?.onShareLocationClick() }
		travelSafeButton.setOnClickListener { controller()?.onTravelSafeClick() }
		sosTravelsafeActiveStateView.updateButton
			.setOnClickListener { controller()?.onTravelSafeClick() }
		sosTravelsafeActiveStateView.nextIcon
			.setOnClickListener { controller()?.onTravelSafeClick() }
		sosTravelsafeActiveStateView.endButton
			.setOnClickListener { controller()?.onCancel() }


		buttonWelfareCheckNegative.setOnClickListener {
			controller()?.onWelfareCheckNo()
		}
		buttonWelfareCheckPositive.setOnClickListener {
			controller()?.onWelfareCheckOk()
		}

		// One detector serves both reminder views, and the listeners return true to consume each
		// event so the detector sees the full down-move-up sequence.
		val gestureDetector = GestureDetectorCompat(v.context, GestureListener())
		_activityRemindTv.setOnTouchListener { _, event ->
			gestureDetector.onTouchEvent(event)
			true
		}
		_checkInActivityRemindTv.setOnTouchListener { _, event ->
			gestureDetector.onTouchEvent(event)
			true
		}
	}

	/**
	 * Turns touches on the reminder text into a tap hint or a leftward swipe that closes the
	 * reminder.
	 */
	inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
		private val swipeThreshold = 20
		private val swipeVelocityThreshold = 20

		/**
		 * Returning true claims the gesture at ACTION_DOWN so the detector goes on to report
		 * flings and taps for it.
		 */
		override fun onDown(e: MotionEvent): Boolean {
			return true
		}

		/**
		 * A tap only shows the swipe hint; it does not close the reminder.
		 */
		override fun onSingleTapUp(e: MotionEvent): Boolean {
			Toast.makeText(
				view().context,
				getString(R.string.creation_activity_info_welfare_confirmation_swipe),
				Toast.LENGTH_SHORT
			).show()
			return super.onSingleTapUp(e)
		}

		override fun onFling(
			e1: MotionEvent?, e2: MotionEvent,
			velocityX: Float, velocityY: Float
		): Boolean {
			try {
				val diffY = e2.y - (e1?.y ?: 0F)
				val diffX = e2.x - (e1?.x ?: 0F)
				// A fling counts when it is mostly horizontal and moves more than 20 px at more
				// than 20 px/s. For example, start (300,100) to end (200,110) gives diffX -100 and
				// diffY 10, so it passes. A missing start event is treated as coordinate 0.
				if (abs(diffX) > abs(diffY) && abs(diffX) > swipeThreshold && abs(velocityX) > swipeVelocityThreshold) {
					// Only leftward or zero horizontal movement closes the reminder; rightward
					// flings are consumed and ignored.
					if (diffX <= 0) {
						onSwipeLeft()
					}
				}
			} catch (exception: Exception) {
				exception.printStackTrace()
			}

			return true
		}

		fun onSwipeLeft() {
			Toast.makeText(
				view().context,
				getString(R.string.creation_activity_info_welfare_confirmation_swipe),
				Toast.LENGTH_SHORT
			).show()
			controller()?.closeActivityRemind()
		}
	}

	/**
	 * The message depends on the activity type, with any type other than travelsafe getting the
	 * generic message; visibility follows the flag.
	 */
	fun showActivityRemindView(show: Boolean) {
		if (controller()?.activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
			_activityRemindTv.setText(R.string.ipan_travelsafe_message)
		} else {
			_activityRemindTv.setText(R.string.ipan_activity_message)
		}
		if (show) {
			_activityRemindTv.visibility = View.VISIBLE
		} else {
			_activityRemindTv.visibility = View.GONE
		}
	}

	fun showCheckInActivityRemindView(show: Boolean) {
		_checkInActivityRemindTv.setText(R.string.ipan_check_in_timer_activity_message)
		if (show) {
			_checkInActivityRemindTv.visibility = View.VISIBLE
		} else {
			_checkInActivityRemindTv.visibility = View.GONE
		}
	}

	/**
	 * Spinner without a title or cancel button, unlike showProgress.
	 */
	fun showSimpleProgress() {
		val loadingV = loadingV

		loadingV.setVisible(true)
		loadingV.titleV.setVisible(false)
		loadingV.cancelButton.setVisible(false)
	}

	fun showConfirmationDialog(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
		ConfirmationDialogNew.newInstance(confirmationIntent, this).show(
			fragmentManager,
			ConfirmationDialogNew.FRAGMENT_TAG
		)
	}

	fun hideProgress() {
		val loadingV = loadingV
		loadingV.setVisible(false)
	}

	/**
	 * The banner is replaced only when the reported type differs from the attached one; a missing
	 * controller counts as NONE. The welfare-check section below runs on every call.
	 */
	fun updateNotification() {
		val notificationType = controller()?.protectionNotificationType ?: NotificationType.NONE

		if (notificationType != this.notificationType) {
			notificationView?.let {
				notificationFrame.removeView(it)
				notificationView = null
			}
			// Reset before attaching, because each attach method sets the type only if it
			// succeeds.
			this.notificationType = NotificationType.NONE

			when (notificationType) {
				NotificationType.LOW_POWER -> attachLowPower()
				NotificationType.CONNECTION_LOST -> attachConnectionLost()
				NotificationType.PROTECTED -> attachProtectionRestored()
				else -> Unit
			}
		}

		val welfareCheckNotification = view().findViewById<View>(R.id.welfare_check_notification)
		// A confirmed welfare check shows the confirmation popup and then tells the controller it
		// was shown.
		if (controller()?.isWelfareCheckConfirmed() == true) {
			showWelfareCheckConfirmed()
			controller()?.onShowWelfareCheckConfirmed()
		}
		if (controller()?.isWelfareCheckEnabled() == true) {
			// When an overrun activity is enabled, the welfare check is handed back to the
			// controller for removal instead of being displayed.
			if (controller()?.isOverrunActivityEnabled() == true) {
				controller()?.removeWelfareCheck()
			} else {
				welfareCheckNotification.visibility = View.VISIBLE
				val welfareCheckMessageTV = view().findViewById<View>(R.id.welfare_check_message) as TextView
				welfareCheckMessageTV.text = controller()?.welfareCheckmessage()
			}
		} else {
			welfareCheckNotification.visibility = View.GONE
		}
	}

	/**
	 * Inflates the layout without a parent and shows it as a plain alert with no buttons.
	 */
	private fun showWelfareCheckConfirmed() {
		val inflater = controller()!!.androidContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val alertLayout: View = inflater.inflate(R.layout.view_welfare_check_confirmed, null)
		AlertDialog.Builder(view().context, R.style.AppCompatAlertDialogStyle)
			.setView(alertLayout)
			.show()
	}

	private fun getString(res: Int): String {
		return view().context.getString(res)
	}

	/**
	 * Returns true only while the activity is RUNNING with time left, which keeps the runnable
	 * reposting. For example, 3725 seconds gives seconds 5, tempTime 62, hours 1 and minutes 2.
	 * Zero or negative time, or OVERRUN, switches to the overrun display and stops the timer. Any
	 * other status stops it and hides the text.
	 */
	private fun showTimer(value: Int): Boolean {
		when (controller()?.activityStatus()) {
			ActivitySettings.ActivityStatus.RUNNING -> {
				if (value > 0) {
					val hours: Int
					val minutes: Int
					val seconds: Int = value % 60
					var tempTime: Int = value / 60
					hours = tempTime / 60
					minutes = tempTime % 60
					val formattedTime =
						String.format(
							locale = Locale.getDefault(),
							format =
							getString(R.string.set_activity_duration_format),
							hours, minutes, seconds
						)
					sosTravelsafeActiveStateView.timerTextView.text = formattedTime
					sosTravelsafeActiveStateView.setBackgroundResource(R.drawable.sos_travelsafe_active_view_background)
					return true
				} else {
					setTimerOverrun()
				}
			}
			ActivitySettings.ActivityStatus.OVERRUN -> {
				setTimerOverrun()
			}
			else -> {
				destroyTimer()
				sosTravelsafeActiveStateView.timerTextView.visibility = View.GONE
			}
		}
		return false
	}

	/**
	 * Removing the callbacks stops the loop, so the overrun text and background stay fixed.
	 */
	private fun setTimerOverrun() {
		destroyTimer()
		sosTravelsafeActiveStateView.timerTextView
			.setText(R.string.tile_set_activity_overrun)
		sosTravelsafeActiveStateView.setBackgroundResource(R.drawable.sos_travelsafe_overrun_view_background)
	}

	private fun startTimer() {
		// A zero delay runs the first refresh on the next loop pass instead of inline.
		_timerHandler.postDelayed(_timerRunnable, 0)
	}

	fun destroyTimer() {
		_timerHandler.removeCallbacks(_timerRunnable)
	}

	/**
	 * Both RUNNING and OVERRUN start the loop, and showTimer then picks the display for each
	 * status.
	 */
	fun updateTimer() {
		when (controller()?.activityStatus()) {
			ActivitySettings.ActivityStatus.RUNNING, ActivitySettings.ActivityStatus.OVERRUN -> {
				startTimer()
			}
			else -> {
				destroyTimer()
			}
		}
	}

	/**
	 * Null when there is no context or the service is not a LayoutInflater; the attach methods
	 * then return without changing anything.
	 */
	private val layoutInflater: LayoutInflater?
		get() {
			return view()?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
				?.let { it as? LayoutInflater }
		}

	private fun attachConnectionLost() {
		val inflater = layoutInflater ?: return

		// Inflating with the frame as root adds the banner to it, so its root is then looked up by
		// id inside the frame.
		inflater.inflate(R.layout.item_connection_lost, notificationFrame)
		notificationView = notificationFrame.findViewById(R.id.connection_lost_notification)

		notificationType = NotificationType.CONNECTION_LOST
		controller()?.onConnectionLostShown()

		// The banner's button reports confirmation; the controller is told the banner was shown as
		// soon as it is attached.
		ViewClickHandler.catchClick(notificationView, R.id.connection_lost_button) {
			controller()?.onConnectionLostConfirmed()
		}
	}

	/**
	 * Same steps as attachConnectionLost, using the low-power layout, ids and controller
	 * callbacks.
	 */
	private fun attachLowPower() {
		val inflater = layoutInflater ?: return

		inflater.inflate(R.layout.item_low_power, notificationFrame)
		notificationView = notificationFrame.findViewById(R.id.low_power_notification)

		notificationType = NotificationType.LOW_POWER
		controller()?.onLowPowerShown()

		ViewClickHandler.catchClick(notificationView, R.id.low_power_button) {
			controller()?.onLowPowerConfirmed()
		}
	}

	/**
	 * Same steps as attachConnectionLost, for the protection-restored banner.
	 */
	private fun attachProtectionRestored() {
		val inflater = layoutInflater ?: return

		inflater.inflate(R.layout.item_protection_restored, notificationFrame)
		notificationView = notificationFrame.findViewById(R.id.protection_restored_notification)

		notificationType = NotificationType.PROTECTED
		controller()?.onProtectedShown()

		ViewClickHandler.catchClick(notificationView, R.id.protection_restored_button) {
			controller()?.onProtectedConfirmed()
		}
	}

	override fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
		controller()!!.onPinConfirmationSucceed(confirmationIntent)
	}

	override fun onPinConfirmationAlert() {
		controller()!!.onPinConfirmationAlert()
	}

	override fun onContinuationDialog(requestCode: Int) {
		controller()!!.onContinuationDialog()
	}

	fun showToast(message: String) {
		ToastUtils.showShortText(controller()!!.androidContext(), message)
	}

	/**
	 * Shows the feature's loading title and a cancel button that asks the controller to cancel
	 * that feature.
	 */
	fun showProgress(feature: Feature) {
		val loadingV = loadingV
		loadingV.titleV.text = feature.getHumanLoadingTitle(view().context)
		loadingV.titleV.setVisible(true)

		loadingV.setNegativeButton(loadingV.resources.getString(R.string.cancel)) {
			controller()!!.onCancelLoading(feature)
		}

		loadingV.cancelButton.setVisible(true)
		loadingV.setVisible(true)
	}

	/**
	 * OK only dismisses the dialog, and nothing is reported to the controller.
	 */
	fun showErrorDialog(feature: Feature) {
		val context = view().context
		val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
		builder
			.setTitle(feature.getHumanErrorTitle(context))
			.setMessage(feature.getHumanErrorMessage(context))
			.setPositiveButton(R.string.presses_ok, { _, _ -> })
			.show()
	}

	/**
	 * Dismissing by back or outside tap and pressing OK both report the result as confirmed, so
	 * the controller hears about it either way.
	 */
	fun showSuccessDialog(feature: Feature) {
		val context = view().context
		val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
		builder
			.setTitle(feature.getHumanSuccessTitle(context))
			.setMessage(feature.getHumanSuccessMessage(context))
			.setOnCancelListener { controller()!!.onFeatureResultConfirmed(feature) }
			.setPositiveButton(R.string.presses_ok, { _, _ -> controller()!!.onFeatureResultConfirmed(feature) })
			.show()
	}

	/**
	 * Only the yes button reports the suggestion; no dismisses it without notifying the
	 * controller.
	 */
	fun showSuggestionDialog(activityExecutionSuggestion: GetActivityExecutionSuggestion.ActivitySuggestion) {
		val context = view().context
		val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
		builder
			.setMessage(activityExecutionSuggestion.getHumanMessage(context.resources))
			.setNegativeButton(R.string.check_button_no, { _, _ -> })
			.setPositiveButton(R.string.check_button_yes, { _, _ -> controller()!!.onSuggestionConfirmed(activityExecutionSuggestion) })
			.show()
	}
}
