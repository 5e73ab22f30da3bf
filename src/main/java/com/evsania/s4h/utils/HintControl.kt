package com.evsania.s4h.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.IdRes

/**
 * Shows the hint view found under root by hintId only while the watched text is empty, like
 * EnterNumberView's own HintControl.
 */
class HintControl(root: View, @IdRes hintId: Int) : TextWatcher {
    private val hint: View = root.findViewById(hintId)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        hint.visibility = if (s.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun afterTextChanged(s: Editable?) {}
}
