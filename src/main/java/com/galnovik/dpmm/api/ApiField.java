/*
 * Holds the request field name used for a registration username.
 */
package com.galnovik.dpmm.api;

public class ApiField {


    public static final String REGISTER_USERNAME = "username";
}
