/*
 * Stand-in for Tiny's batch callback (com.zxy.tiny.callback.FileBatchCallback), which no
 * registry serves here. outfile holds one path per source; it is empty when isSuccess is false.
 */
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
