/*
 * Describes one menu entry that ViewControllerLifecycle turns into a platform menu item: an action
 * item, or a submenu when sub-items are given. The check state has three values and starts as not
 * checkable. setChecked makes the item checkable, records the state and returns the item for
 * chaining.
 */
package com.welrotec.mdtlib.views.menu;

import java.util.List;

public class MenuItem {

    public static final int NO_IMAGE = 0;

    private enum Checked {
        Checked, Unchecked, NotCheckable
    }

    private int _image;
    private String _text;
    private Runnable _action;
    private List<MenuItem> _subItems;
    private Checked _checked = Checked.NotCheckable;

    public MenuItem(String text, int image, Runnable action) {
        this(text, image, action, null);
    }

    public MenuItem(String text, int image, List<MenuItem> subMenu) {
        this(text, image, null, subMenu);
    }

    private MenuItem(String text, int image, Runnable action, List<MenuItem> subItems) {
        _image = image;
        _text = text;
        _action = action;
        _subItems = subItems;
    }

    public int image() {
        return _image;
    }

    public String text() {
        return _text;
    }

    public boolean isSubmenu() {
        // Only a non-null sub-item list marks a submenu, so an empty list still counts as one.
        return _subItems != null;
    }

    public Runnable action() {
        return _action;
    }

    public List<MenuItem> subItems() {
        return _subItems;
    }

    public MenuItem setChecked(boolean checked) {
        _checked = (checked) ? Checked.Checked : Checked.Unchecked;
        return this;
    }

    public boolean checkable() {
        return _checked != Checked.NotCheckable;
    }

    public boolean checked() {
        // Callers must test checkable() first, because an item never passed to setChecked throws
        // Error here.
        if (_checked == Checked.NotCheckable) throw new Error("Uncheckable item.");
        return _checked == Checked.Checked;
    }
}
