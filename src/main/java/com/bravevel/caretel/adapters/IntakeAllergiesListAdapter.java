/*
 * Lists intake allergies as rows showing medicine name, reaction and status. Taps on a row or its
 * delete button go to a ClickListener along with the row's index. The list passed in is held by
 * reference; update replaces it and rebinds every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.IntakeAllergy;

import java.util.ArrayList;

public class IntakeAllergiesListAdapter extends RecyclerView.Adapter<IntakeAllergiesListAdapter.EventHolder> {

    private ArrayList<IntakeAllergy> intakeAllergyArrayList;
    private ClickListener clickListener;

    public IntakeAllergiesListAdapter(ArrayList<IntakeAllergy> allergyArrayList, ClickListener clickListener) {
        this.intakeAllergyArrayList = allergyArrayList;
        this.clickListener = clickListener;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, RecyclerView does the attaching while layout params still come
        // from the parent.
        return new EventHolder(inflater.inflate(R.layout.list_item_intake_allergy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        // The item is read by the holder's adapter position. The listeners capture the position
        // argument, which is the index at bind time.
        final IntakeAllergy intakeAllergy = intakeAllergyArrayList.get(holder.getAdapterPosition());

        holder.medicationName.setText(intakeAllergy.getMedicineName());
        holder.reaction.setText(intakeAllergy.getReaction());
        holder.status.setText(intakeAllergy.getStatus());

        // Listeners are set again on every bind, so a recycled holder reports only the row it now
        // shows.
        holder.medicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemTapped(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemDeleteTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return intakeAllergyArrayList.size();
    }

    /**
     * The new list must be non-null because getItemCount calls size on it. notifyDataSetChanged
     * rebinds all rows and refreshes their captured positions.
     */
    public void update( ArrayList<IntakeAllergy> intakeAllergyArrayList) {
        this.intakeAllergyArrayList = intakeAllergyArrayList;
        notifyDataSetChanged();
    }

    /**
     * medicationLayout is the whole-row tap target that onItemTapped reports.
     */
    public class EventHolder extends RecyclerView.ViewHolder {

        private final LinearLayout medicationLayout;
        private final TextView medicationName;
        private final TextView reaction;
        private final TextView status;
        private final ImageButton deleteButton;

        public EventHolder(View view) {
            super(view);
            medicationLayout = view.findViewById(R.id.medicationLayout);
            deleteButton = view.findViewById(R.id.deleteButton);
            medicationName = view.findViewById(R.id.medicationName);
            reaction = view.findViewById(R.id.reaction);
            status = view.findViewById(R.id.status);
        }
    }

    public interface ClickListener {
        void onItemTapped(int position);

        void onItemDeleteTapped(int position);
    }
}
