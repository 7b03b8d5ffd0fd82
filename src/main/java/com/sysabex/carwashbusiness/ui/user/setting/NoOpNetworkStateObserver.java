/*
 * Shared no-op observer for NetworkState LiveData. It casts each value and then discards it, so
 * attaching it changes nothing on screen.
 */
package com.sysabex.carwashbusiness.ui.user.setting;

import android.arch.lifecycle.Observer;

import com.sysabex.carwashbusiness.model.NetworkState;

/**
 * Observes network state changes without reacting to them.
 */
final class NoOpNetworkStateObserver implements Observer
{
    public static final NoOpNetworkStateObserver instance = new NoOpNetworkStateObserver();

    @Override
    public void onChanged(Object state)
    {
        this.handleNetworkState((NetworkState) state);
    }

    /**
     * Left empty, so loading, loaded and error states produce no visible feedback on the contact
     * screen.
     */
    public final void handleNetworkState(NetworkState state)
    {
    }
}
