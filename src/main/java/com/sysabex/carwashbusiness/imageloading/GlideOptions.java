package com.sysabex.carwashbusiness.imageloading;

/**
 * Declares no members, so all behavior comes from its parent class.
 */
public final class GlideOptions extends com.bumptech.glide.e.a_2 {
}
