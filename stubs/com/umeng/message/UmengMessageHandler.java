/*
 * Stand-in for Umeng push's UmengMessageHandler (com.umeng.message.UmengMessageHandler): the app
 * overrides what it does with a custom (pass-through) message. See PushAgent for why the served AAR
 * is not used.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
