/*
 * Holds one public, non-final static string that any code can reassign at run time.
 */
package com.example.lib_network.base;

public class Protocols {
    public static String FAMILY_INFO = "";
}
