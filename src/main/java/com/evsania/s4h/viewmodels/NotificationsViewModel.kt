/*
 * Loads the logged-in person's notifications from the network, ten per page, into Compose state
 * for a list screen. refresh reloads page one and replaces the list, while loadMore appends the
 * next page. Both run the same coroutine in load, which sets isLoading, isError and hasMore, and
 * advances page only after a successful fetch.
 */
package com.evsania.s4h.viewmodels

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.evsania.s4h.components.notifications.ListItem
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.NotificationDTO
import com.evsania.s4h.data.network.models.StatusDTO
import com.evsania.s4h.dispatch.SettingsManager
import java.time.OffsetDateTime
import kotlinx.coroutines.launch

/**
 * The person's mass notifications, newest first, a page at a time.
 */
class NotificationsViewModel(application: Application) : AndroidViewModel(application) {

    private val context by lazy { getApplication<Application>().applicationContext }

    val notifications = mutableStateOf<List<ListItem>>(emptyList())
    val isLoading = mutableStateOf(false)
    val isError = mutableStateOf(false)

    /**
     * False once a page came back shorter than PAGE_SIZE.
     */
    val hasMore = mutableStateOf(true)
    private var page = 1

    fun refresh() {
        load(1)
    }

    fun loadMore() {
        // Skipped while a request is running or after a short page, so repeated calls during
        // loading don't request the same page again.
        if (!isLoading.value && hasMore.value) load(page + 1)
    }

    private fun load(nextPage: Int) {
        isLoading.value = true
        viewModelScope.launch {
            try {
                // Without a logged-in person there is no list to ask for.
                val personId = SettingsManager.instance(context).getUserIdentifier()
                // Thrown so the catch below marks the screen as errored, the same as a failed
                // request.
                if (personId.isNullOrEmpty()) throw IllegalStateException("No person is logged in")
                val items = NetClient.getNotifications(personId, PAGE_SIZE, nextPage).notifications.map { it.toListItem() }
                notifications.value = if (nextPage == 1) items else notifications.value + items
                page = nextPage
                // A full page of 10 means more may follow, while 7 items marks the end. A total
                // that is an exact multiple of 10 costs one extra, empty request.
                hasMore.value = items.size == PAGE_SIZE
                isError.value = false
            } catch (e: Exception) {
                e.printStackTrace()
                isError.value = true
            } finally {
                isLoading.value = false
            }
        }
    }

    private fun NotificationDTO.toListItem() = ListItem(
        id = id,
        title = subject,
        subtitle = summaryMessage,
        // Shown in the offset the server sent, as on the detail screen.
        datetime = OffsetDateTime.parse(sentDate).toLocalDateTime(),
        status = status ?: StatusDTO.SENT
    )

    companion object {
        private const val PAGE_SIZE = 10
    }
}
