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
     * Package-private, so only code in this package, such as GlideRequests.as, can create
     * instances.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Reassigns b and returns this, so the change holds even when the returned value is ignored.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resoId) {
        // If a() is not a GlideRequestOptions, b is first run through apply on a fresh
        // GlideRequestOptions so the typed method can be called.
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).a(resoId);
        } else {
            b = new GlideRequestOptions().apply(b).a(resoId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resoId) {
        // error, dontTransition, noCache and transform repeat this branch; only the options method
        // called differs.
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).b(resoId);
        } else {
            b = new GlideRequestOptions().apply(b).b(resoId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransition() {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a())
                    .e();
        } else {
            b = new GlideRequestOptions().apply(
                    b).e();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> noCache() {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a())
                    .i();
        } else {
            b = new GlideRequestOptions().apply(b)
                    .i();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a())
                    .a(transformation);
        } else {
            b = new GlideRequestOptions().apply(b)
                    .a(transformation);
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
        // Casts the parent's result, so this throws ClassCastException if that result is not a
        // GlideRequest.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * @see RequestBuilder#load(Object)
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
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
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    // The library's copy method hands out the typed clone.
    @Override
    @CheckResult
    public RequestBuilder b() {
        return clone();
    }

    /**
     * Typed copy of this request, built on {@link RequestBuilder#b()}.
     */
    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> clone() {
        // This must call super.b(), not b(). Because b() delegates to clone(), calling it would
        // recurse until the stack overflows.
        return (GlideRequest<TranscodeType>) super.b();
    }

}
