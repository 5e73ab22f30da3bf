/*
 * Turns a flow of nullable message ids into a flow of broadcast messages by wrapping every
 * downstream collector in a collector that looks up each id.
 */
package com.evsania.s4h.views

import com.evsania.s4h.data.db.model.BroadcastMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class IdleScreenObserveBroadcastMessageMap1(
  private val upstream: Flow<String?>,
  private val screen: IdleScreen<*>
) : Flow<BroadcastMessage?> {
  override suspend fun collect(collector: FlowCollector<BroadcastMessage?>) {
    // Each collect call builds a fresh wrapper, so every subscriber gets its own lookups.
    upstream.collect(IdleScreenObserveBroadcastMessageMap1Collector(collector, screen))
  }
}
