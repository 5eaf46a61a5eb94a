/*
 * Hosts a two-chip filter that swaps the message list below it between received and sent messages.
 * onCreateView inflates the layout, binds the chips and shows InboxMessageFragment at once. It
 * then listens for chip changes, replacing the layout_container content with InboxMessageFragment
 * or InboxSendFragment depending on the checked chip's label. Switching never touches the back
 * stack, so Back leaves the screen instead of stepping through earlier choices.
 */
package com.bravevel.caretel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravevel.caretel.R;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public class InboxListMainFragment extends BaseFragment {
    View view;
    private ChipGroup chipGroupFilters;
    private Chip chipInbox;
    private Chip chipSent;
    FrameLayout chipLayout;
    private CustomViewPagerAdapter adapter;
    private String filterType = "inbox";

    /**
     * The layout is inflated directly in onCreateView below instead of through this value.
     */
    @Override
    protected int getFragmentLayout() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox_list_main,null);
        // Views must be bound first, because initControls attaches its listener to
        // chipGroupFilters.
        initViews();
        initControls();
        return view;
    }

    private void initViews(){
        chipGroupFilters = view.findViewById(R.id.chipGroup);
        chipInbox = view.findViewById(R.id.chip_inbox);
        chipSent = view.findViewById(R.id.chip_sent);
        chipLayout=view.findViewById(R.id.layout_container);
    }

    private void initControls(){
        // Shows the inbox before any chip event, so the container has content on first display.
        replaceFragment(R.id.layout_container, new InboxMessageFragment(), getResources().getString(R.string.inbox), false);

        chipGroupFilters.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            // checkedId may match no chip, e.g. when the selection is cleared, and then nothing
            // changes. The chip is identified by comparing its label with the inbox and sent
            // strings, and that label also becomes the fragment tag; any other label keeps the
            // current list.
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip chip = group.findViewById(checkedId);
                if (chip == null) {
                    return;
                }
                String type = chip.getText().toString();
                if (type.contentEquals(getResources().getString(R.string.inbox))) {
                    replaceFragment(R.id.layout_container, new InboxMessageFragment(), getResources().getString(R.string.inbox), false);
                } else if (type.contentEquals(getResources().getString(R.string.sent))) {
                    replaceFragment(R.id.layout_container, new InboxSendFragment(), getResources().getString(R.string.sent), false);
                }

            }
        });
    }



    @Override
    public void replaceFragment (int containerId, Fragment fragment, String tag, boolean withBackstack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(containerId, fragment, tag);
        if (withBackstack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
