package com.bravevel.caretel.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fragments that supplies layout inflation, fragment replacement, a single progress
 * dialog, toasts and runtime permission requests.
 */
public abstract class BaseFragment extends Fragment {

    public String mCurrentPhotoPath ;

    private ProgressDialog progressDialog = null;
    private boolean isProgressBarRunning = false;

    /*Method for specify fragment layout*/
    protected abstract int getFragmentLayout();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the parent; the fragment manager does the attaching.
        return inflater.inflate(getFragmentLayout(), container, false);
    }


    /**
     * Replace current fragment with new fragment
     * @param layoutId container layout id
     * @param selectedFragment fragment to show
     * @param fragmentTag tag of the fragment
     * @param isAddToBackStack whether to add the transaction to the back stack
     */
    public void replaceFragment(int layoutId, Fragment selectedFragment, String fragmentTag, boolean isAddToBackStack) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(layoutId, selectedFragment,fragmentTag);
        if (isAddToBackStack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }
        // commit() is asynchronous and throws if it is called after the host state has been saved.
        fragmentTransaction.commit();
    }

    /*method for show progress Bar*/
    public void showProgressBar(Context con, String strMessage) {
        // The flag lets only one dialog be shown at a time; repeated calls while it is visible do
        // nothing.
        if (!isProgressBarRunning) {
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage(strMessage);
            progressDialog.show();
            // The dialog cannot be cancelled, so hideProgressBar is the only way to dismiss it.
            progressDialog.setCancelable(false);
            isProgressBarRunning = true;
        }
    }
    public void showProgressBar(Context con) {
        if (!isProgressBarRunning) {
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            progressDialog.show();
            progressDialog.setCancelable(false);
            isProgressBarRunning = true;
        }
    }

    /*method for hide progress Bar*/
    public void hideProgressBar() {
        if (progressDialog != null && isProgressBarRunning) {
            progressDialog.dismiss();
            progressDialog = null;
            // Inverting the flag sets it back to false, because the guard above only passes when
            // it was true.
            isProgressBarRunning = !isProgressBarRunning;
        }
    }

    /**
     * Returns true only when the socket is connected. Otherwise it starts a reconnect, tells the
     * user, and the caller skips its socket request this time.
     */
    public boolean isSocketConnection() {
        if (SocketConnection.isConnected()) {
            return true;
        } else {
            SocketConnection.connect();
            showToast(getResources().getString(R.string.socket_error));
        }
        return false;
    }

    /**
     * show toast
     * @param string message to show
     */
    public void showToast(String string){
        Toast.makeText(getActivity(),string,Toast.LENGTH_SHORT).show();
    }

    /**
     * method use for check for run time permissions
     * @param permissions permissions to check
     * @param permissionMessage rationale message
     * @param requsetCode request code
     * @return true if all permissions are already granted
     */
    public boolean checkForRunTimePermission(String[] permissions, String permissionMessage, int requsetCode){
        List<String> permissionsNeeded = new ArrayList<String>();
        boolean showRationale = false;

        for (int i = 0; i < permissions.length; i++) {
            // Permissions that are already granted are skipped. If the list comes out empty the
            // method returns true.
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // If any missing permission needs a rationale, the dialog is shown once after the
                // loop and Yes requests every missing permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    showRationale = true;
                }
                permissionsNeeded.add(permissions[i]);
            }
        }

        if (showRationale) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setCancelable(true);
            alertBuilder.setTitle(getActivity().getResources().getString(R.string.permission_title));
            alertBuilder.setMessage(permissionMessage);
            alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                dialog.dismiss();
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requsetCode);
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();
            return false;
        }

        if (permissionsNeeded.size() > 0) {
            // When none needs a rationale, every missing permission is requested together; the
            // result comes back through requestPermissionResult.
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requsetCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to a hook subclasses can override; by default it does nothing.
        requestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * method for inheriting on request result for specific fragment
     * if permission is granted or not
     * @param requestCode request code
     * @param permissions required permissions
     * @param grantResults results for required permissions
     */
    protected void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults){

    }


}
