package com.bravevel.caretel.utilities;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {


    private File mFile;
    private String mPath;
    private UploadCallbacks mListener;
    private long total;
    private int flag=0;
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private int fileCount;
    public interface UploadCallbacks {

        void onProgressUpdate(int percentage);

        void onFinish();
        void onProgressTitle(int percentage);
    }

    public ProgressRequestBody(int count,File file,  UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
        fileCount=count;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();

    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(mFile);//Tansfer file stream to byte
            total = 0;
            long read;

            Handler handler = new Handler(Looper.getMainLooper());

            // Copies the file 2048 bytes at a time into the sink's buffer and flushes after each
            // chunk, so progress follows bytes handed on rather than bytes read. Example: a
            // 10240-byte file reaches a total of 4096 after two reads, giving 100*4096/10240 = 40
            // percent.
            while ((read = source.read(sink.buffer(), DEFAULT_BUFFER_SIZE)) != -1) {


                total += read;
                sink.flush();

                // Progress is only reported from the second write of the body onwards
                if(flag==1) {
                    final int percentage = (int) (100 * total / mFile.length());
                    // Posting through a main-looper Handler lets the listener update views even
                    // though writeTo runs on the network thread.
                    handler.post(() -> mListener.onProgressUpdate(percentage));
                }

            }
            flag=1;
        }
        finally {
            // Closing in finally releases the file even when a read or flush throws.
            Util.closeQuietly(source);
        }


    }
}
