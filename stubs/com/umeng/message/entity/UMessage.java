/*
 * Stand-in for Umeng push's UMessage (com.umeng.message.entity.UMessage): a push as it arrives,
 * with the text of a custom message in `custom`. See PushAgent for why the served AAR is not used.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public String custom;

    public UMessage(JSONObject json) {
        custom = json.optString("custom", null);
    }
}
