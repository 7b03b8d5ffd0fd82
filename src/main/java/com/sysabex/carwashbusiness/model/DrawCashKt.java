/*
 * String codes for draw status and draw channel. Both groups reuse "1" and "2", so a code means
 * nothing without its field.
 */
package com.sysabex.carwashbusiness.model;

public final class DrawCashKt {
    public static final String DRAW_STATUS_REVIEW = "0";
    public static final String DRAW_STATUS_COMPLETE = "1";
    public static final String DRAW_STATUS_FAILED = "2";

    public static final String DRAW_TYPE_CHANNEL_CARD = "1";
    public static final String DRAW_TYPE_CHANNEL_ALIPAY = "2";
}
