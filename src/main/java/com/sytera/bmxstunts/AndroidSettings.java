/*
 * Holds a single public constant, the string "Settings".
 */
package com.sytera.bmxstunts;

public class AndroidSettings {

    public static final String PREFS_NAME = "Settings";


}
