/*
 * Binds FamilyMember entries to rows that show relationship, name and status, and reports taps on
 * a row's relation layout to a ClickListener by position. update swaps in a new list and rebinds
 * every row.
 */
package com.bravevel.caretel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.FamilyMember;

import java.util.ArrayList;

public class FamilyHistoryListAdapter extends RecyclerView.Adapter<FamilyHistoryListAdapter.EventHolder> {
    private ArrayList<FamilyMember> familyHistoryArrayList;
    private ClickListener clickListener;

    public interface ClickListener{
        void onItemTapped(int position);
    }

    public FamilyHistoryListAdapter(ArrayList<FamilyMember> familyHistoryArrayList, ClickListener clickListener) {
        this.familyHistoryArrayList = familyHistoryArrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_family_history, viewGroup, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventHolder eventHolder, int position) {
        // The item is looked up by the holder's adapter position, while the click listener below
        // reports the position argument captured at bind time.
        FamilyMember familyHistory = familyHistoryArrayList.get(eventHolder.getAdapterPosition());
        eventHolder.relationTextView.setText(familyHistory.getRelationship());
        eventHolder.nameTextView.setText(familyHistory.getName());
        eventHolder.statusTextView.setText(familyHistory.getStatus());
        // A new listener is set on each bind, replacing the one left on a recycled row.
        eventHolder.relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemTapped(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list throws here, since the count is read straight from it.
        return familyHistoryArrayList.size();
    }

    public class EventHolder extends RecyclerView.ViewHolder {
        LinearLayout relationLayout;
        TextView relationTextView;
        TextView nameTextView;
        TextView statusTextView;

        public EventHolder(View view) {
            super(view);
            relationLayout = view.findViewById(R.id.relationLayout);
            relationTextView = view.findViewById(R.id.relation);
            nameTextView = view.findViewById(R.id.name);
            statusTextView = view.findViewById(R.id.status);
        }
    }

    /**
     * Keeps the reference it is given, so later changes to that list appear only after the adapter
     * is notified again.
     */
    public void update(ArrayList<FamilyMember> familyHistoryArrayList) {
        this.familyHistoryArrayList = familyHistoryArrayList;
        notifyDataSetChanged();
    }
}
