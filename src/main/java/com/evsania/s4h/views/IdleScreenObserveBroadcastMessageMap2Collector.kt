/*
 * Collector that turns each incoming id into a message by calling the screen's lookup use case,
 * then emits that result, possibly null, downstream.
 */
package com.evsania.s4h.views

import com.evsania.s4h.data.db.model.BroadcastMessage
import kotlinx.coroutines.flow.FlowCollector

public class IdleScreenObserveBroadcastMessageMap2Collector(
  private val downstream: FlowCollector<BroadcastMessage?>,
  private val screen: IdleScreen<*>
) : FlowCollector<String?> {
  override suspend fun emit(value: String?) {
    // A null value throws NullPointerException and stops the collection.
    val messageId: String = value!!
    // The lookup finishes before the emit, keeping upstream order.
    val result: BroadcastMessage? = screen.getBroadcastMessageByIdUseCase(messageId)
    downstream.emit(result)
  }
}
