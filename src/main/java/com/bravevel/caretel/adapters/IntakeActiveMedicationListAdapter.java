/*
 * Shows intake medications, one row per IntakeMedication with its name, form, strength, quantity,
 * notes, refills and start date. Taps on the row, the delete button and the sig button are passed
 * to a ClickListener. The adapter holds the caller's list itself, not a copy; update swaps in a
 * new list and rebinds every row.
 */
package com.bravevel.caretel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.IntakeMedication;

import java.util.ArrayList;

public class IntakeActiveMedicationListAdapter extends RecyclerView.Adapter<IntakeActiveMedicationListAdapter.EventHolder> {

    private ArrayList<IntakeMedication> intakeMedicationArrayList;
    private ClickListener clickListener;

    public IntakeActiveMedicationListAdapter(ArrayList<IntakeMedication> medicationArrayList, ClickListener clickListener) {
        this.intakeMedicationArrayList = medicationArrayList;
        this.clickListener = clickListener;
    }

    /**
     * Inflating with attachToRoot false lets RecyclerView attach the row itself while layout
     * params still come from the parent.
     */
    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new EventHolder(inflater.inflate(R.layout.list_item_intake_active_medications, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        // The item is read through getAdapterPosition. The listeners below capture the position
        // argument, so each callback reports the index the row had when it was bound.
        final IntakeMedication intakeMedication = intakeMedicationArrayList.get(holder.getAdapterPosition());

        holder.medicationName.setText(intakeMedication.getMedicineName());
        holder.form.setText(intakeMedication.getForm());
        holder.strength.setText(intakeMedication.getStrength());
        holder.quantity.setText(intakeMedication.getQuantity());
        holder.patientNote.setText(intakeMedication.getNotes());
        holder.refill.setText(intakeMedication.getRefills());
        holder.startDate.setText(intakeMedication.getStart_date());

        // All three listeners are replaced on every bind, so a recycled holder never reports the
        // index of the row it showed before.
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

        holder.sigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onSigButtonTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return intakeMedicationArrayList.size();
    }

    /**
     * Replaces the list reference rather than merging into it. notifyDataSetChanged then rebinds
     * all rows, which refreshes every captured position. An empty list shows no rows; the list
     * must be non-null because getItemCount calls size on it.
     */
    public void update( ArrayList<IntakeMedication> intakeMedicationArrayList) {
        this.intakeMedicationArrayList = intakeMedicationArrayList;
        notifyDataSetChanged();
    }


    /**
     * Looks up each row view once, when the holder is created, so binding only sets text and
     * listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    public class EventHolder extends RecyclerView.ViewHolder {

        private final LinearLayout medicationLayout;
        private final TextView medicationName;
        private final TextView form;
        private final TextView strength;
        private final TextView quantity;
        private final TextView patientNote;
        private final TextView refill;
        private final TextView startDate;
        private final Button sigButton;
        private final ImageButton deleteButton;

        public EventHolder(View view) {
            super(view);
            medicationLayout = view.findViewById(R.id.medicationLayout);
            sigButton = view.findViewById(R.id.sigButton);
            deleteButton = view.findViewById(R.id.deleteButton);
            medicationName = view.findViewById(R.id.medicationName);
            form = view.findViewById(R.id.form);
            strength = view.findViewById(R.id.strength);
            quantity = view.findViewById(R.id.quantity);
            patientNote = view.findViewById(R.id.patientNote);
            refill = view.findViewById(R.id.refill);
            startDate = view.findViewById(R.id.startDate);
        }
    }

    /**
     * Each callback receives the row's index in the current list as captured at bind time.
     */
    public interface ClickListener{
        void onItemTapped(int position);
        void onItemDeleteTapped(int position);
        void onSigButtonTapped(int position);
    }
}
