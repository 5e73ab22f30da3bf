/*
 * Holds the shared name of the remote-control scope, so it can be opened by name.
 */
package com.evsania.s4h.di.module

const val remoteControlScope = "remoteControlScope"
