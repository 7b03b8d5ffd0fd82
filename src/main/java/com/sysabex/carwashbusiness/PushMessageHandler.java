/*
 * Parses the JSON payload of a custom push into a typed push whose data is an appointment, then
 * turns its type into a broadcast. The broadcast is limited to receivers holding a permission
 * named from the app's package. A null parse result, a missing type or any other type sends
 * nothing.
 */
package com.sysabex.carwashbusiness;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysabex.carwashbusiness.model.PushAppointment;
import com.sysabex.carwashbusiness.model.UmengPush;
import com.sysabex.carwashbusiness.model.UmengPushKt;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * Turns a push into the broadcast that the home screen receives, under the app's own signature
 * permission: a system dispatch opens the dispatch pop-up, a cancellation closes it.
 */
final class PushMessageHandler extends UmengMessageHandler {

    private final Gson gson = new Gson();

    @Override
    public void dealWithCustomMessage(Context context, UMessage message) {
        // The anonymous TypeToken subclass keeps the generic argument, so data is built as a
        // PushAppointment rather than a generic map.
        UmengPush<PushAppointment> push = gson.fromJson(message.custom,
                new TypeToken<UmengPush<PushAppointment>>() { }.getType());
        if (push == null || push.getType() == null) {
            return;
        }
        switch (push.getType()) {
            case UmengPushKt.PUSH_TYPE_SYSTEM_DISPATCH:
                context.sendBroadcast(new Intent("com.lvhukuaixi.client.accept").putExtra("appointment", push.getData()),
                        context.getPackageName() + ".permission.DISPATCH");
                break;
            case UmengPushKt.PUSH_TYPE_B_CANCEL:
                context.sendBroadcast(new Intent("com.lvhukuaixi.client.cancel"), context.getPackageName() + ".permission.DISPATCH");
                break;
            default:
                break;
        }
    }
}
