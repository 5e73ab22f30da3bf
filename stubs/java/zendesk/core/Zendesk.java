/*
 * Stand-in for the Zendesk Support SDK (zendesk.core, zendesk.support, com.zendesk.service), which no
 * registry serves; a ticket service can't be had here. Holds the identity that a ticket is sent under.
 */
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private volatile Identity identity;

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
