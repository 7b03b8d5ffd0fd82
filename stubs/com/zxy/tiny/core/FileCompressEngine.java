/*
 * Stand-in for Tiny's single-file engine (com.zxy.tiny.core.FileCompressEngine), which no
 * registry serves here.
 */
package com.zxy.tiny.core;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

public class FileCompressEngine {
    private final Object[] sources;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(Object[] sources) {
        this.sources = sources;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) this.options = options;
        return this;
    }

    /** Compresses off the main thread; callback runs on the main thread. */
    public void compress(final FileCallback callback) {
        final Tiny.FileCompressOptions opts = options;
        Compressor.run(new Compressor.Job() {
            @Override
            public Runnable work() {
                try {
                    if (sources.length == 0) throw new IllegalArgumentException("no source to compress");
                    final String path = Compressor.compress(sources[0], opts, opts.outfile);
                    return new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.callback(true, path, null);
                        }
                    };
                } catch (final Throwable t) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.callback(false, null, t);
                        }
                    };
                }
            }
        });
    }
}
