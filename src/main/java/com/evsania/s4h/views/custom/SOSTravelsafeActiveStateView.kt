/*
 * Compound view that inflates its layout into itself and then exposes four child views, an icon, a
 * timer text and two text buttons, as public fields for the caller to fill in and wire up.
 */
package com.evsania.s4h.views.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsania.s4h.R

class SOSTravelsafeActiveStateView : ConstraintLayout {

    lateinit var nextIcon: ImageView
    lateinit var timerTextView: TextView
    lateinit var updateButton: TextView
    lateinit var endButton: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so every construction path inflates the layout and
     * assigns all four lateinit fields before the constructor returns.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_sos_travelsafe_active_state, this)
        findViews()
    }

    /**
     * This must run after inflate, because until then the ids do not exist in this view.
     */
    private fun findViews() {
        nextIcon = findViewById(R.id.next_icon)
        timerTextView = findViewById(R.id.timer_text_view)
        updateButton = findViewById(R.id.update_button)
        endButton = findViewById(R.id.end_button)
    }
}
