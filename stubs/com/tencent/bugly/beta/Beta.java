/*
 * Stand-in for Tencent Bugly's upgrade API (com.tencent.bugly.beta.Beta), which no registry
 * serves here. Bugly's update server can't be had, so the stand-in always answers "no upgrade":
 * getUpgradeInfo() returns null (the caller then shows "already the latest version"), and a
 * manual, non-silent checkUpgrade shows a short toast saying so, as Bugly does when it finds none.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public final class Beta {
    private static final String TAG = "Beta";

    private Beta() {
    }

    /** The pending upgrade, or null when there is none (always, here). */
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }

    /**
     * Checks for an upgrade. None is ever found; a manual check that is not silent says so in
     * a toast.
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i(TAG, "checkUpgrade: no upgrade available");
        if (!isManual || isSilence) return;
        final Context context = currentApplication();
        if (context == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
