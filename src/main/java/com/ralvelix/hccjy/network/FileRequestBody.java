/*
 * Builds an OkHttp RequestBody that streams a file into the request and reports upload progress.
 * It reads the file in chunks of up to 2048 bytes, writes each chunk to the sink, and then calls
 * onProgress with the percentage sent so far. contentLength reports the file size so the body
 * length is known up front.
 */
package com.ralvelix.hccjy.network;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 用于上传文件回调
 */
public class FileRequestBody {
    public static RequestBody create(final MediaType mediaType, final File file,
                                     final DataResultCall dataResultCall) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // The length is read again in writeTo. The file should not change between the two
                // reads, or the declared length and the bytes written will differ.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long fileLength = file.length();
                // loadByte is a double so the ratio is not truncated to 0 by integer division.
                double loadByte = 0;
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long readByte = 0;
                    // read returns -1 at end of file. An empty file never enters the loop, so the
                    // division below never sees a zero length.
                    while ((readByte = source.read(buf, 2048)) != -1) {
                        loadByte += readByte;
                        sink.write(buf, readByte);
                        if (dataResultCall != null) {
                            // Example: for a 10000-byte file, after the first 2048-byte read, 2048
                            // / 10000 * 100 = 20.48, which is cast to 20.
                            dataResultCall.onProgress((long)(loadByte / fileLength * 100));
                        }
                    }
                } finally {
                    // The file source is closed even when a read or write throws.
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
