/*
 * Stand-in for Tencent Bugly's upgrade description (com.tencent.bugly.beta.UpgradeInfo), which
 * no registry serves here. Only the member the app reads. The stand-in Beta never hands one out.
 */
package com.tencent.bugly.beta;

public class UpgradeInfo {
    /** The version name of the upgrade. */
    public String versionName;
}
