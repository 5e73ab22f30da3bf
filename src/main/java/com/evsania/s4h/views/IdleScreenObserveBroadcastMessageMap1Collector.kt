/*
 * Collector that resolves each upstream id through the screen's getBroadcastMessageByIdUseCase and
 * forwards the result, which may be null, downstream.
 */
package com.evsania.s4h.views

import com.evsania.s4h.data.db.model.BroadcastMessage
import kotlinx.coroutines.flow.FlowCollector

public class IdleScreenObserveBroadcastMessageMap1Collector(
  private val downstream: FlowCollector<BroadcastMessage?>,
  private val screen: IdleScreen<*>
) : FlowCollector<String?> {
  override suspend fun emit(value: String?) {
    // A null id throws NullPointerException here, which ends collection.
    val messageId: String = value!!
    // Because emit suspends on the lookup, ids are resolved one at a time and in order.
    val result: BroadcastMessage? = screen.getBroadcastMessageByIdUseCase(messageId)
    downstream.emit(result)
  }
}
