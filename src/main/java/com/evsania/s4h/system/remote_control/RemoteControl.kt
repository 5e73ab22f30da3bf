/*
 * Turns push-delivered command strings into settings changes and app actions. The constructor
 * first injects dependencies. It then registers one handler per command code with a
 * RemoteControlHandlersBuilder, pairing a setter with a getter for values, or supplying callbacks
 * for actions; every ValueChange the builder reports is sent back through the context as a
 * confirmation. processIncomingMessage checks verification and the command prefix, then walks the
 * text one code and argument at a time, passing each argument to the matching handler. Handler
 * lookup scans the list in registration order, so the first handler whose code matches wins.
 */
package com.evsania.s4h.system.remote_control

import android.util.Pair
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.annimon.stream.Optional
import com.annimon.stream.Stream
import com.annimon.stream.function.Consumer
import com.annimon.stream.function.Supplier
import com.welrotec.mdtlib.concurrency.CTHandler
import com.evsania.debug.Logger
import com.evsania.mandown.algorithm.Config
import com.evsania.push.firebase.EvsaniaRemoteMessage
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.data.network.models.ActivityStatusResponseV2
import com.evsania.s4h.data.network.models.PushMassNotificationDTO
import com.evsania.s4h.di.module.AppModule
import com.evsania.s4h.dispatch.MandownSettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.JsonConverter
import com.evsania.s4h.utils.NotificationUtils
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import toothpick.Toothpick

/**
 * Every setting, callback and outgoing report goes through the given RemoteControlContext; the
 * handler list is fixed once the constructor finishes.
 */
class RemoteControl (private val mContext: RemoteControlContext) {

    /**
     * processIncomingMessage scans this list twice: to find the handler for the next code, and to
     * find where the current argument ends.
     */
    private val _handlers: List<RemoteMessageHandler<*>>
    /**
     * Supplied by the builder; dumpConfig evaluates it anew each time CONF is handled.
     */
    private val _configDump: Supplier<Map<Feature, String>>
    /**
     * Scope tied to the whole process lifecycle; the MNME and ACTS handlers launch their work
     * here, so it is not bound to any single screen.
     */
    private val mCoroutineScope = ProcessLifecycleOwner.get().lifecycleScope

    /**
     * Filled by the Toothpick injection at the start of init and read only inside the ACTS
     * coroutine.
     */
    @Inject
    lateinit var mActivityApi: ActivityApi

    /**
     * Hides the reminder in both the regular activity settings and the check-in timer settings,
     * then removes the notification; both AORM registrations pass this as their last callback.
     */
    private fun closeActivityRemind(sm: SettingsManager) {
        sm.activitySettings().hideActivityRemind()
        sm.checkInTimerActivitySettings().hideActivityRemind()
        NotificationUtils.removeIpanNotification(mContext.context)
    }

    /**
     * Sends the builder's config map through the context; registered as the CONF action.
     */
    private fun dumpConfig() {
        mContext.sendConfigDump(_configDump.get())
    }

    /**
     * Injection runs first so that mActivityApi is set before any handler can run. The two vals
     * are assigned last, after every handler is registered.
     */
    init {
        val scope = Toothpick.openScope("AppScope")
        Toothpick.inject(this, scope.installModules(AppModule(mContext.context)))

        // The settings objects below are fetched once and captured by the handler lambdas, so
        // every later command acts on these same instances.
        val sm = mContext.settings()
        val cas = mContext.settings().remoteActionSettings()
        val ctc = mContext.settings().checkInTimerRemoteActionSettings()
        val mds = sm.mandownSettings()
        val ces = sm.exitButtonSettings()
        val tts = sm.positionSenderSettings()
        // fts and fivePressInterval are taken once from their parent settings and shared by the
        // TKFT and DAAT setters and getters.
        val fts = tts.trackingMinutesInterval()
        val fivePressInterval = sm.discreetAlarmSettings().hotkeyPresses

        // Passed to the builder; for each ValueChange it receives, it forwards the feature, the
        // original value and the new value to the context as a set confirmation.
        val notifyHook = Consumer<ValueChange> {
            mContext.sendValueSetConfirmation(it.feature(), it.originalValue(), it.newValue())
        }

        val builder = RemoteControlHandlersBuilder(notifyHook)
        // Each value handler pairs a setter with a getter lambda, so getters read the settings
        // when they are called, not at registration. GPSF and TKFE drive the same send flag in
        // opposite senses. For example, GPSF true calls setSend(false); afterwards GPSF reads back
        // true and TKFE reads false.
        builder
            .string(Feature.ALNO, { s -> sm.setAlarmCallNumber(s) }, { sm.alarmCallNumber() })
            .string(Feature.VMNO, { s -> sm.setVoiceMemoNumber(s) }, { sm.voiceMemoNumber() })
            .string(Feature.LANO, { s -> sm.setActivityNumber(s) }, { sm.activityNumber() })
            .string(Feature.ALSE, { s -> sm.setAlarmServerAddress(s) }, { sm.alarmServerAddress() })
            .string(Feature.ALSC, { s -> sm.setAlarmServerScript(s) }, { sm.alarmServerScript() })
            .string(Feature.ALPO, { s -> sm.setAlarmServerPort(s) }, { sm.alarmServerPort() })
            .bool(Feature.GPSF, { b -> tts.setSend(!b) }, { !tts.isSending })
            .bool(Feature.TKFE, { b -> tts.setSend(b) }, { tts.isSending })
            // что с этими тремя целочисленными значениями?
            .integer(Feature.TKFT, { i -> fts.setClosestElement(i) }, { fts.value() })
            .string(Feature.SMNO, { s -> sm.setAlarmSmsNumber(s) }, { sm.alarmSmsNumber() })
            .string(Feature.VCNO, { s -> sm.setAlarmCallNumber(s) }, { sm.alarmCallNumber() })
            .string(Feature.LISE, { s -> sm.setLicenseServerAddress(s) }, { sm.licenseServerAddress() })
            .string(Feature.LISC, { s -> sm.setLicenseServerScript(s) }, { sm.licenseServerScript() })
            .string(Feature.LIPO, { s -> sm.setLicenseServerPort(s) }, { sm.licenseServerPort() })
            .bool(Feature.LSFE, { b -> sm.setLoudspeakerEnabled(b) }, { sm.loudspeakerEnabled() })
            .integer(Feature.LSFT, { i -> sm.setLoudspeakerDelay(i) }, { sm.loudspeakerDelay() })
            .bool(Feature.MVFE, { b -> sm.setMapVisibility(b) }, { sm.mapVisibility() })
            .bool(Feature.VBFE, { b -> sm.setVibrationEnabled(b) }, { sm.vibrationEnabled() })
            .bool(Feature.ASFE, { b -> sm.isSmsFallbackEnabled= b}, {sm.isSmsFallbackEnabled})
            .string(Feature.SAMP, { s -> sm.setPinAdvancedMenu(s) }, { sm.pinAdvancedMenu() })
            .string(Feature.SUAP, { s -> sm.setUserPin(s) }, { sm.userPin() })
            .bool(Feature.NTFE, { b -> sm.setNotificationsEnabled(b) }, { sm.notificationsEnabled() })
            .integer(Feature.DAAT, { i -> fivePressInterval.setClosestAllowed(i) }, { fivePressInterval.get() })
            .bool(Feature.DAPB, { b -> run {
                // The flag is stored before the change event fires, so listeners that read
                // hotkeyEnabled see the new value.
                sm.discreetAlarmSettings().setHotkeyEnabled(b)
                sm.discreetAlarmSettings().fireHotkeyEnabledChanged()
            }}, sm.discreetAlarmSettings()::hotkeyEnabled)
            .bool(Feature.ASUF, { b -> sm.isAutostartEnabled = b }, { sm.isAutostartEnabled })
            .bool(Feature.EXBT, { b -> ces.setVisibility(b) }, { ces.isVisible })
            .bool(Feature.IPAN, { b -> sm.ipanStatus = b }, { sm.ipanStatus })
            .acceleration(Feature.FFXV, { a -> mds.setFirstFallStartAcceleration(a) }, { initialFall(mds).startAcceleration() })
            .acceleration(Feature.FFSV, { a -> mds.setFirstFallEndAcceleration(a) }, { initialFall(mds).endAcceleration() })
            .timeInterval(Feature.FFMD, { i -> mds.setFirstFallMinimumDuration(i) }, { initialFall(mds).time() })
            .timeInterval(Feature.DTSF, { i -> mds.setTimeWaitForSecondFall(i) }, { mds.currentConfig().timeWaitForSecondFall() })
            .acceleration(Feature.SFXV, { a -> mds.setSecondFallStartAcceleration(a) }, { secondFall(mds).startAcceleration() })
            .acceleration(Feature.SFSV, { a -> mds.setSecondFallEndAcceleration(a) }, { secondFall(mds).endAcceleration() })
            .timeInterval(Feature.SFMD, { i -> mds.setSecondFallMinimumDuration(i) }, { secondFall(mds).time() })
            .integer(Feature.PFOD, { i -> mds.setToleratedOrientationDifference(i) }, { mds.currentConfig().toleratedOrientationDifference() })
            .acceleration(Feature.NMSS, { a -> mds.setMovementDetectionAcceleration(a) }, { mds.currentConfig().movementDetectionAcceleration() })
            .timeInterval(Feature.NMTS, { i -> mds.setMovementDetectionTime(i) }, { mds.currentConfig().movementWaitTime() })
            .bool(Feature.MDFE, { b -> mds.setOn(b) }, { mds.isOn })
            .action(Feature.EXAP, { mContext.closeApp() })
            .action(Feature.EXVP, {
                CTHandler.get().postDelayed(
                    { mContext.startVerification() },
                    // verification is delayed when the new API is in use
                    if (sm.useNewApi()) 5000L else 0L)
            })
            .action(Feature.CCMP, { mContext.sendPosition() })
            .action(Feature.CCAC, { mContext.startAlarm() })
            .action(Feature.CONF, ::dumpConfig)
            .actionWelfareCheck(Feature.WLFC,
                { action -> cas.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() },
                { mContext.onWelfareCheckReceived() })
            .actionWelfareCheck(Feature.WLFC,
                { action -> ctc.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() },
                { mContext.onWelfareCheckReceived() })
            .actionActivity(Feature.WLSC,
                { action -> cas.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() })
            .actionActivityOverrun(Feature.AORM,
                { action -> cas.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() },
                { closeActivityRemind(sm) })
            .actionActivityOverrun(Feature.AORM,
                { action -> ctc.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() },
                { closeActivityRemind(sm) })
            .actionActivity(Feature.GMSG,
                { action -> cas.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() })
            .actionActivity(Feature.PDLE,
                { action -> cas.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() })
            .actionClearNotification(Feature.NCLR, { action -> cas.setAction(action) })
            .actionActivityPush(sm.activitySettings(), Feature.NPAC,
                { action -> cas.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() },
                { s -> mContext.sendActivityPushReceived(s) })
            .actionActivityCancel(sm.activitySettings(), Feature.NPCA,
                { action -> cas.setAction(action) },
                { mContext.callActivity() },
                { mContext.callVibration() })
            .addBroadcastMessageHandler(Feature.NBCM)
            .addUiprHandler(Feature.UIPR)
            .string(Feature.WELL, sm.wellbeingSettings()::setWellId, sm.wellbeingSettings()::lastWellbeingId)
            .biAction(Feature.MNME, fun (payload: String) {
                // launch returns at once, so the parser moves on to the next command while this
                // work runs. Any exception inside, including one from showMassNotification, is
                // caught and only logged.
                mCoroutineScope.launch {
                    try {
                        Logger.d(LOG_TAG, "parsing payload $payload")
                        // Malformed JSON yields null instead of throwing.
                        val pn : PushMassNotificationDTO? = try {
                            JsonConverter.gson.fromJson(payload, PushMassNotificationDTO::class.java)
                        } catch (e: Throwable) {
                            null
                        }
                        // Only the log line depends on the null check; showMassNotification is
                        // called with pn in either case.
                        if (pn != null)
                            Logger.d(LOG_TAG, "parsed mass notification $pn")
                        NotificationUtils.showMassNotification(mContext.context,pn)
                    } catch (e: Throwable) {
                        Logger.d(LOG_TAG, "MNME: exception $e")
                    }
                }
            })
            .biAction(Feature.ACTS, fun (payload: String) {
                    // Follows the MNME pattern: parse in a coroutine, turn a JSON failure into
                    // null, and log any exception.
                    mCoroutineScope.launch {
                        try {
                            Logger.d(LOG_TAG, "parsing payload $payload")
                            val pn : ActivityStatusResponseV2? = try {
                                JsonConverter.gson.fromJson(payload, ActivityStatusResponseV2::class.java)
                            } catch (e: Throwable) {
                                null
                            }
                            if (pn != null)
                            {
                                Logger.d(LOG_TAG, "set parsed activity status $pn")
                                // Case is folded with Locale.ROOT so the match does not depend on
                                // the device language. For example, a description "Check In
                                // Activity started" becomes "check in activity started" and goes
                                // to applyCheckInStatusNew.
                                val description = pn.description.lowercase(Locale.ROOT)
                                if(description.contains("check in activity"))
                                    mActivityApi.applyCheckInStatusNew(pn)
                                else
                                    mActivityApi.applyStatusNew(pn)
                            }
                            // The status is fetched whether or not the payload parsed, so even an
                            // unparsable payload triggers this request.
                            Logger.d(LOG_TAG, "ACTS: getting activityStatus..")
                            mActivityApi.activityStatus()
                            Logger.d(LOG_TAG, "ACTS: done")
                        } catch (e: Throwable) {
                            Logger.d(LOG_TAG, "ACTS: exception $e")
                        }
                    }
                })
        // Both values are read after the whole chain, so they cover every handler registered
        // above.
        this._handlers = builder.handlers()
        this._configDump = builder.configDump()
    }

    /**
     * Handles one push message. It returns without effect until a verification code exists, or
     * when the text lacks the prefix for the current API mode. Parsing stops at the first unknown
     * code, while commands already handled in the same message stay applied. The !! below throws
     * if messageString() returns null.
     */
    fun processIncomingMessage(remoteMessage: EvsaniaRemoteMessage) {

        // do not process messages before verify
        if (!mContext.settings().codePhoneVerifiedWith().isPresent) return

        // The prefix depends on the API mode; a message in the other mode's format is ignored.
        val prefix =  if (mContext.settings().useNewApi())
            "PSSet,"
        else
            "ANDPSSet,"

        val payload = remoteMessage.messageString()!!

        // если не начали прекратить разбор
        if (!payload.startsWith(prefix)) return

        // Holds the unparsed rest of the message, and findHandler and consumeArg must alternate,
        // each cutting its part off the front of _parts. For example, with "ALNO:123, VBFE:1",
        // findHandler strips "ALNO:". consumeArg then finds ", VBFE" at index 3, returns "123" and
        // leaves "VBFE:1". The next round yields VBFE with "1" and empties the text.
        class Parser(private var _parts: String) {

            /**
             * Takes the first handler, in list order, whose code plus a colon starts the text, and
             * strips that prefix. When nothing matches, it returns empty and leaves _parts
             * untouched.
             */
            fun findHandler(): Optional<RemoteMessageHandler<*>> {
                return Stream.of(_handlers)
                    .map { Pair.create<String, RemoteMessageHandler<*>>(it.code() + ":", it) }
                    .filter { _parts.startsWith(it.first) }
                    .findFirst()
                    .map {
                        _parts = _parts.substring(it.first.length)
                        it.second
                    }
            }

            /**
             * The argument ends at the earliest spot where a comma, optionally followed by one
             * space, comes right before any handler's code. Each candidate carries a lazy
             * Supplier, so only the chosen candidate changes _parts.
             */
            fun consumeArg(): String {
                val prefixes = listOf(", ", ",")
                return Stream.of(_handlers)
                    .flatMap { handler ->
                        Stream.of(prefixes).map { argPrefix ->
                            val needle = argPrefix + handler.code()
                            // indexOf gives -1 when the needle is absent; such candidates are
                            // filtered out below.
                            val index = _parts.indexOf(needle)
                            // A supplier is built for every handler and separator, but only the
                            // one with the smallest index runs, so its cuts use positions in the
                            // current text.
                            Pair.create(index, Supplier<String> {
                                val res = _parts.substring(0, index)
                                // Skips only the separator, so the next handler code stays at the
                                // front for findHandler.
                                _parts = _parts.substring(index + argPrefix.length)
                                res
                            })
                        }
                    }
                    .filter { it.first >= 0 }
                    .min { left, right -> left.first.compareTo(right.first) }
                    .map { it.second }
                    .orElse(Supplier {
                        // no further command: the rest is the argument
                        val res = _parts
                        // Emptying the text ends the loop in processIncomingMessage.
                        _parts = ""
                        res
                    })!!
                    .get()
            }

            fun haveMore(): Boolean {
                return _parts.isNotEmpty()
            }
        }

        // убираем префикс всех команд
        val parser = Parser(payload.substring(prefix.length))

        // Each round reads one code and then its argument; the code is stripped first, so
        // consumeArg starts right after the colon.
        while (parser.haveMore()) {
            val matched = parser.findHandler()
            // если мы не знаем какой обработчик парсинга сообщения лучше остановить обработку
            if (!matched.isPresent) break

            // Along with the parsed argument, each handler also receives the message's payload
            // string.
            matched.get().handle(parser.consumeArg(), remoteMessage.payloadString())
        }
    }

    /**
     * Command codes used to register handlers; each key is identical to its constant name.
     */
    enum class Feature(private val _key : String) {
        ALNO("ALNO"),
        VMNO("VMNO"),
        LANO("LANO"),
        NMFE("NMFE"),
        ALSE("ALSE"),
        ALSC("ALSC"),
        ALPO("ALPO"),
        SKFE("SKFE"),
        SFST("SFST"),
        SFSL("SFSL"),
        GPSF("GPSF"),
        TKFE("TKFE"),
        TKFT("TKFT"),
        SMNO("SMNO"),
        VCNO("VCNO"),
        LISE("LISE"),
        LISC("LISC"),
        LIPO("LIPO"),
        LSFE("LSFE"),
        LSFT("LSFT"),
        MVFE("MVFE"),
        VBFE("VBFE"),
        ASFE("ASFE"),
        SAMP("SAMP"),
        SUAP("SUAP"),
        NTFE("NTFE"),
        DAAT("DAAT"),
        DAPB("DAPB"),
        ASUF("ASUF"),
        EXAP("EXAP"),
        EXVP("EXVP"),
        CCMP("CCMP"),
        CCAC("CCAC"),
        CONF("CONF"),
        EXBT("EXBT"),
        FFXV("FFXV"),
        FFSV("FFSV"),
        FFMD("FFMD"),
        DTSF("DTSF"),
        SFXV("SFXV"),
        SFSV("SFSV"),
        SFMD("SFMD"),
        PFOD("PFOD"),
        NMSS("NMSS"),
        MDFE("MDFE"),
        NMTS("NMTS"),
        WLFC("WLFC"),
        WLSC("WLSC"),
        AORM("AORM"),
        PDLE("PDLE"),
        GMSG("GMSG"),
        NCLR("NCLR"),
        NPAC("NPAC"),
        NPCA("NPCA"),
        NBCM("NBCM"),
        MNME("MNME"),
        IPAN("IPAN"),
        WELL("WELL"),
        UIPR("UIPR"),
        ACTS("ACTS");
        fun key(): String {
            return _key
        }
    }

    /**
     * Helpers for the mandown getters. Each call re-reads currentConfig(), so a getter reports the
     * config in effect when it runs.
     */
    companion object {
        private const val LOG_TAG = "RemoteControl"

        private fun initialFall(mandown: MandownSettings): Config.FreeFallConfig {
            return mandown.currentConfig().initialFall()
        }

        private fun secondFall(mandown: MandownSettings): Config.FreeFallConfig {
            return mandown.currentConfig().secondFall()
        }
    }
}
