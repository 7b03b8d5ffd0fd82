/*
 * Registers an AppGlideModule with Glide through @GlideModule, overriding none of its defaults.
 */
package com.sysabex.carwashbusiness.imageloading;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class GlideOptions extends AppGlideModule {
}
