/*
 * Plain holder of a title and a selected flag; the one-argument constructor starts it unselected.
 */
package com.selnenia.weddings.server.objects;

public class DropDownItem {
    public String title;
    public boolean selected;

    public DropDownItem () {}

    public DropDownItem(String title) {
        this.title = title;
        this.selected = false;
    }
}
