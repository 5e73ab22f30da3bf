/*
 * Stand-in for the Zendesk Support SDK (zendesk.core, zendesk.support, com.zendesk.service), which no
 * registry serves; a ticket service can't be had here. Who a ticket comes from.
 */
package zendesk.core;

public interface Identity {
}
