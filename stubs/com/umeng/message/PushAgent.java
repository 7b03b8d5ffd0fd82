/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message.PushAgent). The served
 * com.umeng.sdk:push 4.2.0 AAR does not load under Robolectric (its classes fail bytecode
 * verification, and it needs com.umeng.commonsdk, which it does not ship), and its push server
 * can't be had. Only the members the app calls: the device's aliases are kept here, per alias type,
 * and the message handler that the SDK hands each push to.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, Set<String>> aliases = new HashMap<>();

    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Binds the alias as the only one of its type. */
    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.remove(aliasType);
        }
        addAlias(alias, aliasType, callBack);
    }

    /** Binds the alias beside the others of its type. */
    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean valid = alias != null && !alias.isEmpty() && aliasType != null && !aliasType.isEmpty();
        if (valid) {
            synchronized (aliases) {
                aliases.computeIfAbsent(aliasType, t -> new LinkedHashSet<>()).add(alias);
            }
        }
        if (callBack != null) {
            callBack.onMessage(valid, valid ? "alias bound: " + alias : "alias or type is empty");
        }
    }

    /** Unbinds the alias from its type. */
    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean removed;
        synchronized (aliases) {
            Set<String> bound = aliases.get(aliasType);
            removed = bound != null && bound.remove(alias);
        }
        if (callBack != null) {
            callBack.onMessage(removed, removed ? "alias removed: " + alias : "alias not bound");
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** The handler each push reaches. */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
