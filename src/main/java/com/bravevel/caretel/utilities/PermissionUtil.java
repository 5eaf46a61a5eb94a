/*
 * Wraps Android runtime permission checks and requests in a fluent chain that works with either an
 * Activity or a Fragment as host. with returns a PermissionObject, whose has checks one permission
 * and whose request builds a PermissionRequestObject. ask then requests only the permissions not
 * yet granted, or calls the listener straight away when none remain. The host must forward its
 * onRequestPermissionsResult to that same object, which calls the listener only when every result
 * is granted and otherwise may show an explanatory dialog.
 */
package com.bravevel.caretel.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bravevel.caretel.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionUtil {

    public static PermissionObject with(Activity lActivity) {
        return new PermissionObject(lActivity);
    }

    public static PermissionObject with(Fragment fragment) {
        return new PermissionObject(fragment);
    }


    public interface PermissionListener {
        void onPermissionsGranted();
    }


    /**
     * Holds exactly one host: the Activity if built with one, otherwise the Fragment; every method
     * tests mActivity first.
     */
    public static class PermissionObject {
        private Fragment mFragment;
        private Activity mActivity;

        PermissionObject(Activity lActivity) {
            mActivity = lActivity;
        }

        PermissionObject(Fragment lFragment) {
            mFragment = lFragment;
        }

        /**
         * In the Fragment case the Fragment must be attached, since getContext returns null when
         * it is not.
         */
        public boolean has(String permission) {
            int permissionCheck;

            if (mActivity != null)
                permissionCheck = ContextCompat.checkSelfPermission(mActivity, permission);
            else
                permissionCheck = ContextCompat.checkSelfPermission(mFragment.getContext(), permission);


            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }

        public PermissionRequestObject request(String[] permissionNames, PermissionListener permissionListener) {
            if (mActivity != null)
                return new PermissionRequestObject(mActivity, permissionNames, permissionListener);
            else
                return new PermissionRequestObject(mFragment, permissionNames, permissionListener);
        }

        /**
         * Same as the array overload, with the listener first so permission names can be passed as
         * varargs.
         */
        public PermissionRequestObject request(PermissionListener permissionListener, String... permissionNames) {
            if (mActivity != null)
                return new PermissionRequestObject(mActivity, permissionNames, permissionListener);
            else
                return new PermissionRequestObject(mFragment, permissionNames, permissionListener);
        }

    }


    /**
     * Remembers the request code from ask so a later onRequestPermissionsResult ignores results
     * that belong to other requests.
     */
    public static class PermissionRequestObject {
        private Activity mActivity;
        private Fragment mFragment;
        private String[] mPermissionNames;
        private PermissionListener permissionListener;
        private int mRequestCode;

        //Request Permission
        public PermissionRequestObject(Activity activity, String[] permissionNames, PermissionListener listener) {
            this.mActivity = activity;
            mPermissionNames = permissionNames;
            this.permissionListener = listener;
        }

        public PermissionRequestObject(Fragment fragment, String[] permissionNames, PermissionListener listener) {
            this.mFragment = fragment;
            this.mPermissionNames = permissionNames;
            this.permissionListener = listener;
        }

        /**
         * Example: asked for fine location and camera with fine location already granted,
         * needToAsk trims the list to camera and only that is requested; had both been granted,
         * the listener fires synchronously and no system prompt appears.
         */
        public PermissionRequestObject ask(int requestCode) {
            mRequestCode = requestCode;
            if (needToAsk()) {
                if (mActivity != null) {
                    ActivityCompat.requestPermissions(mActivity, mPermissionNames, requestCode);
                } else {
                    mFragment.requestPermissions(mPermissionNames, requestCode);
                }
            } else {
                if (permissionListener != null)
                    permissionListener.onPermissionsGranted();

            }
            return this;
        }

        //Check if any permission need to ask from the user
        private boolean needToAsk() {
            // A null list counts as nothing to ask, so ask calls the listener immediately.
            if (mPermissionNames == null)
                return false;

            // Works on an ArrayList copy because the fixed-size list from Arrays.asList throws on
            // remove.
            ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(mPermissionNames));
            //Remove the granted permission from given permission names
            for (String permission : mPermissionNames) {

                int permissionCheck;

                if (mActivity != null)
                    permissionCheck = ContextCompat.checkSelfPermission(mActivity, permission);
                else
                    permissionCheck = ContextCompat.checkSelfPermission(mFragment.getContext(), permission);


                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    permissionList.remove(permission);
                }

            }

            //These are not-granted permissions list
            mPermissionNames = permissionList.toArray(new String[0]);
            // Overwrites mPermissionNames with the ungranted names, so later code sees only what
            // was actually requested.
            return mPermissionNames.length != 0;
        }

        /**
         * Only ACCESS_FINE_LOCATION produces a message; a denial of any other permission shows no
         * dialog.
         */
        private void showAlertMessageOnDeniedPermission(String permissionName) {

            String message = "";
            switch (permissionName) {

                case Manifest.permission.ACCESS_FINE_LOCATION: {
                    if (mActivity != null) {

                        message = mActivity.getResources().getString(R.string.location_permission_required);

                    } else {

                        message = mFragment.getResources().getString(R.string.location_permission_required);

                    }
                    showAlert(message);
                }
                break;
            }
        }

        /**
         * Used when the system would not show a rationale, so the rationale text is appended to
         * the base location message.
         */
        private void showAlertMessageOnDeniedWithNeverAsk(String permissionName) {

            String message = "";
            switch (permissionName) {

                case Manifest.permission.ACCESS_FINE_LOCATION: {
                    if (mActivity != null) {

                        message = mActivity.getResources().getString(R.string.location_permission_required) + mActivity.getResources().getString(R.string.permission_rationale_message);

                    } else {

                        message = mFragment.getResources().getString(R.string.location_permission_required) + mFragment.getResources().getString(R.string.permission_rationale_message);

                    }
                    showAlert(message );
                }
                break;

            }
        }

        /**
         * Uses the same host as the other methods for both the dialog context and the title
         * resource; the single positive button only dismisses the dialog.
         */
        private void showAlert(String message) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity != null ? mActivity : mFragment.getContext());
            alertDialog.setCancelable(true);

            String title = (mActivity != null ? mActivity.getResources() : mFragment.getResources()).getString(R.string.permission_title);

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);

            alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss());
            AlertDialog alert11 = alertDialog.create();
            alert11.show();
        }


        /**
         * Stops at the first denied permission, so at most one dialog is shown and the listener is
         * not called; onPermissionsGranted therefore means all requested permissions were granted.
         * Dialogs appear only when a listener was supplied.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            if (mRequestCode == requestCode) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                        boolean showRationale;
                        if (mActivity != null) {
                            // This returns false after a denial when the user has opted out of
                            // further prompts, which selects the longer message below.
                            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i]);
                        } else {
                            showRationale = mFragment.shouldShowRequestPermissionRationale(permissions[i]);
                        }

                        if (permissionListener != null) {
                            if (showRationale) {
                                showAlertMessageOnDeniedPermission(mPermissionNames[i]);
                            } else {
                                showAlertMessageOnDeniedWithNeverAsk(mPermissionNames[i]);
                            }
                        }

                        return;
                    }
                }
                if (permissionListener != null)
                    permissionListener.onPermissionsGranted();
            }

        }
    }
}
