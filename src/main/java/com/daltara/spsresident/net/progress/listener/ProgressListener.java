package com.daltara.spsresident.net.progress.listener;

/**
 * Told how many bytes of a request body were written so far.
 */
public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
