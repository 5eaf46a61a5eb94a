/*
 * Shows a patient's past intake medications in a RecyclerView, one row per IntakeMedication in the
 * list it is given. The list passed to the constructor or to update is held by reference, not
 * copied, and getItemCount reads its size. Each bound row copies six text fields from the
 * medication into the holder's TextViews. A tap on the row layout is reported to the ClickListener
 * with the row's position.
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
import com.bravevel.caretel.models.IntakeMedication;

import java.util.ArrayList;

public class IntakePastMedicationListAdapter extends RecyclerView.Adapter<IntakePastMedicationListAdapter.EventHolder> {

    /**
     * The empty default is replaced by the constructor's argument before any other member reads
     * it.
     */
    private ArrayList<IntakeMedication> intakePastMedicationArrayList = new ArrayList<>();
    private ClickListener clickListener;

    public IntakePastMedicationListAdapter(ArrayList<IntakeMedication> intakePastMedicationArrayList,
                                           ClickListener clickListener) {
        this.intakePastMedicationArrayList = intakePastMedicationArrayList;
        this.clickListener = clickListener;
    }

    /**
     * Receives the position the tapped row had when it was last bound.
     */
    public interface ClickListener {
        void onItemTapped(int position);
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_intake_past_medications, parent, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        IntakeMedication intakePastMedication = intakePastMedicationArrayList.get(holder.getAdapterPosition());
        // The listener is reassigned on every bind, so a recycled holder never keeps the previous
        // row's callback. The position captured here is the one passed to this bind call.
        holder.medicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemTapped(position);
            }
        });
        // Each of the six fields is set on every bind, so a recycled row shows none of the
        // previous medication's text.
        holder.medicationName.setText(intakePastMedication.getMedicineName());
        holder.form.setText(intakePastMedication.getForm());
        holder.strength.setText(intakePastMedication.getStrength());
        holder.route.setText(intakePastMedication.getRouteName());
        holder.startDate.setText(intakePastMedication.getStart_date());
        holder.endDate.setText(intakePastMedication.getEndDate());

    }

    @Override
    public int getItemCount() {
        return intakePastMedicationArrayList.size();
    }

    /**
     * Swaps in the new list by reference, then calls notifyDataSetChanged. RecyclerView rebinds
     * every visible row instead of animating individual changes, which also refreshes the
     * positions captured by the row listeners.
     */
    public void update(ArrayList<IntakeMedication> intakePastMedicationArrayList) {
        this.intakePastMedicationArrayList = intakePastMedicationArrayList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, when the row is created, so binding only calls setText
     * and setOnClickListener.
     */
    public class EventHolder extends RecyclerView.ViewHolder {
        private final LinearLayout medicationLayout;
        private final TextView medicationName;
        private final TextView form;
        private final TextView strength;
        private final TextView route;
        private final TextView startDate;
        private final TextView endDate;

        public EventHolder(@NonNull View view) {
            super(view);
            medicationLayout = view.findViewById(R.id.medicationLayout);
            medicationName = view.findViewById(R.id.medicationName);
            form = view.findViewById(R.id.form);
            strength = view.findViewById(R.id.strength);
            route = view.findViewById(R.id.route);
            startDate = view.findViewById(R.id.startDate);
            endDate = view.findViewById(R.id.endDate);
        }
    }
}
