package com.bravevel.caretel.utilities;

import android.content.Context;
import android.net.Uri;

/**
 * File path of an image picked from the media store (see FileUtils.getPath).
 */
public class MediastoreUtils {

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
