/*
 * Replacement for the Tiny image compression library (com.zxy.tiny): the source step of the
 * compression chain.
 */
package com.zxy.tiny.core;

public class CompressEngine {

    private final String mSource;

    public CompressEngine(String source) {
        mSource = source;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(mSource);
    }
}
