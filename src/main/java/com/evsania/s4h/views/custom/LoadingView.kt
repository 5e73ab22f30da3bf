/*
 * An overlay layout that inflates view_loading and exposes its title and cancel text views.
 * setNegativeButton reveals the cancel button, sets its label and, on click, hides this whole view
 * before calling the caller's listener.
 */
package com.evsania.s4h.views.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsania.s4h.R
import com.evsania.s4h.utils.setVisible

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Kotlin runs initializers in source order, so the inflate has to come before the findViewById
     * properties below.
     */
    init {
        inflate(context, R.layout.view_loading, this)
    }

    val cancelButton: TextView = findViewById(R.id.cancelButton)
    val titleV: TextView = findViewById(R.id.titleV)

    fun setNegativeButton(text: String, listener: () -> Unit) {
        cancelButton.setVisible(true)
        cancelButton.text = text
        cancelButton.setOnClickListener {
            // Hides the LoadingView itself, not only the button, and does this before the caller's
            // callback runs.
            setVisible(false)
            listener()
        }
    }
}
