/*
 * Builds a registry of remote-control message handlers, each keyed by a feature key, plus
 * suppliers that report current setting values. Every fluent method appends one
 * RemoteMessageHandler that pairs a parser for the incoming string argument with the code run on
 * the parsed value. Typed settings go through settingWithConfirmation, which reads the value
 * before and after calling the setter and reports both through the constructor callback. Action
 * methods wrap the argument in an EvsaniaRemoteAction and run the given callbacks. handlers() and
 * configDump() copy the lists when called, so they only include handlers registered before that
 * call.
 */
package com.evsania.s4h.system.remote_control

import android.util.Pair
import com.annimon.stream.Collectors
import com.annimon.stream.Optional
import com.annimon.stream.Stream
import com.annimon.stream.function.BiConsumer
import com.annimon.stream.function.Consumer
import com.annimon.stream.function.Function
import com.annimon.stream.function.Supplier
import com.evsania.mandown.algorithm.types.Acceleration
import com.evsania.mandown.algorithm.types.TimeInterval
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.di.module.BroadcastMessagesModule
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.broadcastMessages.PushBroadcastMessagesScenario
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Fluent builder: each registration method returns this via apply, so calls can be chained before
 * handlers() and configDump() are read.
 */
internal class RemoteControlHandlersBuilder(onValueSet: Consumer<ValueChange>) {
    /**
     * Filled by every registration method, in call order.
     */
    private val _handlers: MutableList<RemoteMessageHandler<*>> = ArrayList()
    /**
     * Only settingWithConfirmation adds here, so action-style handlers never appear in the config
     * dump.
     */
    private val _configDumpers: MutableList<Supplier<Pair<RemoteControl.Feature, String>>> = ArrayList()

    /**
     * Receives a ValueChange after a setting is applied and after several action handlers run.
     */
    private val _onValueSet: Consumer<ValueChange>
    /**
     * toBool and toBoolean compare parsed integers against these two values, and bool() writes
     * them back when reporting a value, so true is sent and reported as "1" and false as "0".
     */
    private val TRUE_INT_VALUE = 1
    private var FALSE_INT_VALUE = 0

    @Inject
    lateinit var pushBroadcastMessagesScenario: PushBroadcastMessagesScenario

    @Inject
    lateinit var settingsManager: SettingsManager

    init {
        // Field injection has to happen here, before any handler runs: the broadcast and UIPR
        // handlers read the lateinit fields, and Kotlin throws
        // UninitializedPropertyAccessException if they were never set.
        Toothpick.inject(this, BroadcastMessagesModule.getScopeInstance())
        _onValueSet = onValueSet
    }

    fun handlers(): List<RemoteMessageHandler<*>> {
        // Returns a copy, so callers cannot change the builder's list, and later registrations do
        // not show up in a list already returned.
        return ArrayList(_handlers)
    }

    fun configDump(): Supplier<Map<RemoteControl.Feature, String>> {
        // The list is copied now, but each dumper calls its getter only when the returned Supplier
        // is invoked, so the map shows the values current at that moment.
        val configDumpers = ArrayList(_configDumpers)
        return Supplier<Map<RemoteControl.Feature, String>> {
            // Builds the map by calling every dumper and keying its value by feature.
            Stream.of<Supplier<Pair<RemoteControl.Feature, String>>>(configDumpers)
                .map<Pair<RemoteControl.Feature, String>> { d: Supplier<Pair<RemoteControl.Feature, String>> ->
                    d.get()
                }
                .collect(
                    Collectors.toMap(
                        { p: Pair<RemoteControl.Feature, String> ->
                            p.first
                        },
                        { p: Pair<RemoteControl.Feature, String> ->
                            p.second
                        })
                )
        }
    }

    fun string(
        feature: RemoteControl.Feature,
        setter: Consumer<String>,
        getter: Supplier<String>
    ) = apply {
        // The parser accepts any string unchanged; on the way out, a null from the getter is
        // reported as an empty string.
        settingWithConfirmation(
            feature,
            Function<String, Optional<String>> { a: String -> Optional.of(a) },
            setter, getter
        ) { a: String? -> a.orEmpty() }
    }

    fun acceleration(
        feature: RemoteControl.Feature,
        setter: Consumer<Acceleration>,
        getter: Supplier<Acceleration>
    ) = apply {
        // Tries a float parse first and uses an integer parse only if that fails. For example,
        // "9.8" becomes 9.8 m/s², and "abc" gives an empty Optional. Values are reported as the
        // m/s² number's toString.
        settingWithConfirmation(
            feature,
            Function<String, Optional<Acceleration>> { a: String ->
                firstPresent(
                    toFloat(a),
                    toInt(a).map { v -> v.toFloat() }
                ).map { v: Float -> Acceleration.metersPerSecForSec(v) }
            },
            setter, getter
        ) { a: Acceleration -> a.metersPerSecForSec().toString() }
    }

    fun timeInterval(
        feature: RemoteControl.Feature,
        setter: Consumer<TimeInterval>,
        getter: Supplier<TimeInterval>
    ) = apply {
        // The argument is read as whole milliseconds. "1500" becomes a 1500 ms interval, while
        // "1.5" fails toLong and gives an empty Optional.
        settingWithConfirmation(
            feature,
            Function<String, Optional<TimeInterval>> { a: String ->
                toLong(
                    a
                ).map { TimeInterval.milliseconds(it) }
            },
            setter, getter
        ) { a: TimeInterval -> a.milliseconds().toString() }
    }

    fun integer(
        feature: RemoteControl.Feature,
        setter: Consumer<Int>,
        getter: Supplier<Int>
    ) = apply {
        // Accepts only text that Kotlin's toInt parses, such as "42" or "-3"; "4.2" yields an
        // empty Optional.
        settingWithConfirmation(
            feature,
            Function<String, Optional<Int>> { a: String -> toInt(a) },
            setter, getter
        ) { a: Int -> a.toString() }
    }

    fun bool(
        feature: RemoteControl.Feature,
        setter: Consumer<Boolean>,
        getter: Supplier<Boolean>
    ) = apply {
        // "1" parses to true and "0" to false, while "2" or "yes" give an empty Optional because
        // toBool rejects them.
        settingWithConfirmation(
            feature,
            Function<String, Optional<Boolean>> { a: String -> toBool(a) },
            setter, getter
        ) { a: Boolean -> if (a) TRUE_INT_VALUE.toString() else FALSE_INT_VALUE.toString() }
    }

    /**
     * Shared core of the typed setters: it registers one handler and one config dumper for the
     * feature, both reading through the same getter and toString.
     */
    private fun <T> settingWithConfirmation(
        feature: RemoteControl.Feature,
        parseArg: Function<String, Optional<T>>,
        setter: Consumer<T>,
        getter: Supplier<T>,
        toString: Function<T, String>
    ) {
        // Reads the live value on each call, so the before and after snapshots below can differ.
        val strValue = Supplier {
            val v = getter.get()
            toString.apply(v)
        }
        _handlers.add(
            RemoteMessageHandler(
                feature.key(), parseArg
            ) { v: T ->
                val currentValue = strValue.get()
                setter.accept(v)
                // Read back through the getter rather than taken from the message, so the reported
                // value is whatever the getter returns after the setter ran.
                val newValue = strValue.get()
                _onValueSet.accept(ValueChange(feature, currentValue, newValue))
            }
        )
        // Reports the feature with its current value, in string form, whenever the config dump is
        // requested.
        _configDumpers.add(Supplier { Pair.create(feature, strValue.get()) })
    }

    fun action(
        feature: RemoteControl.Feature,
        runnable: Runnable
    ) = apply {
        // The parser yields a value only for "1": "0" parses to false, which the filter removes.
        // The runnable ignores the value, and no ValueChange is reported.
        _handlers.add(
            RemoteMessageHandler(
                feature.key(),
                Function<String, Optional<Boolean>> { a: String ->
                    toBool(
                        a
                    ).filter { it }
                },
                Consumer<Boolean> { runnable.run() })
        )
    }

    fun biAction(
            feature: RemoteControl.Feature,
            consumer: Consumer<String>
    ) = apply {
            // Same "1"-only parser as action(). The BiConsumer drops the parsed Boolean and passes
            // only its String argument to consumer.
            _handlers.add(
                    RemoteMessageHandler(
                            feature.key(),
                            Function<String, Optional<Boolean>> { a: String ->
                                toBool(
                                        a
                                ).filter { it }
                            },
                            BiConsumer { _: Boolean?, s: String -> consumer.accept(s) })
            )
    }

    fun actionActivity(
            feature: RemoteControl.Feature,
            setter: Consumer<EvsaniaRemoteAction>,
            runnable: Runnable,
            vibration: Runnable
    ) = apply {
            // The action flag is true for every key except "AORM". For "AORM" it comes from
            // toBoolean: "1" gives true, "0" or "7" gives false, and a non-number makes .get()
            // throw on the empty Optional, which the catch turns into false.
            _handlers.add(
                    RemoteMessageHandler(
                            feature.key(),
                            Function<String, Optional<String>> { s: String -> Optional.of(s) },
                            Consumer<String> { str: String ->
                                    setter.accept(
                                            EvsaniaRemoteAction(
                                                    feature.key(),
                                                    if ("AORM" == feature.key()) try {
                                                            toBoolean(str).get()
                                                    } catch (e: Exception) {
                                                            false
                                                    } else true,
                                                    str
                                            )
                                    )
                                    // Every key except "WLSC" triggers vibration.
                                    if ("WLSC" != feature.key()) {
                                            vibration.run()
                                    }

                                    runnable.run()
                                    // The raw argument is reported as both the old and the new
                                    // value.
                                    _onValueSet.accept(ValueChange(feature, str, str))
                            })
            )
    }

    fun actionActivityOverrun(
            feature: RemoteControl.Feature,
            setter: Consumer<EvsaniaRemoteAction>,
            runnable: Runnable,
            vibration: Runnable,
            onAormEnabled: Runnable
    ) = apply {
            // Unlike actionActivity, the flag is always parsed from the argument, whatever the
            // key, with the same catch-to-false handling.
            _handlers.add(
                    RemoteMessageHandler(
                        feature.key(),
                        Function<String, Optional<String>> { s: String -> Optional.of(s) },
                        Consumer<String> { str: String ->
                            val aormEnabled: Boolean = try {
                                toBoolean(str).get()
                            } catch (e: Exception) {
                                false
                            }
                            if (aormEnabled) {
                                // Runs before the setter receives the action.
                                onAormEnabled.run()
                            }
                            setter.accept(
                                EvsaniaRemoteAction(
                                    feature.key(),
                                    aormEnabled,
                                    str
                                )
                            )
                            if ("WLSC" != feature.key()) {
                                vibration.run()
                            }
                            runnable.run()
                            _onValueSet.accept(ValueChange(feature, str, str))
                        })
            )
    }

    fun actionWelfareCheck(
            feature: RemoteControl.Feature,
            setter: Consumer<EvsaniaRemoteAction>,
            runnable: Runnable,
            vibration: Runnable,
            confirmation: Runnable
    ) = apply {
            // The flag is always true, and confirmation runs after runnable, before the
            // ValueChange is reported.
            _handlers.add(
                    RemoteMessageHandler(
                            feature.key(),
                            Function<String, Optional<String>> { s: String -> Optional.of(s) },
                            Consumer<String> { str: String ->
                                    setter.accept(
                                            EvsaniaRemoteAction(
                                                    feature.key(),
                                                    true,
                                                    str
                                            )
                                    )
                                    if ("WLSC" != feature.key()) {
                                            vibration.run()
                                    }

                                    runnable.run()
                                    confirmation.run()
                                    _onValueSet.accept(ValueChange(feature, str, str))
                            })
            )
    }

    fun actionActivityPush(
            activitySettings: ActivitySettings,
            feature: RemoteControl.Feature,
            setter: Consumer<EvsaniaRemoteAction>,
            runnable: Runnable,
            vibration: Runnable,
            confirmation: Consumer<String>
    ) = apply {
            _handlers.add(
                    RemoteMessageHandler(
                            feature.key(),
                            Function<String, Optional<String>> { s: String -> Optional.of(s) },
                            Consumer<String> { str: String ->
                                    val pushActivityEntity = PushActivityEntity.parse(str)

                                    if (activitySettings.isScheduleActivityEnabled
                                            && pushActivityEntity != null
                                            && pushActivityEntity.notificationId.isNotEmpty()
                                    ) {
                                            setter.accept(
                                                    EvsaniaRemoteAction(
                                                            feature.key(),
                                                            true,
                                                            str
                                                    )
                                            )
                                            // Vibration, runnable and confirmation run only on
                                            // success; neither branch reports a ValueChange.
                                            vibration.run()
                                            runnable.run()
                                            confirmation.accept(pushActivityEntity.notificationId)
                                    } else {
                                            // On failure the setter still receives an action, with
                                            // a false flag and an empty payload instead of the
                                            // argument.
                                            setter.accept(
                                                    EvsaniaRemoteAction(
                                                            feature.key(),
                                                            false,
                                                            ""
                                                    )
                                            )
                                    }
                            })
            )
    }

    fun addBroadcastMessageHandler(
            feature: RemoteControl.Feature
    ) = apply {
            // The raw argument goes straight to the injected scenario; no action or ValueChange is
            // produced.
            _handlers.add(
                    RemoteMessageHandler(
                        feature.key(),
                        Function<String, Optional<String>> { s: String -> Optional.of(s) },
                        Consumer<String> { str: String ->
                            pushBroadcastMessagesScenario.start(str)
                        })
            )
    }

    fun addUiprHandler(
        feature: RemoteControl.Feature
    ) = apply {
        // The argument is ignored: any message for this key clears the stored PIN and turns off
        // device credentials.
        _handlers.add(
            RemoteMessageHandler(
                feature.key(),
                Function<String, Optional<String>> { s: String -> Optional.of(s) },
                Consumer<String> {
                    settingsManager.userInfoSettings().userInfoPin = null
                    settingsManager.userInfoSettings().useDeviceCredentials = false
                })
        )
    }

    fun actionActivityCancel(
            activitySettings: ActivitySettings,
            feature: RemoteControl.Feature,
            setter: Consumer<EvsaniaRemoteAction>,
            runnable: Runnable,
            vibration: Runnable
    ) = apply {
            // Same gating as actionActivityPush, but the argument is parsed with parseCanceled and
            // there is no confirmation step.
            _handlers.add(
                    RemoteMessageHandler(
                            feature.key(),
                            Function<String, Optional<String>> { s: String -> Optional.of(s) },
                            Consumer<String> { str: String ->
                                    val pushActivityEntity = PushActivityEntity.parseCanceled(str)

                                    if (activitySettings.isScheduleActivityEnabled
                                            && pushActivityEntity != null
                                            && pushActivityEntity.notificationId.isNotEmpty()
                                    ) {
                                            setter.accept(
                                                    EvsaniaRemoteAction(
                                                            feature.key(),
                                                            true,
                                                            str
                                                    )
                                            )
                                            vibration.run()
                                            runnable.run()
                                    } else {
                                            setter.accept(
                                                    EvsaniaRemoteAction(
                                                            feature.key(),
                                                            false,
                                                            ""
                                                    )
                                            )
                                    }
                            })
            )
    }

    fun actionClearNotification(
        feature: RemoteControl.Feature,
        setter: Consumer<EvsaniaRemoteAction>
    ) = apply {
        _handlers.add(
            RemoteMessageHandler(
                feature.key(),
                Function<String, Optional<String>> { s: String -> Optional.of(s) },
                Consumer<String> { str: String ->
                    if (if ("NCLR" == feature.key()) try {
                            toBoolean(str).get()
                        } catch (e: Exception) {
                            false
                        } else true
                    ) {
                        // Sends a false, empty action for five keys in a fixed order. Only AORM,
                        // WLFC and GMSG are also reported through the callback; NPAC and NPCA are
                        // not.
                        setter.accept(
                            EvsaniaRemoteAction(
                                "AORM",
                                false,
                                ""
                            )
                        )
                        _onValueSet.accept(ValueChange(RemoteControl.Feature.AORM, "", ""))
                        setter.accept(
                            EvsaniaRemoteAction(
                                "WLFC",
                                false,
                                ""
                            )
                        )
                        _onValueSet.accept(ValueChange(RemoteControl.Feature.WLFC, "", ""))
                        setter.accept(
                            EvsaniaRemoteAction(
                                "GMSG",
                                false,
                                ""
                            )
                        )
                        _onValueSet.accept(ValueChange(RemoteControl.Feature.GMSG, "", ""))
                        setter.accept(
                            EvsaniaRemoteAction(
                                "NPAC",
                                false,
                                ""
                            )
                        )
                        setter.accept(
                            EvsaniaRemoteAction(
                                "NPCA",
                                false,
                                ""
                            )
                        )
                    }
                })
        )
    }

    // Unlike toBool, any number other than TRUE_INT_VALUE is read as false.
    internal fun toBoolean(str: String): Optional<Boolean> {
        // A non-numeric string gives an empty Optional. Callers call .get() on the result and
        // catch the exception to treat that case as false.
        return toInt(str).flatMap { a: Int ->
            if (a == TRUE_INT_VALUE) {
                return@flatMap Optional.of(true)
            }
            if (a == FALSE_INT_VALUE) {
                return@flatMap Optional.of(false)
            }
            Optional.of(false)
        }
    }

    /**
     * Strict form used by bool(), action() and biAction(): "1" and "0" map to true and false, and
     * any other number, such as "2", gives an empty Optional.
     */
    private fun toBool(str: String): Optional<Boolean> {
        return toInt(str).flatMap { a: Int ->
            if (a == TRUE_INT_VALUE) {
                return@flatMap Optional.of(true)
            }
            if (a == FALSE_INT_VALUE) {
                return@flatMap Optional.of(false)
            }
            Optional.empty()
        }
    }

    /**
     * Catches only NumberFormatException, which Kotlin's toInt, toLong and toFloat throw on text
     * they cannot parse, including the empty string. Any other exception from f still propagates.
     */
    private fun <T : Any> parseNumberBy(
        f: Function<String, T>,
        a: String
    ): Optional<T> {
        return try {
            Optional.of(f.apply(a))
        } catch (e: NumberFormatException) {
            Optional.empty()
        }
    }

    private fun toInt(a: String): Optional<Int> {
        // Text with a decimal point or outside the Int range, such as "3.5" or "3000000000",
        // yields an empty Optional.
        return parseNumberBy(Function<String, Int> { s: String -> s.toInt() }, a)
    }

    private fun toLong(a: String): Optional<Long> {
        return parseNumberBy(
            Function<String, Long> { s: String -> s.toLong() },
            a
        )
    }

    /**
     * Kotlin's String.toFloat also accepts forms like "1e3" and "NaN", so acceleration can receive
     * such values.
     */
    private fun toFloat(a: String): Optional<Float> {
        return parseNumberBy(
            Function<String, Float> { s: String -> s.toFloat() }, a
        )
    }

    /**
     * Returns the first present Optional in argument order. All arguments are computed before the
     * call, so every parse runs even when an earlier one succeeds.
     */
    private fun <T> firstPresent(vararg variants: Optional<T>): Optional<T> {
        for (variant in variants) {
            if (variant.isPresent) {
                return variant
            }
        }
        return Optional.empty()
    }
}
