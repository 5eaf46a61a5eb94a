/*
 * Handles the Dexter multi-permission result for the add-member screen: the activity's image
 * picker options open only when every requested permission is granted, and otherwise nothing
 * happens.
 */
package com.bravevel.caretel.activities.starhealth;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

class ImagePermissionListener implements MultiplePermissionsListener {
    final AddNewFamilyMemberActivity activity;
    ImagePermissionListener(AddNewFamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            activity.showImagePickerOptions();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing the request shows the system permission prompt again instead of a custom
        // rationale.
        token.continuePermissionRequest();
    }
}
