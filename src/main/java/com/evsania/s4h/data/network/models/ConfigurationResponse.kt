package com.evsania.s4h.data.network.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *
 * Класс отражает ответ с конфигурацией.
 * Есть три части конфигурации - GlobalConfiguration, AccountConfiguration и UserConfiguration.
 */
@Keep
class ConfigurationResponse(
    @SerializedName("GlobalConfiguration")
    val globalConfiguration: GlobalConfiguration,
    @SerializedName("AccountConfiguration")
    val accountConfiguration: AccountConfiguration,
    @SerializedName("UserConfiguration")
    val userConfiguration: UserConfiguration
) {
    /**
     * Класс описывает глобальную конфигурацию сервиса.
     * Ключ SosNumber - Номер телефона, который вызывает оператор для всех SOS уведомлений с клиентского телефона.
     * Ключ ActivityNumber - Номер телефона, который вызывает оператор для всех активити уведомлений с клиентского телефона.
     * Ключ VoiceMemoNumber - Номер телефона, который вызывает оператор для всех голосовых сообщений с клиентского телефона.
     */
    @Keep
    class GlobalConfiguration(
        @SerializedName("SosNumber")
        val sosNumber: String,
        @SerializedName("ActivityNumber")
        val activityNumber: String,
        @SerializedName("VoiceMemoNumber")
        val voiceMemoNumber: String
    )

    /**
     * Класс описывает пользовательскую конфигурацию сервиса.
     * Ключ Pin - Код доступа пользователя к сервису.
     * Ключ IsManDownEnabled - Включен ли сенсор падения (true) или нет (false).
     * Ключ IsArcUser - Пользователь является имплементированным пользователем (true) или нет (false).
     * Ключ IsTrackingEnabled - Трекинг включен (true) или нет (false).
     * Ключ TileOne - Определяет действие назначенное первой плитки на приложении пользователя.
     * Ключ TileTwo - Определяет действие назначенное второй плитки на приложении пользователя.
     * Ключ TileThree - Определяет действие назначенное третьей плитки на приложении пользователя.
     * Ключ TileFour - Определяет действие назначенное четвертой плитки на приложении пользователя.
     * Ключ AreTilesLocked - Плитки заблокированы (true) или нет (false).
     * Ключ IsExitButtonEnabled - Пользователь может закрыть приложение (true) или нет (false).
     * Ключ AssignedSubscriptions - Список подписок назначенных пользователю.
     */
    @Keep
    class UserConfiguration(
        @SerializedName("Pin")
        val pin: String,
        @SerializedName("IsManDownEnabled")
        val isManDownEnabled: Boolean,
        @SerializedName("IsArcUser")
        val isArcUser: Boolean,
        @SerializedName("IsTrackingEnabled")
        val isTrackingEnabled: Boolean,
        @SerializedName("TileOne")
        val tileOne: Int,
        @SerializedName("TileTwo")
        val tileTwo: Int,
        @SerializedName("TileThree")
        val tileThree: Int,
        @SerializedName("TileFour")
        val tileFour: Int,
        @SerializedName("AreTilesLocked")
        val areTilesLocked: Boolean,
        @SerializedName("IsExitButtonEnabled")
        val isExitButtonEnabled: Boolean,
        @SerializedName("AssignedSubscriptions")
        val assignedSubscriptions: List<AssignedSubscription>?
    ) {
        /**
         * Класс описывает подписку назначенную пользователю.
         * Ключ Name - Имя подписки.
         * Ключ Value - ID подписки.
         */
        @Keep
        class AssignedSubscription(
            @SerializedName("Name")
            val name: String,
            @SerializedName("Value")
            val value: Int
        )
    }

    /**
     * Класс описывает аккаунтную конфигурацию.
     * Ключ IsManDownEnabled - Включен ли сенсор падения (true) или нет (false).
     * Ключ IsWelfareCheckEnabled - Включена ли проверка благосостояния (true) или нет (false).
     * Ключ IsPinEnabled - Включено ли ПИН-кода (true) или нет (false).
     * Ключ IsTrackingEnabled - Трекинг включен (true) или нет (false).
     * Ключ TrackingInterval - Интервал отправки трекинга.
     * Ключ IsScheduleActivityEnabled - Включены ли активити уведомления (true) или нет (false).
     * Ключ IsTravelSafeEnabled - Включена ли подписка на службу TravelSafe (true) или нет (false).
     * Ключ IsSureCamEnabled - Включена ли подписка на службу SureCam (true) или нет (false).
     * Ключ DiscreetAlarm - Информация дискретной тревоги.
     * Ключ FallDetection - Информация о настройке параметров Fall Detection.
     * Ключ FallDetectionSensitivityBits - Настройки состояния сенсора падения.
     * Ключ IsCheckInTimersEnabled - Включены ли таймеры Check-In.
     * Ключ IsSosDisabled - Запрещено ли пользователю отправлять сигнал SOS (true) или нет (false).
     */
    @Keep
    class AccountConfiguration(
        @SerializedName("IsManDownEnabled")
        val isManDownEnabled: Boolean,
        @SerializedName("IsWelfareCheckEnabled")
        val isWelfareCheckEnabled: Boolean,
        @SerializedName("IsPinEnabled")
        val isPinEnabled: Boolean,
        @SerializedName("IsTrackingEnabled")
        val isTrackingEnabled: Boolean,
        @SerializedName("TrackingInterval")
        val trackingInterval: Int,
        @SerializedName("IsScheduleActivityEnabled")
        val isScheduleActivityEnabled: Boolean,
        @SerializedName("IsTravelSafeEnabled")
        val isTravelSafeEnabled: Boolean,
        @SerializedName("IsSureCamEnabled")
        val isSureCamEnabled: Boolean,
        @SerializedName("DiscreetAlarm")
        val discreetAlarm: NamedValue?,
        @SerializedName("FallDetection")
        val fallDetection: NamedValue?,
        @SerializedName("FallDetectionSensitivityBits")
        val fallDetectionSensitivityBits: Int?,
        @SerializedName("IsCheckInTimersEnabled")
        val isCheckInTimersEnabled: Boolean,
        @SerializedName("IsSosDisabled")
        val isSosDisabled: Boolean
    )
}
