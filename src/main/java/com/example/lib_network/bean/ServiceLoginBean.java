/*
 * Outer class has no fields; Permission holds one read-only code string.
 */
package com.example.lib_network.bean;

public class ServiceLoginBean {

    public static class Permission {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
