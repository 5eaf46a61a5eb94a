/*
 * Stand-in for com.krishna.fileloader.listener.FileRequestListener of the FileLoader library
 * (com.krishna.fileloader), which the registry does not serve; written from the app's calls.
 */
package com.krishna.fileloader.listener;

import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

/**
 * Result of a FileLoader request, called on the main thread.
 */
public interface FileRequestListener<T> {
    void onLoad(FileLoadRequest request, FileResponse<T> response);

    void onError(FileLoadRequest request, Throwable t);
}
