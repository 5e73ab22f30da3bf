/*
 * Renders a full-screen, centred error notice: a warning icon above four centred lines of text,
 * each loaded from string resources. The outer Column fills the screen and centres its content,
 * while the inner Column stacks the icon and texts with even gaps. It takes no parameters or
 * state, so it looks the same each time it is composed. A preview function composes it for the
 * IDE.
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
import com.evsania.s4h.components.peoplesafeYellow
import com.evsania.s4h.components.white

@Composable
fun ErrorView() {
    // Padding is 64 dp on the sides and bottom but zero on top, so the centred block sits 32 dp
    // above the true middle of the screen.
    Column (
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 64.dp, top = 0.dp, end = 64.dp, bottom = 64.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // Kept apart from the outer Column so the icon and texts keep fixed 16 dp gaps while the
        // group as a whole is centred.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header string is passed here as well as shown below, so the icon and the heading
            // share the same text.
            PeoplesafeIcon(
                IconType.warning,
                stringResource(id = R.string.notifications_error_view_header),
                Modifier.size(64.dp),
                tint = peoplesafeYellow
            )
            // Only the header is bold and set at 16 sp; the three texts after it keep the default
            // style apart from white colour and centring.
            Text(
                text = stringResource(id = R.string.notifications_error_view_header),
                color = white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(id = R.string.notifications_error_view_issue_message),
                color = white,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(id = R.string.notifications_error_view_guide_message),
                color = white,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(id = R.string.notifications_error_contact_administrator_message),
                color = white,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Composes ErrorView in the IDE preview with a background drawn behind it.
 */
@Preview(showBackground = true)
@Composable
fun ErrorViewPreview() {
    ErrorView()
}
