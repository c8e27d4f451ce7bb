/*
 * wrap returns a RequestBody that takes its type and length from the original. In writeTo, it puts
 * a byte-counting ForwardingSink between the original body and the real sink. The listener is
 * called on the thread doing the write, after each chunk is passed on.
 */
package com.daltara.spsresident.net.progress.helper;

import com.daltara.spsresident.net.progress.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body so that its listener hears the progress of each write.
 */
public class ProgressRequestBodies {

    public static RequestBody wrap(final RequestBody body, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long length = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // done is true only when the running total exactly equals contentLength,
                        // so for an unknown length of -1 it never becomes true.
                        listener.onProgress(written, length, written == length);
                    }
                });
                body.writeTo(counting);
                // Without this flush, the last bytes could stay in the buffer, and the final
                // progress call would not happen before the body write ends.
                counting.flush();
            }
        };
    }
}
