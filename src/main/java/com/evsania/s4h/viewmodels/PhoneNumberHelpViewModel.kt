package com.evsania.s4h.viewmodels

import androidx.lifecycle.ViewModel

/**
 * The phone-number help screen only shows a text, so its model holds no state.
 */
class PhoneNumberHelpViewModel : ViewModel()
