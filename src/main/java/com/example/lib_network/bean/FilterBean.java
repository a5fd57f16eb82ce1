/*
 * Each constructor sets name, select and one of order, categoryCode or enable; the other two keep
 * Java defaults, null, null or 0. Only select changes after construction.
 */
package com.example.lib_network.bean;

/**
 * One option of a filter group. Depending on the group it carries an order value, a category code
 * or an enabled state.
 */
public class FilterBean {
    private String name;
    private String order;
    private String categoryCode;
    private boolean select;
    private int enable;

    public FilterBean(String name, String order, boolean select) {
        this.name = name;
        this.order = order;
        this.select = select;
    }

    /**
     * Here select precedes the String code; with the order constructor's layout both would be
     * (String, String, boolean) and could not coexist.
     */
    public FilterBean(String name, boolean select, String categoryCode) {
        this.name = name;
        this.select = select;
        this.categoryCode = categoryCode;
    }

    public FilterBean(String name, boolean select, int enable) {
        this.name = name;
        this.select = select;
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public String getOrder() {
        return order;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public int getEnable() {
        return enable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
