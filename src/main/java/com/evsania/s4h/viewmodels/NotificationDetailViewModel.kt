package com.evsania.s4h.viewmodels

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.welrotec.mdtlib.utils.ToastUtils
import com.evsania.s4h.R
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.NotificationDTO
import com.evsania.s4h.data.network.models.StatusDTO
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.notification.ScheduleNotificationWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * ViewModel for managing and displaying detailed notification data.
 *
 * Handles loading of notification details, acknowledging and marking as read,
 * and displaying errors.
 *
 * @property savedStateHandle Contains navigation arguments, like `notificationId`.
 * @property application Needed for accessing the `ApplicationContext`.
 */
@HiltViewModel
class NotificationDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Application context, so nothing tied to an Activity is held by this ViewModel.
     */
    private val context by lazy { getApplication<Application>().applicationContext }


    /**
     * Read once at construction. A missing argument sends init to the error path instead of
     * loading.
     */
    val notificationId: String? = savedStateHandle["notificationId"]

    val _notificationDetails: MutableState<NotificationDTO?> = mutableStateOf(null)

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _ackInProgress = MutableLiveData(false)
    private val _markReadInProgress = MutableLiveData(false)
    val markReadInProgress: LiveData<Boolean> = _markReadInProgress
    val acknowledgmentInProgress: LiveData<Boolean> = _ackInProgress



    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _finishEvent = MutableLiveData<Boolean>()
    val finishEvent: LiveData<Boolean> = _finishEvent

    init {
        if (notificationId != null) {
            loadNotificationDetails(notificationId)
        } else {
            _error.value = "Notification ID not found."
        }
    }

    private fun loadNotificationDetails(id: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                // Fetch details of a notification by its ID
                val response = NetClient.getNotification(id)
                _notificationDetails.value = response.notification
                // Cleared before the status call, so the loading flag does not wait for
                // markAsRead. The finally block clears it again on the failure path.
                _isLoading.value = false
                // If a notification not yet acknowledged, mark it as read
                if (_notificationDetails.value != null && _notificationDetails.value?.status != StatusDTO.ACKNOWLEDGED)
                    markAsRead(id)
            } catch (e: Exception) {
                e.printStackTrace()
                _error.value = "Failed to load notification details: ${e.message}"
                // Details are cleared on any load failure, including one thrown after a partial
                // update.
                _notificationDetails.value = null
            } finally {
                _isLoading.value = false
            }
        }
    }


    private suspend fun acknowledge() {
        try {
            // Set inside try so the finally block always resets it. When notificationId is null,
            // the flag toggles without a network call or toast.
            _ackInProgress.value = true
            // Mark notification as acknowledged on the backend
            notificationId?.let { notificationId ->
                val manager = SettingsManager.instance(context)
                // Any null settings value throws a NullPointerException at its !!. The catch below
                // turns it into the failure toast, and the local status stays unchanged.
                NetClient.changeNotificationStatus(
                    notificationId = notificationId,
                    userIdentifier = manager.getUserIdentifier()!!,
                    status = StatusDTO.ACKNOWLEDGED,
                    countryId = manager.getCountryId()!!,
                    phoneNumber = manager.shortPhoneNumber()!!,
                )
                // The local status changes only after the backend call returns without throwing.
                // If no details are loaded yet, the value stays null.
                _notificationDetails.value =
                    _notificationDetails.value?.copy(status = StatusDTO.ACKNOWLEDGED)

                // Optional: notify user
                ToastUtils.showShortText(context, context.getString(R.string.notification_acknowledged))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShortText(context, context.getString(R.string.notification_acknowledgment_failure))
        } finally {
            _ackInProgress.value = false
        }

    }

    fun acknowledgeNotification() {
        viewModelScope.launch {
            acknowledge()
        }
    }

    // Suspend function to mark the notification as read
    private suspend fun markAsRead(notificationId: String) {
        try {
            _markReadInProgress.value = true
            // Call backend API to update status to "Read"
            val manager = SettingsManager.instance(context)
            // Same !! rule as in acknowledge, but failures here are only printed. The user sees
            // nothing, and the status stays as loaded.
            NetClient.changeNotificationStatus(
                notificationId = notificationId,
                userIdentifier = manager.getUserIdentifier()!!,
                status = StatusDTO.READ,
                countryId = manager.getCountryId()!!,
                phoneNumber = manager.shortPhoneNumber()!!
            )
            _notificationDetails.value = _notificationDetails.value?.copy(status = StatusDTO.READ)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            _markReadInProgress.value = false
        }
    }

    /**
     * Schedules a delayed notification with the specified details.
     *
     * @param notificationId The ID of the notification, passed to the worker.
     * @param title The title to display in the notification.
     * @param text The main content of the notification.
     * @param delay The delay in milliseconds before the notification is shown.
     */
    private fun scheduleNotification( context: Context, notificationId: String, title: String, text: String, delay: Long ) {
        // Prepare input data for the worker
        val inputData = Data.Builder()
            .putString("KEY_NOTIFICATION_ID", notificationId)
            .putString("KEY_TITLE", title)
            .putString("KEY_TEXT", text)
            .build()

        // Build a one-time work request with the specified delay and input data
        val workRequest = OneTimeWorkRequest.Builder(ScheduleNotificationWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(inputData)
            .build()

        // Enqueue the work uniquely so that repeated calls replace previous work with the same name
        WorkManager.getInstance(context).enqueueUniqueWork(
            "delayed_notification", // Unique name for this work request
            ExistingWorkPolicy.REPLACE, // Replace previous work if exists
            workRequest
        )
    }

    fun scheduleReminder(delayMillis: Long) {
        // Uses the id from the loaded details rather than the navigation argument.
        val notificationId = _notificationDetails.value?.id
        val title = _notificationDetails.value?.subject
        val text = _notificationDetails.value?.summaryMessage
        // Returns before scheduling or showing a toast unless the loaded details have an id,
        // subject and summary message.
        if (notificationId == null || title == null || text == null) return

        context.let {
            // All reminders share one unique work name with REPLACE, so scheduling a reminder for
            // any notification cancels the pending reminder from an earlier call.
            scheduleNotification(
                it, notificationId, title, text, delayMillis
            )
        }

        ToastUtils.showShortText(context, context.getString(R.string.reminder_set_to,formatLabelForToast(delayMillis)))
    }

    /**
     * Only the four preset delays get a label. For example, 1_800_000 ms matches "in 30 minutes",
     * while any other value gives an empty string inside the toast.
     */
    private fun formatLabelForToast(delayMillis: Long): String {
        return when (delayMillis) {
            TimeUnit.MINUTES.toMillis(30) -> "in 30 minutes"
            TimeUnit.HOURS.toMillis(1) -> "in 1 hour"
            TimeUnit.HOURS.toMillis(2) -> "in 2 hours"
            TimeUnit.HOURS.toMillis(4) -> "in 4 hours"
            else -> ""
        }
    }
}
