package com.evsania.s4h.shortcuts

import android.content.Context
import android.content.Intent

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.evsania.s4h.R

/**
 * The id must match the one passed to the builder in createTextActivityDynamicShortcut, or this
 * removes nothing.
 */
fun removeTextActivityDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "start_text_activity_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createTextActivityDynamicShortcut(context: Context) {

    // Launcher shortcut intents must carry an action. This action is the same one
    // ShortcutTextActivity forwards to the service.
    val staShortcutIntent =
        Intent(
            context,
            ShortcutTextActivity::class.java
        ).apply {
            action = "com.evsania.s4h.STA_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "start_text_activity_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_text_activity_short_label))
        .setLongLabel(context.getString(R.string.shortcut_text_activity_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_text_activity_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(staShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}

/**
 * The id must match "stop_activity_shortcut" in createStopActivityDynamicShortcut.
 */
fun removeStopActivityDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "stop_activity_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createStopActivityDynamicShortcut(context: Context) {

    // The action matches the one ShortcutStopActivity sends to the service.
    val saShortcutIntent =
        Intent(
            context,
            ShortcutStopActivity::class.java
        ).apply {
            action = "com.evsania.s4h.SA_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "stop_activity_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_stop_activity_short_label))
        .setLongLabel(context.getString(R.string.shortcut_stop_activity_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_stop_activity_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(saShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}

/**
 * The id must match "check_in_shortcut" in createCheckInDynamicShortcut.
 */
fun removeCheckInDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "check_in_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createCheckInDynamicShortcut(context: Context) {

    // Each shortcut uses its own action and id so they can be added and removed independently.
    val ciShortcutIntent =
        Intent(
            context,
            ShortcutCheckInActivity::class.java
        ).apply {
            action = "com.evsania.s4h.CI_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "check_in_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_check_in_short_label))
        .setLongLabel(context.getString(R.string.shortcut_check_in_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_check_in_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(ciShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}

/**
 * The id must match "check_out_shortcut" in createCheckOutDynamicShortcut.
 */
fun removeCheckOutDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "check_out_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createCheckOutDynamicShortcut(context: Context) {

    // Intents without an action are rejected as shortcut intents, so keep the action set.
    val coShortcutIntent =
        Intent(
            context,
            ShortcutCheckOutActivity::class.java
        ).apply {
            action = "com.evsania.s4h.CO_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "check_out_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_check_out_short_label))
        .setLongLabel(context.getString(R.string.shortcut_check_out_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_check_out_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(coShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}
