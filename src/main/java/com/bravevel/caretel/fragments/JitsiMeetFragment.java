/*
 * Hosts a JitsiMeetView as the fragment's content and passes the host's result, resume, stop and
 * destroy events to JitsiMeetActivityDelegate. The view is built in onCreateView, exposed through
 * getJitsiView, and disposed and cleared in onDestroyView.
 */
package com.bravevel.caretel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetView;

public class JitsiMeetFragment extends Fragment {
    private JitsiMeetView view;

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        view = new JitsiMeetView(getActivity());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves touches unconsumed, so the view still handles them.
                return false;
            }
        });
        return view;
    }

    /**
     * Null before onCreateView and after onDestroyView.
     */
    public JitsiMeetView getJitsiView() {
        return view;
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        JitsiMeetActivityDelegate.onActivityResult(
                getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {

        if (view != null) {
            // Disposed before the reference is cleared, so a later getJitsiView returns null
            // rather than a released view.
            view.dispose();
            view = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JitsiMeetActivityDelegate.onHostDestroy(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        JitsiMeetActivityDelegate.onHostResume(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop event is reported to the SDK as a host pause.
        JitsiMeetActivityDelegate.onHostPause(getActivity());
    }
}
