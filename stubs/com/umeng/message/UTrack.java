/*
 * Stand-in for Umeng push's UTrack (com.umeng.message.UTrack): only the callback type that
 * PushAgent's alias calls take. See PushAgent for why the served AAR is not used.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
