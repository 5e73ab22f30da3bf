package com.welrotec.mdtlib.views.menu;

/**
 * All view controllers that implement this, is ready to serve menu items that is representable as given structure.
 * These included simple single items, as well as submenu items.
 */
public interface MenuProvider {

    interface Menu {
        void add(MenuItem item);
    }

    /**
     * Adds appropriate menu items to the target.
     *
     * @param menu Target for menu items adding.
     * @return If true, than menu will be shown, otherwise there will be no menu.
     */
    boolean initMenu(Menu menu);
}
