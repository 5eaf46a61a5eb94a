package com.bravevel.caretel.utilities;

import android.content.Context;
import android.net.Uri;

/**
 * File path of a picked image or document Uri (see FileUtils.getPath).
 */
public class FileDatas {

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
