/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.example.lib_network.bean;

public class ApplicationFormBean {
}
