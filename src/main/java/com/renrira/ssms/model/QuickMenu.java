/*
 * Describes one quick-menu tile. The constructor sets a name, an icon string, a color and a
 * MenuItemClickListener; a group name, message and target Class stay null until their setters are
 * called. Because it carries a listener reference alongside display values, the object holds a
 * callback as well as data.
 */
package com.renrira.ssms.model;

import com.renrira.ssms.extended.MenuItemClickListener;

public class QuickMenu {

    private String menuName;
    private String menuIcon;
    private int menuColor;
    private String menuGroupName;
    private String menuMessage;
    /**
     * A raw Class reference that the constructor leaves null, so code that reads it must handle
     * the unset case.
     */
    private Class menuClass;
    private MenuItemClickListener menuItemClickListener;

    /**
     * Takes four of the seven values; menuGroupName, menuMessage and menuClass are not set here.
     */
    public QuickMenu(String menuName, String menuIcon, int menuColor, MenuItemClickListener menuItemClickListener) {
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.menuColor = menuColor;
        this.menuItemClickListener = menuItemClickListener;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public int getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(int menuColor) {
        this.menuColor = menuColor;
    }

    public String getMenuGroupName() {
        return menuGroupName;
    }

    public void setMenuGroupName(String menuGroupName) {
        this.menuGroupName = menuGroupName;
    }

    public String getMenuMessage() {
        return menuMessage;
    }

    public void setMenuMessage(String menuMessage) {
        this.menuMessage = menuMessage;
    }

    public Class getMenuClass() {
        return menuClass;
    }

    public void setMenuClass(Class menuClass) {
        this.menuClass = menuClass;
    }

    public MenuItemClickListener getMenuItemClickListener() {
        return menuItemClickListener;
    }

    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }
}
