/*
 * The options list is kept by reference, so flipping an option's select flag through getFilterBean
 * changes the caller's objects too.
 */
package com.example.lib_network.bean;

import java.util.List;

/**
 * A titled group of filter options.
 */
public class OutFilterBean {
    private String title;
    private List<FilterBean> filterBean;

    public OutFilterBean(String title, List<FilterBean> filterBean) {
        this.title = title;
        this.filterBean = filterBean;
    }

    public String getTitle() {
        return title;
    }

    public List<FilterBean> getFilterBean() {
        return filterBean;
    }
}
