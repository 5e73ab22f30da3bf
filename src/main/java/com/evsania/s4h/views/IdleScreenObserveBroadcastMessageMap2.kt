/*
 * Maps a nullable message-id flow to a broadcast-message flow by wrapping each collector in a
 * lookup collector bound to the screen.
 */
package com.evsania.s4h.views

import com.evsania.s4h.data.db.model.BroadcastMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class IdleScreenObserveBroadcastMessageMap2(
  private val upstream: Flow<String?>,
  private val screen: IdleScreen<*>
) : Flow<BroadcastMessage?> {
  override suspend fun collect(collector: FlowCollector<BroadcastMessage?>) {
    // A new collector is created for each collection, so no state is shared between subscribers.
    upstream.collect(IdleScreenObserveBroadcastMessageMap2Collector(collector, screen))
  }
}
