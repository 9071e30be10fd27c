package com.mivenia.myproject.ui.datastructure;

/**
 * Course selection data structure. it is used to manage a course selection item.
 *
 */
public class CourseSelectionItem {
    public String name;
    public String tag;
    public String group;

    /**
     * Takes group first, then name and tag, unlike the field order.
     */
    public CourseSelectionItem(String group, String name, String tag) {
        this.name = name;
        this.tag = tag;
        this.group = group;
    }
}
