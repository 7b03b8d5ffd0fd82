package com.sysabex.carwashbusiness.model;

/**
 * Various states of data.
 */
public enum Status {
    RUNNING,
    SUCCESS,
    FAILED
}
