/*
 * Holds four fixed composable lambdas, each created once with the object: a clear icon, a grey
 * "Search" placeholder text, a grey search icon and an empty body.
 */
package network.chaintech.cmpcountrycodepicker.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object `ComposableSingletons$CountryPickerDialogKt` {

    /**
     * With a null content description, accessibility services get no label for this clear icon.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Clear, contentDescription = null)
    }

    internal val lambda_2: @Composable () -> Unit = {
        Text(
            text = "Search",
            color = Color(0xFF939393),
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    internal val lambda_3: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = null, tint = Color(0xFF939393))
    }

    // Empty content slot
    internal val lambda_4: @Composable () -> Unit = {}
}
