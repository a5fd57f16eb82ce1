/*
 * Declares an empty class with no fields, getters or behaviour.
 */
package com.example.lanct_unicom_health.bean;

public class FilterBean {
}
