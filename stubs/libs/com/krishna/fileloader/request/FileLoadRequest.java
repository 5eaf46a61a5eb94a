/*
 * Stand-in for com.krishna.fileloader.request.FileLoadRequest of the FileLoader library
 * (com.krishna.fileloader), which the registry does not serve; written from the app's calls.
 */
package com.krishna.fileloader.request;

import java.io.File;

/**
 * One download: the URL asked for and the file it is saved to.
 */
public class FileLoadRequest {
    private final String uri;
    private final File file;

    public FileLoadRequest(String uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public String getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }
}
