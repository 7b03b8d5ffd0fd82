/*
 * Glide RequestManager subclass that creates GlideRequest builders and stores request options as
 * GlideRequestOptions. The as override is the factory for builders; the inherited asBitmap,
 * asDrawable and load methods reach it, which is why their results can be cast to GlideRequest.
 * setRequestOptions converts any plain RequestOptions, so the stored options support the typed
 * methods.
 */
package com.sysabex.carwashbusiness.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestManager} subclass that hands out {@link GlideRequest}s.
 */
public class GlideRequests extends RequestManager {

    /**
     * Passes the Glide instance, the lifecycle, the request-manager tree node and the context
     * straight to RequestManager.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Wraps plain options in {@link GlideRequestOptions} before passing them on.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // An instance that already is a GlideRequestOptions is passed through unchanged, without
        // making a copy.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Ensures super.setRequestOptions only ever receives a GlideRequestOptions instance.
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    /**
     * @see RequestManager#as(Class)
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // resourceClass becomes the transcode type of the builder; for example, as(Bitmap.class)
        // returns a GlideRequest<Bitmap>.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Typed form of {@link RequestManager#asBitmap()}.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds because the superclass builds this request through the as override above.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * Typed form of {@link RequestManager#asDrawable()}.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        // Also the basis for the load overloads below, which all produce a Drawable request.
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * @see RequestManager#load(String)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        // Each load overload starts a Drawable request and sets its model; a null model is
        // accepted.
        return (GlideRequest<Drawable>) super.load(string);
    }

    /**
     * @see RequestManager#load(Uri)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * @see RequestManager#load(Integer)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

}
