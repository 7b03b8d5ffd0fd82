/*
 * Two string codes, "1" and "2", for the auth types PRO and PT.
 */
package com.sysabex.carwashbusiness.model;

public final class UserAuthKt {
    public static final String AUTH_TYPE_PRO = "1";
    public static final String AUTH_TYPE_PT = "2";
}
