/*
 * Downloads the resource at a URL into a local file on a background thread, then tells a listener
 * when the copy ended without an exception. The task takes two strings: the URL first, then the
 * destination path. doInBackground copies the bytes in 1024-byte chunks and publishes a
 * whole-number percentage after each chunk. onPostExecute calls the listener only when the result
 * is non-null.
 */
package com.bravevel.caretel.utilities;

import android.os.AsyncTask;

import com.squareup.okhttp.internal.Util;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    private DownloadListener downloadListener;
    private String filePath="";

    public DownloadFileFromURL(DownloadListener downloadListener){
        this.downloadListener=downloadListener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        filePath="";
    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(f_url[0]);
            // The path must be the second argument; if it is missing, the array access throws, the
            // catch returns null, and the listener is never called.
            filePath=f_url[1];
            URLConnection conection = url.openConnection();
            conection.connect();// this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();// download the file
            input = new BufferedInputStream(url.openStream(),
                    8192);// Output stream
            output = new FileOutputStream(filePath);
            byte data[] = new byte[1024];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                total += count;// publishing the progress....
                // The progress value is bytes so far times 100 divided by the reported length, for
                // example 512 of 2048 bytes gives 25.
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }// flushing output
            output.flush();// closing streams
            output.close();
            input.close();

            // An empty string, unlike null, marks success for onPostExecute.
            return "";
        } catch (Exception e) {
            return null;
        } finally {
            // These calls still close the streams when an exception skips the explicit close calls
            // above.
            Util.closeQuietly(input);
            Util.closeQuietly(output);
        }
    }

    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String file_url) {
        // doInBackground returns null when the download failed; the listener hears only of success.
        if (file_url != null) {
            downloadListener.onSuccess();
        }
    }

    public interface DownloadListener{
        void onSuccess();
    }
}
