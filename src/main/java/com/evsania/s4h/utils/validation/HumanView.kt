/*
 * Turns Feature values and activity suggestions into user-facing strings, confirmation-dialog
 * intents and Android permission names, with no state of its own. Titles and subtitles come
 * straight from the Resources passed in. The loading, error and success getters take a Context
 * instead, because for check-in/out they read the current check-in flag from SettingsManager at
 * call time, so the same feature can yield different text before and after that flag changes.
 * getHumanPermission and getHumanPermissionDeniedMessage sort features into the same groups, so a
 * denied permission can be paired with its matching explanation.
 */
package com.evsania.s4h.utils.validation

import android.Manifest
import android.content.Context
import android.content.res.Resources
import com.evsania.s4h.R
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialogNew

/**
 * The when has no else branch, so it compiles only while it covers every Feature subtype; adding a
 * new Feature forces a title entry here and in getHumanSubTitle. Each branch is a single resource
 * lookup, resolved in the locale of the given Resources.
 */
fun Feature.getHumanTitle(resourceManager: Resources): String = when (this) {
    is Feature.BluetoothFeature -> resourceManager.getString(R.string.option_bluetooth_title)
    is Feature.ManualPositionFeature -> resourceManager.getString(R.string.option_manual_position_title)
    is Feature.VoiceMemoFeature -> resourceManager.getString(R.string.option_voice_memo_title)
    is Feature.LogActivityFeature -> resourceManager.getString(R.string.option_log_activity_title)
    is Feature.TextActivityFeature -> resourceManager.getString(R.string.option_set_activity_title)
    is Feature.CheckInOutFeature -> resourceManager.getString(R.string.option_check_in_title)
    is Feature.UserInfoFeature -> resourceManager.getString(R.string.option_user_info_title)
    is Feature.AdvancedSettingsFeature -> resourceManager.getString(R.string.option_advanced_settings_title)
    is Feature.TilesSelectionFeature -> resourceManager.getString(R.string.option_tile_selection_title)
    is Feature.AboutFeature -> resourceManager.getString(R.string.option_about_title)
    is Feature.SupportFeature -> resourceManager.getString(R.string.option_support_title)
    is Feature.PttButtonFeature -> resourceManager.getString(R.string.tile_ptt)
    is Feature.SureCamFeature -> resourceManager.getString(R.string.tile_surecam)
    is Feature.ManDownFeature -> resourceManager.getString(R.string.option_fall_detection_title)
    is Feature.ActivityScheduleFeature -> resourceManager.getString(R.string.option_activity_schedule_title)
    is Feature.FingerprintFeature -> resourceManager.getString(R.string.option_fingerprint_title)
    is Feature.ExitButtonFeature -> resourceManager.getString(R.string.option_exit_title)
    is Feature.ShareLocation -> resourceManager.getString(R.string.option_share_location_title)
    is Feature.Wellbeing -> resourceManager.getString(R.string.option_wellbeing_title)
    is Feature.HotKeyButton -> resourceManager.getString(R.string.option_hotkey_title)
    is Feature.TravelsafeFeature -> resourceManager.getString(R.string.option_travelsafe_title)
    is Feature.Notifications -> resourceManager.getString(R.string.option_notifications_title)
}

/**
 * Mirrors getHumanTitle branch for branch. PttButtonFeature and SureCamFeature draw on the tile_
 * subtext keys rather than the option_ subtitle keys that the other features use.
 */
fun Feature.getHumanSubTitle(resourceManager: Resources): String = when (this) {
    is Feature.BluetoothFeature -> resourceManager.getString(R.string.option_bluetooth_subtitle)
    is Feature.ManualPositionFeature -> resourceManager.getString(R.string.option_manual_position_subtitle)
    is Feature.VoiceMemoFeature -> resourceManager.getString(R.string.option_voice_memo_subtitle)
    is Feature.LogActivityFeature -> resourceManager.getString(R.string.option_log_activity_subtitle)
    is Feature.TextActivityFeature -> resourceManager.getString(R.string.option_set_activity_subtitle)
    is Feature.CheckInOutFeature -> resourceManager.getString(R.string.option_check_in_subtitle)
    is Feature.UserInfoFeature -> resourceManager.getString(R.string.option_user_info_subtitle)
    is Feature.AdvancedSettingsFeature -> resourceManager.getString(R.string.option_advanced_settings_subtitle)
    is Feature.TilesSelectionFeature -> resourceManager.getString(R.string.option_tile_selection_subtitle)
    is Feature.AboutFeature -> resourceManager.getString(R.string.option_about_subtitle)
    is Feature.SupportFeature -> resourceManager.getString(R.string.option_support_subtitle)
    is Feature.PttButtonFeature -> resourceManager.getString(R.string.tile_ptt_subtext)
    is Feature.SureCamFeature -> resourceManager.getString(R.string.tile_surecam_subtext)
    is Feature.ManDownFeature -> resourceManager.getString(R.string.option_fall_detection_subtitle)
    is Feature.ActivityScheduleFeature -> resourceManager.getString(R.string.option_activity_schedule_subtitle)
    is Feature.FingerprintFeature -> resourceManager.getString(R.string.oprion_fingerpint_subtitle)
    is Feature.ExitButtonFeature -> resourceManager.getString(R.string.option_exit_subtitle)
    is Feature.ShareLocation -> resourceManager.getString(R.string.option_share_location_subtitle)
    is Feature.Wellbeing -> resourceManager.getString(R.string.option_wellbeing_subtitle)
    is Feature.HotKeyButton -> resourceManager.getString(R.string.option_hotkey_subtitle)
    is Feature.TravelsafeFeature -> resourceManager.getString(R.string.option_travelsafe_subtitle)
    is Feature.Notifications -> resourceManager.getString(R.string.option_notifications_subtitle)
}

/**
 * Only UserInfoFeature, AdvancedSettingsFeature, TextActivityFeature and TravelsafeFeature produce
 * a ConfirmationIntent here. Bare branches such as Feature.BluetoothFeature match by equality,
 * which works because those features are singleton objects.
 */
fun Feature.mapToConfirmationIntent(): ConfirmationDialogNew.ConfirmationIntent = when (this) {
    is Feature.UserInfoFeature -> ConfirmationDialogNew.ConfirmationIntent.UserInfo
    is Feature.AdvancedSettingsFeature -> ConfirmationDialogNew.ConfirmationIntent.AdvancedSettings
    is Feature.TextActivityFeature -> ConfirmationDialogNew.ConfirmationIntent.SomeActivityAction
    Feature.BluetoothFeature -> TODO()
    Feature.ManualPositionFeature -> TODO()
    Feature.VoiceMemoFeature -> TODO()
    Feature.LogActivityFeature -> TODO()
    Feature.CheckInOutFeature -> TODO()
    Feature.TilesSelectionFeature -> TODO()
    Feature.AboutFeature -> TODO()
    Feature.SupportFeature -> TODO()
    Feature.PttButtonFeature -> TODO()
    Feature.SureCamFeature -> TODO()
    Feature.ManDownFeature -> TODO()
    Feature.ActivityScheduleFeature -> TODO()
    Feature.FingerprintFeature -> TODO()
    Feature.ExitButtonFeature -> TODO()
    Feature.ShareLocation -> TODO()
    Feature.Wellbeing -> TODO()
    Feature.HotKeyButton -> TODO()
    Feature.Notifications -> TODO()
    is Feature.TravelsafeFeature -> ConfirmationDialogNew.ConfirmationIntent.TravelsafeAction
}

/**
 * Only ManualPositionFeature and CheckInOutFeature have a loading title; every other feature gets
 * an empty string. SettingsManager is looked up on each call, even for features that never read
 * it.
 */
fun Feature.getHumanLoadingTitle(context: Context): String {
    val settingsManager = SettingsManager.instance(context)
    val resourceManager = context.resources
    return when (this) {
        Feature.ManualPositionFeature -> resourceManager.getString(R.string.manual_position_progress_title)
        Feature.CheckInOutFeature -> {
            // The flag is read at the moment of the call: true selects the check-out progress
            // wording, false the check-in wording. getHumanErrorTitle and getHumanErrorMessage
            // branch on the flag the same way.
            if (settingsManager.isCheckInActivated()) resourceManager.getString(R.string.check_out_progress_title)
            else resourceManager.getString(R.string.check_in_progress_title)
        }

        else -> ""
    }
}

/**
 * Same shape as getHumanLoadingTitle, with the fail titles; features other than manual position
 * and check-in/out get an empty string.
 */
fun Feature.getHumanErrorTitle(context: Context): String {
    val settingsManager = SettingsManager.instance(context)
    val resourceManager = context.resources
    return when (this) {
        Feature.ManualPositionFeature -> resourceManager.getString(R.string.manual_position_fail_title)
        Feature.CheckInOutFeature -> {
            if (settingsManager.isCheckInActivated()) resourceManager.getString(R.string.check_out_fail_title)
            else resourceManager.getString(R.string.check_in_fail_title)
        }

        else -> ""
    }
}

/**
 * Gives the longer fail text that goes with getHumanErrorTitle, chosen by the same feature and
 * flag tests, so a title and message fetched together agree.
 */
fun Feature.getHumanErrorMessage(context: Context): String {
    val settingsManager = SettingsManager.instance(context)
    val resourceManager = context.resources
    return when (this) {
        Feature.ManualPositionFeature -> resourceManager.getString(R.string.manual_position_fail_message)
        Feature.CheckInOutFeature -> {
            if (settingsManager.isCheckInActivated()) resourceManager.getString(R.string.check_out_fail_message)
            else resourceManager.getString(R.string.check_in_fail_message)
        }

        else -> ""
    }
}

/**
 * Same two features as the other state-dependent getters; everything else yields an empty string.
 */
fun Feature.getHumanSuccessTitle(context: Context): String {
    val settingsManager = SettingsManager.instance(context)
    val resourceManager = context.resources
    return when (this) {
        Feature.ManualPositionFeature -> resourceManager.getString(R.string.manual_position_success_title)
        Feature.CheckInOutFeature -> {
            // Unlike the progress and error getters, a true flag here selects the check-in
            // strings. For example, with the flag false, getHumanLoadingTitle returns the check-in
            // progress title while this returns the check-out success title, so the result depends
            // on whether it is called before or after the flag is updated.
            if (settingsManager.isCheckInActivated()) resourceManager.getString(R.string.check_in_success_title)
            else resourceManager.getString(R.string.check_out_success_title)
        }

        else -> ""
    }
}

/**
 * Pairs with getHumanSuccessTitle and uses the same flag rule: true gives the check-in success
 * message, false the check-out one.
 */
fun Feature.getHumanSuccessMessage(context: Context): String {
    val settingsManager = SettingsManager.instance(context)
    val resourceManager = context.resources
    return when (this) {
        Feature.ManualPositionFeature -> resourceManager.getString(R.string.manual_position_success_message)
        Feature.CheckInOutFeature -> {
            if (settingsManager.isCheckInActivated()) resourceManager.getString(R.string.check_in_success_message)
            else resourceManager.getString(R.string.check_out_success_message)
        }

        else -> ""
    }
}

/**
 * Exhaustive over the three suggestions, so a new ActivitySuggestion needs a message here and an
 * intent in the mapping below.
 */
fun GetActivityExecutionSuggestion.ActivitySuggestion.getHumanMessage(resources: Resources): String =
    when (this) {
        GetActivityExecutionSuggestion.ActivitySuggestion.Create -> resources.getString(R.string.check_message_set)
        GetActivityExecutionSuggestion.ActivitySuggestion.Update -> resources.getString(R.string.check_message_update)
        GetActivityExecutionSuggestion.ActivitySuggestion.Cancel -> resources.getString(R.string.check_message_cancel)
    }

/**
 * Update maps to ExtendActivity, while Create and Cancel map to the intents of matching names.
 */
fun GetActivityExecutionSuggestion.ActivitySuggestion.mapToConfirmationIntent(): ConfirmationDialogNew.ConfirmationIntent = when (this) {
    GetActivityExecutionSuggestion.ActivitySuggestion.Create -> ConfirmationDialogNew.ConfirmationIntent.CreateActivity
    GetActivityExecutionSuggestion.ActivitySuggestion.Update -> ConfirmationDialogNew.ConfirmationIntent.ExtendActivity
    GetActivityExecutionSuggestion.ActivitySuggestion.Cancel -> ConfirmationDialogNew.ConfirmationIntent.CancelActivity
}

/**
 * Returns the permission name string as defined in android.Manifest. For example, VoiceMemoFeature
 * and LogActivityFeature give CALL_PHONE, ManualPositionFeature and CheckInOutFeature give
 * ACCESS_FINE_LOCATION, ShareLocation gives READ_CONTACTS, and every other feature falls through
 * to INTERNET.
 */
fun Feature.getHumanPermission(): String {
    return if (this == Feature.ManualPositionFeature || this == Feature.CheckInOutFeature) Manifest.permission.ACCESS_FINE_LOCATION
    else if (this == Feature.ShareLocation) Manifest.permission.READ_CONTACTS
    else if (this == Feature.VoiceMemoFeature || this == Feature.LogActivityFeature) Manifest.permission.CALL_PHONE
    else Manifest.permission.INTERNET
}

/**
 * The groups below pair with getHumanPermission: telephone wording goes with CALL_PHONE,
 * location wording with ACCESS_FINE_LOCATION, the contacts message with READ_CONTACTS.
 */
fun Feature.getHumanPermissionDeniedMessage(resourceManager: Resources): String {
    return if (this == Feature.VoiceMemoFeature || this == Feature.LogActivityFeature) {
        // info_message_no_permission is a format string; the inner getString is resolved first and
        // its text is passed as the format argument, so one template serves both the telephone and
        // the location groups.
        resourceManager.getString(
            R.string.info_message_no_permission,
            resourceManager.getString(R.string.info_message_telephone)
        )
    } else if (this == Feature.ManualPositionFeature || this == Feature.CheckInOutFeature) {
        // Same template as the telephone branch, filled with the location wording, which covers
        // the two features that getHumanPermission maps to ACCESS_FINE_LOCATION.
        resourceManager.getString(
            R.string.info_message_no_permission,
            resourceManager.getString(R.string.info_message_location)
        )
    } else if (this == Feature.ShareLocation) resourceManager.getString(R.string.contact_permisson_denied)
    else Manifest.permission.INTERNET
}
