/*
 * Extends Glide's RequestBuilder so that each option call returns GlideRequest and keeps chaining
 * on the same object. The option methods read the current options through getMutableOptions(),
 * make sure they are a GlideRequestOptions, apply one typed change, and store the result back in
 * the inherited requestOptions field. The apply, load and clone overrides only narrow the return
 * type of the superclass call. GlideRequests.as creates the instances, so a chain such as
 * with(context).load(url).placeholder(id).circleCrop() stays on one typed builder.
 */
package com.sysabex.carwashbusiness.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestBuilder} subclass that works with {@link GlideRequestOptions}.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so instances are created from this package, as GlideRequests.as does; all
     * four arguments go straight to RequestBuilder.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Reassigns requestOptions and returns this, so the change holds even when the returned value is ignored.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resoId) {
        // If getMutableOptions() is not a GlideRequestOptions, requestOptions is first run through apply on a fresh
        // GlideRequestOptions so the typed method can be called.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resoId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resoId);
        }
        return this;
    }

    /**
     * Same pattern as placeholder, but sets the drawable resource that is shown when the load
     * fails.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resoId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(resoId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(resoId);
        }
        return this;
    }

    /**
     * Applies centerCrop to the options, so the image is scaled to fill the target and the
     * overflow is cropped.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransition() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions())
                    .centerCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(
                    requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * Applies dontAnimate to the options, so the loaded image appears without an animation.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> noCache() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions())
                    .dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .dontAnimate();
        }
        return this;
    }

    /**
     * Applies circleCrop, which crops the image to a circle, using the same steps of converting
     * the options first and then applying the change.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * Sets a caller-supplied bitmap transformation through the same steps of converting and then
     * applying; the argument must not be null.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions())
                    .transform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .transform(transformation);
        }
        return this;
    }

    /**
     * @see RequestBuilder#apply(RequestOptions)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // Narrows the return type of RequestBuilder.apply so that a chain can go on with the typed
        // option methods above.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * @see RequestBuilder#load(Object)
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Each load overload only casts the superclass result, so placeholder, error and the other
        // typed methods can follow a load call.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * @see RequestBuilder#load(String)
     */
    @NonNull
    @CheckResult
    @SuppressWarnings("deprecation")
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        // The String form takes the model as text, such as a URL or a file path; deprecation
        // warnings from the superclass signature are suppressed.
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    /**
     * @see RequestBuilder#load(Uri)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    /**
     * @see RequestBuilder#load(Integer)
     */
    @NonNull
    @CheckResult
    @SuppressWarnings("deprecation")
    @Override
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // Accepts either a drawable or a raw resource id, as its annotations declare, and
        // @Nullable allows null.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    /**
     * Typed copy of this request, built on {@link RequestBuilder#clone()}.
     */
    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> clone() {
        // Copies the request so that the copy can be changed on its own; the cast keeps the typed
        // methods available on the copy.
        return (GlideRequest<TranscodeType>) super.clone();
    }

}
