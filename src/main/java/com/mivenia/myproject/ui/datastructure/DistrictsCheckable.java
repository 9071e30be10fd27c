/*
 * Holds a district name fixed at construction, with a checked flag that starts false and changes
 * only through setChecked.
 */
package com.mivenia.myproject.ui.datastructure;

/**
 * District item with checkable specification.
 *
 */
public class DistrictsCheckable {
    private boolean checked;
    private String name;

    public DistrictsCheckable(String name) {
        super();
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean checked() {
        return this.checked;
    }

    public String name() {
        return this.name;
    }

}
