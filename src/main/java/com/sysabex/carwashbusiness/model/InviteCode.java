/*
 * Holds a mutable, serializable invite entry made of a title, a code and an integer id. The
 * constructor and the title and code setters reject null through Kotlin's parameter checks, while
 * the id accepts any int.
 */
package com.sysabex.carwashbusiness.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class InviteCode implements Serializable {
    private String title;
    private String code;
    private int id;

    public InviteCode(String title, String code, int id) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(code, "code");
        this.title = title;
        this.code = code;
        this.id = id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        Intrinsics.checkParameterIsNotNull(code, "<set-?>");
        this.code = code;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public InviteCode(String title, String code, int id, int mask, DefaultConstructorMarker marker) {
        // With mask 5 (bits 1 and 4), the title and id take their defaults while the passed code
        // is kept; the marker argument is ignored.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : code, (mask & 4) != 0 ? 0 : id);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Passes mask 7, which sets all three bits, so every field takes its default: title and code
     * become empty strings and id becomes 0. The null arguments are never checked because the mask
     * replaces them first.
     */
    public InviteCode() {
        this((String)null, (String)null, 0, 7, (DefaultConstructorMarker)null);
    }
}
