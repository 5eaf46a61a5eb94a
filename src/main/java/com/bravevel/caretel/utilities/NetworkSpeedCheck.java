/*
 * Estimates download throughput by fetching a fixed image asynchronously with OkHttp and storing
 * the result in the session. downloadInfo records a start time and enqueues the request. The
 * response callback reads the whole body into memory, takes the elapsed time and saves the rounded
 * number of bytes per millisecond as a string through Session.setNetworkSpeed. On a failure the
 * stack trace is only printed and the session value is left as it was.
 */
package com.bravevel.caretel.utilities;

import android.util.Log;

import com.bravevel.caretel.Sessions.Session;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetworkSpeedCheck {

    /**
     * These fields are shared by downloadInfo and its callback, so a second call made before the
     * first response arrives overwrites startTime.
     */
    long startTime, endTime, fileSize;
    OkHttpClient client = new OkHttpClient();
    private int POOR_BANDWIDTH = 150;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH = 2000;

    public void downloadInfo() {
        Request request = new Request.Builder()
                .url("https://downloads.example/files/dsc02547.jpg")
                .build();

        // The clock starts before the request is enqueued, so the measured time includes queueing
        // and connection setup as well as the transfer.
        startTime = System.currentTimeMillis();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-success status closes the body and throws before any timing is recorded,
                // so the stored speed is not updated.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }

                // the loop loops through the headers
                for (int i = 0, size = response.headers().size(); i < size; i++) {
                }

                InputStream input = response.body().byteStream();
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    int nRead;
                    byte[] data = new byte[1024];

                    while ((nRead = input.read(data)) != -1) {
                        buffer.write(data, 0, nRead);
                    }

                    buffer.toByteArray();
                    // fileSize is the body length in bytes, taken from everything the loop
                    // buffered.
                    fileSize = buffer.size();

                } finally {
                    input.close();
                }

                // at this point file size will be Bytes
                endTime = System.currentTimeMillis(); // get the completion time of the operation
                double milliseconds = (double) (endTime - startTime);
                milliseconds = Math.floor(milliseconds);
                double seconds = milliseconds / 1000;
                Math.round(1024 / seconds);
                // For example, 2,000,000 bytes in 4000 ms gives 500 bytes per millisecond, stored
                // as "500".
                double speed = Math.round((double) fileSize / milliseconds); // bytes per millisecond
                Session.setNetworkSpeed(String.valueOf((int)speed));
                Log.d("speedchecksocket", "Download Speed: " + speed);

            }
        });
    }

}
