/*
 * Stand-in for Tiny's single-file callback (com.zxy.tiny.callback.FileCallback), which no
 * registry serves here. outfile is null when isSuccess is false.
 */
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
