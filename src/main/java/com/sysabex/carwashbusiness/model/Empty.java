/*
 * Holds no fields or methods, so an instance carries no data at all.
 */
package com.sysabex.carwashbusiness.model;

public final class Empty {

}
