/*
 * Base for list screens. It supplies the fragment_base_list layout and, once the host activity
 * exists, looks up a recycler, a coordinator layout, an empty-state text and an add button into
 * protected fields for subclasses to fill and wire. The recycler gets a vertical
 * LinearLayoutManager here, so subclasses only need to attach an adapter.
 */
package com.bravevel.caretel.fragments.PatientRecords;

import android.os.Bundle;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.fragments.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BaseListFragment extends BaseFragment {
    protected RecyclerView baseRecyclerView;
    protected CoordinatorLayout coordinatorLayout;
    protected TextView emptyTextView;
    protected FloatingActionButton fabAdd;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here because getView() returns the inflated layout only after
        // onCreateView has run.
        findViews();

    }

    private void findViews() {
        baseRecyclerView = getView().findViewById(R.id.baseRecyclerView);
        coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        emptyTextView = getView().findViewById(R.id.empty_view);
        fabAdd = getView().findViewById(R.id.fab_add);
        // If the layout has no view with this id, the field stays null and no layout manager is
        // set.
        if (baseRecyclerView != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            baseRecyclerView.setLayoutManager(mLayoutManager);
        }
    }
}
