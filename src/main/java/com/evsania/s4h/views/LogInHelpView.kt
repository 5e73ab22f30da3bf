/*
 * Inflates the log-in help layout and sends taps on its back button to the controller's
 * onBackPressed, so the button and back handling share one path.
 */
package com.evsania.s4h.views

import android.view.View
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R

class LogInHelpView(controller: LogInHelpInterface) : BasicView<LogInHelpInterface>(controller, R.layout.view_log_in_help) {
    private val backButton = view().findViewById<View>(R.id.back_button)
    
    init {
        backButton.setOnClickListener {
            controller().onBackPressed()
        }
    }
}
