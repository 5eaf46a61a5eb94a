/*
 * Stand-in for com.krishna.fileloader.pojo.FileResponse of the FileLoader library
 * (com.krishna.fileloader), which the registry does not serve; written from the app's calls.
 */
package com.krishna.fileloader.pojo;

/**
 * A loaded file: the body is what was asked for (the downloaded File for asFile).
 */
public class FileResponse<T> {
    private final T body;

    public FileResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
