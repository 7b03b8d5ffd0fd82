/*
 * Static entry points that pass each with() overload to Glide.with and cast the returned
 * RequestManager to GlideRequests, so callers start from the typed request methods. The argument's
 * static type picks the overload at compile time. Each cast needs Glide to return a GlideRequests;
 * any other RequestManager type throws ClassCastException.
 */
package com.sysabex.carwashbusiness.imageloading;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
