/*
 * Stand-in for FishBun 0.x's constants (com.sangcomz.fishbun.define.Define), which no registry
 * serves here: the request code and the result extra that the app's callers rely on.
 */
package com.sangcomz.fishbun.define;

public final class Define {
    /** The request code the picked images come back under. */
    public static final int ALBUM_REQUEST_CODE = 27;
    /** The result extra holding the picked images, an ArrayList<Uri>. */
    public static final String INTENT_PATH = "intent_path";

    private Define() {
    }
}
