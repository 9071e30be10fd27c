package com.mivenia.myproject.ui.widget.lib;

/**
 * One city row of the city picker: the city's name and code, its province's name and code
 * (relname, relcode), its pinyin and the section letter it is listed under ("A".."Z" or "#").
 */
public class SortModel {
    private String name;
    private String code;
    private String relname;
    private String relcode;
    /**
     * Ordering and sections use sortLetters, not this field.
     */
    private String pinyin;
    /**
     * Its first char is the section. "#" sorts last, and null fails both the comparator and the
     * adapter.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRelname() {
        return relname;
    }

    public void setRelname(String relname) {
        this.relname = relname;
    }

    public String getRelcode() {
        return relcode;
    }

    public void setRelcode(String relcode) {
        this.relcode = relcode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
