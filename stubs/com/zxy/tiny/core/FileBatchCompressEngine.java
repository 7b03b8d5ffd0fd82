/*
 * Stand-in for Tiny's batch engine (com.zxy.tiny.core.FileBatchCompressEngine), which no
 * registry serves here.
 */
package com.zxy.tiny.core;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

public class FileBatchCompressEngine {
    private final Object[] sources;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileBatchCompressEngine(Object[] sources) {
        this.sources = sources;
    }

    public FileBatchCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) this.options = options;
        return this;
    }

    /** Compresses every source off the main thread; callback runs on the main thread. */
    public void batchCompress(final FileBatchCallback callback) {
        final Tiny.FileCompressOptions opts = options;
        Compressor.run(new Compressor.Job() {
            @Override
            public Runnable work() {
                try {
                    final String[] paths = new String[sources.length];
                    for (int i = 0; i < sources.length; i++) {
                        paths[i] = Compressor.compress(sources[i], opts, null);
                    }
                    return new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.callback(true, paths, null);
                        }
                    };
                } catch (final Throwable t) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.callback(false, new String[0], t);
                        }
                    };
                }
            }
        });
    }
}
