package com.evsania.s4h;

/**
 * For contexts that show the options menu of the screen they host.
 */
public interface MenuDisplay {
    /**
     * The hosted screen changed what its menu offers, so the menu is built again.
     */
    void menuUpdated();
}
