package com.evsania.s4h.views

/**
 * Additional setting, used in the case if we need to start travelsafe and log activities one by one, starting from
 * text activity.
 */
var StartTextActivityFlag = false

/**
 * Additional setting, used in the case if we need to start travelsafe and log activities one by one, starting from
 * travelsafe activity.
 */
var StartTravelsafeActivityFlag = false

/**
 * Variable for tracking of current activity within chain execution logT->text
 */
private var LogActivityStarted = false
