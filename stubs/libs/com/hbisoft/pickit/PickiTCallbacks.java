/*
 * Stand-in for com.hbisoft.pickit.PickiTCallbacks of the PickiT library (com.hbisoft.pickit), which
 * the registry does not serve; written from the app's calls.
 */
package com.hbisoft.pickit;

/**
 * Steps of PickiT.getPath, all called on the main thread.
 */
public interface PickiTCallbacks {
    /** The Uri was taken; its path is being worked out. */
    void PickiTonUriReturned();

    /** The picked content has to be copied to a local file; the copy starts. */
    void PickiTonStartListener();

    /** Copy progress, in percent. */
    void PickiTonProgressUpdate(int progress);

    /** The local path (null on failure), how it was found, and why it failed. */
    void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider,
                                  boolean wasSuccessful, String Reason);
}
