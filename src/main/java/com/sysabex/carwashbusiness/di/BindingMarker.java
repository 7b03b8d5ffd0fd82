package com.sysabex.carwashbusiness.di;

/**
 * Marks an activity or fragment that the application injects before its onCreate body runs.
 */
public interface BindingMarker {
}
