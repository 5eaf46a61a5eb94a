/*
 * Reports image saving and fetched marked images; only onErrorImage is abstract, so error handling
 * is mandatory.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.MarkedImage;

import java.util.ArrayList;

public interface PainScaleView {
    public default void onSaveImageSuccess(String errorMessage){}
    public default void onFetchMarkedImages(ArrayList<MarkedImage> markedImages){}
    public void onErrorImage(String error);
}
