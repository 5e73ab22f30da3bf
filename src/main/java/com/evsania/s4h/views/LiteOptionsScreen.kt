package com.evsania.s4h.views

import androidx.annotation.VisibleForTesting

/**
 * Private to this file; the annotation only documents test visibility.
 */
@VisibleForTesting
private var LogActivityStarted = false
