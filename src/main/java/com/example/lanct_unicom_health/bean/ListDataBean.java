/*
 * An immutable name-value pair whose two strings are set once in the constructor and have no
 * setters.
 */
package com.example.lanct_unicom_health.bean;

//名称-值 一行
public class ListDataBean {
    private String name;
    private String value;

    public ListDataBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
