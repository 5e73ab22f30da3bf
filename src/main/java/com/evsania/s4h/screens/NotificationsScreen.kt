package com.evsania.s4h.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evsania.s4h.R
import com.evsania.s4h.components.BaseScreen
import com.evsania.s4h.components.notifications.ColorfulCircle
import com.evsania.s4h.components.notifications.EmptyView
import com.evsania.s4h.components.notifications.ErrorView
import com.evsania.s4h.components.notifications.ListItem
import com.evsania.s4h.components.peoplesafeYellow
import com.evsania.s4h.components.placeholderGray
import com.evsania.s4h.components.white
import com.evsania.s4h.data.network.models.StatusDTO
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.viewmodels.NotificationsViewModel
import java.time.format.DateTimeFormatter

/**
 * The mass notifications, newest first; swiping down loads them again, and a tap opens one.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NotificationsScreen(
    navController: NavController,
    model: NotificationsViewModel = hiltViewModel()
) {
    val activity = LocalContext.current as? ComponentActivity

    // Loaded each time the list is shown, so a notification read on its detail shows as read.
    LaunchedEffect(model) {
        model.refresh()
    }

    val notifications = model.notifications.value
    val refreshing = model.isLoading.value && notifications.isEmpty()
    val pullRefreshState = rememberPullRefreshState(refreshing, onRefresh = model::refresh)

    BaseScreen(
        navigationController = navController,
        title = stringResource(R.string.notifications_title),
        // The list is the host's first screen: back from it closes the host.
        onBack = { if (!navController.popBackStack()) activity?.finish() }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                if (notifications.isEmpty()) {
                    // One full-size item, so the pull to refresh reaches the list here too.
                    item {
                        Box(modifier = Modifier.fillParentMaxSize()) {
                            if (model.isError.value) ErrorView() else if (!model.isLoading.value) EmptyView()
                        }
                    }
                } else {
                    items(notifications, key = { it.id }) { notification ->
                        NotificationRow(notification) {
                            navController.navigate(Screen.NotificationDetail.createRoute(notification.id))
                        }
                    }
                    if (model.hasMore.value) {
                        item {
                            LaunchedEffect(notifications.size) { model.loadMore() }
                        }
                    }
                }
            }
            PullRefreshIndicator(refreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
        }
    }
}

private val dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")

/**
 * A notification not yet read or acknowledged is marked with a dot.
 */
@Composable
private fun NotificationRow(notification: ListItem, onClick: () -> Unit) {
    val unread = notification.status != StatusDTO.READ && notification.status != StatusDTO.ACKNOWLEDGED
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ColorfulCircle(color = if (unread) peoplesafeYellow else Color.Transparent, size = 12.dp)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = notification.title,
                color = white,
                fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = notification.subtitle,
                color = white,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(text = notification.datetime.format(dateFormatter), color = placeholderGray)
        }
    }
}
