/*
 * Stand-in for Tiny's engine (com.zxy.tiny.core.CompressEngine), which no registry serves here:
 * holds the sources and chooses single-file or batch output.
 */
package com.zxy.tiny.core;

public class CompressEngine {
    final Object[] sources;

    public CompressEngine(Object[] sources) {
        this.sources = sources;
    }

    /** Compress the (first) source into one file. */
    public FileCompressEngine asFile() {
        return new FileCompressEngine(sources);
    }

    /** Compress every source, one file each. */
    public FileBatchCompressEngine batchAsFile() {
        return new FileBatchCompressEngine(sources);
    }
}
