/*
 * A hold-to-trigger alarm button. Pressing starts a countdown that shows the remaining seconds and
 * a progress bar. Releasing, cancelling or sliding outside the button stops the countdown and
 * restores the title. If the timer runs out, the view resets and alarmListener is called. The
 * order of steps in init matters: setParams needs progress_indicator from findViews, and initTimer
 * reads the countDownDuration that setParams resolved.
 */
package com.evsania.s4h.views.custom

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsania.s4h.R
import com.evsania.s4h.utils.ScreenUtils
import com.evsania.s4h.views.ProgressIndicator
import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
class AlarmButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Shows seconds with one decimal, so 1500 ms remaining appears as "1.5s".
         */
        private const val defaultTimeFormat = "%.1fs"
        private const val millisInSeconds = 1000f
        /**
         * Milliseconds. The countDownDuration XML attribute overrides this value.
         */
        private const val defaultCountDownDuration = 3000 // 3sec
        private const val defaultCountDownInterval = 100 // 100ms
    }

    /**
     * Also the progress indicator's max, so progress points count elapsed milliseconds.
     */
    private var countDownDuration: Int = defaultCountDownDuration

    private lateinit var progress_indicator: ProgressIndicator
    private lateinit var alarm_hold_timer: TextView

    private lateinit var alarm_button: View
    private lateinit var alarm_button_title: View


    private lateinit var countDownTimer: CountDownTimer

    /**
     * Called only from onFinish, which means once for each hold that lasts the full duration.
     */
    var alarmListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_alarm_button, this)

        findViews()
        // This must run before initTimer, because the timer reads countDownDuration when it is
        // built and keeps that length.
        setParams(attrs)
        initTimer()
        initTouchListener()
    }

    private fun findViews() {
        progress_indicator = findViewById(R.id.progress_indicator)
        alarm_hold_timer = findViewById(R.id.alarm_hold_timer)
        alarm_button = findViewById(R.id.alarm_button)
        alarm_button_title = findViewById(R.id.alarm_button_title)
    }

    private fun setParams(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.AlarmButtonView).apply {
            countDownDuration = getInteger(R.styleable.AlarmButtonView_countDownDuration, defaultCountDownDuration)
            // For example, a duration of 3000 gives a max of 3000, so a full bar means the whole
            // hold time has passed.
            progress_indicator.max = countDownDuration
            recycle()
        }
    }

    private fun initTimer() {
        countDownTimer = object : CountDownTimer(countDownDuration.toLong(), defaultCountDownInterval.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                val timeFormat = defaultTimeFormat.format(millisUntilFinished / millisInSeconds)

                alarm_hold_timer.text = timeFormat
                // Elapsed time is max minus remaining: with a max of 3000 and 1200 ms left, the
                // indicator gets 1800 points.
                progress_indicator.setPoints(progress_indicator.max - millisUntilFinished.toInt())
            }

            override fun onFinish() {
                // The UI is reset before the listener runs. The cancel call inside it finds no
                // further ticks to stop.
                stopAlarmCountdown()
                alarmListener?.invoke()
            }
        }
    }

    private fun initTouchListener() {
        alarm_button.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startAlarmCountdown()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw screen coordinates are rounded and checked against the button's bounds.
                    // A finger that slides off the button abandons the hold.
                    handleAlarmButtonTouchMove(v, event.rawX.roundToInt(), event.rawY.roundToInt())
                }
                MotionEvent.ACTION_UP -> {
                    stopAlarmCountdown()
                }
                MotionEvent.ACTION_CANCEL -> {
                    stopAlarmCountdown()
                }
            }
            // Returning false means this listener does not consume the event, so it still goes on
            // to the button's own onTouchEvent.
            false
        }
    }

    private fun startAlarmCountdown() {
        alarm_button_title.visibility = View.INVISIBLE
        alarm_hold_timer.visibility = View.VISIBLE
        progress_indicator.visibility = View.VISIBLE
        // Clears the progress left over from an earlier, interrupted hold.
        progress_indicator.setPoints(0)
        countDownTimer.start()
    }

    private fun stopAlarmCountdown() {
        alarm_button_title.visibility = View.VISIBLE
        alarm_hold_timer.visibility = View.GONE
        progress_indicator.visibility = View.GONE
        countDownTimer.cancel()
    }

    private fun handleAlarmButtonTouchMove(view: View, x: Int, y: Int) {
        if (!ScreenUtils.viewContains(view, x, y))
            stopAlarmCountdown()
    }
}
