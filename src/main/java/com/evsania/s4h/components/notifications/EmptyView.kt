/*
 * Draws a centered block of a white icon and four white, center-aligned text lines, all taken from
 * string resources. It takes no parameters and holds no state, so it shows the same content every
 * time.
 */
package com.evsania.s4h.components.notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evsania.s4h.R
import com.evsania.s4h.components.IconType
import com.evsania.s4h.components.PeoplesafeIcon
import com.evsania.s4h.components.white

@Composable
fun EmptyView() {

    // The outer column fills the screen and centers its child. Padding is added on the start, end
    // and bottom but not the top, so the block's center sits 32dp above the screen's center, half
    // of the 64dp bottom padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 64.dp, end = 64.dp, bottom = 64.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The 16dp spacing applies between each of the five children, so there are four gaps
        // totalling 64dp.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon uses the header string as its content description.
            PeoplesafeIcon(
                iconType = IconType.feedback,
                contentDescription = stringResource(R.string.notifications_empty_view_header),
                modifier = Modifier.size(64.dp),
                tint = white
            )
            // The header is the only line with a set size and bold weight.
            Text(
                stringResource(R.string.notifications_empty_view_header),
                color = white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                stringResource(R.string.notifications_empty_view_try_message),
                color = white,
                textAlign = TextAlign.Center
            )           
            Text(
                stringResource(R.string.notifications_empty_swipe_down_message),
                color = white,
                textAlign = TextAlign.Center
            )
            Text(
                stringResource(R.string.notifications_empty_contact_administrator_message),
                color = white,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * No sample data is needed because EmptyView takes no parameters.
 */
@Preview
@Composable
fun EmptyViewPreview() {
    EmptyView()
}
