/*
 * Lists patients with name, FIN and MRN, and turns row taps into two callbacks. A tap on the image
 * area or the content area opens the patient, and a tap on the edit area edits it. Each click goes
 * through OnSingleClickListener rather than a plain View.OnClickListener. The adapter holds the
 * caller's list by reference, and update swaps that reference without calling any notify method.
 */
package com.bravevel.caretel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.utilities.OnSingleClickListener;

import java.util.ArrayList;

public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.EventHolder> {
    private ArrayList<Patient> patientArrayList = new ArrayList<>();
    /**
     * Set from the constructor's events argument. Both open areas and the edit area call into it.
     */
    private ClickListener eventActions;

    /**
     * Positions passed here are those given to onBindViewHolder when the row was last bound.
     */
    public interface ClickListener {
        void onEditTapped(int position);

        void onItemTapped(int position);
    }

    public PatientAdapter(ArrayList<Patient> patientArrayList, ClickListener events) {
        this.patientArrayList = patientArrayList;
        this.eventActions = events;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_patients, parent, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, final int position) {
        Patient patient = patientArrayList.get(position);
        // The image area and the content area share one action, so tapping either opens the
        // patient at this position.
        holder.layoutImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onItemTapped(position);
            }
        });

        holder.layoutContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onItemTapped(position);
            }
        });

        // Only the edit area routes to onEditTapped.
        holder.layoutEdit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onEditTapped(position);
            }
        });

        // An empty name shows "Unknown". contentEquals is called on the name, so the model must
        // supply a non-null string.
        holder.patientName.setText(patient.getPatientName().contentEquals("") ? "Unknown" : patient.getPatientName());
        // A leading space is prepended. Through string concatenation, a null value would display
        // as " null".
        holder.patientFin.setText(" " + patient.getFin());
        holder.patientMrn.setText(" " + patient.getMrn());
    }

    @Override
    public int getItemCount() {
        return patientArrayList.size();
    }

    /**
     * Replaces the list reference only. The RecyclerView is not notified here, so visible rows
     * keep their bound content until a rebind happens.
     */
    public void update(ArrayList<Patient> patientArrayList) {
        this.patientArrayList = patientArrayList;
    }

    /**
     * Child views are cast and cached once per inflated row.
     */
    public class EventHolder extends RecyclerView.ViewHolder {

        TextView patientName;
        TextView patientFin;
        TextView patientMrn;
        RelativeLayout layoutEdit;
        LinearLayout layoutContent;
        RelativeLayout layoutImage;

        public EventHolder(View view) {
            super(view);
            patientName = (TextView) view.findViewById(R.id.textPatientName);
            patientFin = (TextView) view.findViewById(R.id.patientFin);
            patientMrn = (TextView) view.findViewById(R.id.patientMrn);
            layoutEdit = (RelativeLayout) view.findViewById(R.id.layoutEdit);
            layoutContent = (LinearLayout) view.findViewById(R.id.layoutContent);
            layoutImage = (RelativeLayout) view.findViewById(R.id.layoutImage);

        }
    }
}
