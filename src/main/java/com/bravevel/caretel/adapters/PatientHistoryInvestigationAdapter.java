/*
 * Renders a patient's lab and radiology investigation history as rows pairing an encounter date
 * with a service description. The constructor's context inflates each row. The list is set only at
 * construction, and no method here replaces it.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.LabRadiology;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryInvestigationAdapter extends RecyclerView.Adapter<PatientHistoryInvestigationAdapter.InvestigationHolder> {
    /**
     * Used only to inflate rows in onCreateViewHolder, in place of the parent's context.
     */
    private Context context;
    private ArrayList<LabRadiology> labRadiologyArrayList;

    public PatientHistoryInvestigationAdapter(Context context, ArrayList<LabRadiology> labRadiologyArrayList) {
        this.context = context;
        this.labRadiologyArrayList = labRadiologyArrayList;
    }

    @Override
    public int getItemCount() {
        return labRadiologyArrayList.size();
    }

    @Override
    public InvestigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.list_labradiology_investigation, parent, false);
        return new InvestigationHolder(view);
    }

    @Override
    public void onBindViewHolder(InvestigationHolder holder, int position) {
        LabRadiology labRadiology = labRadiologyArrayList.get(position);
        // Utils.convertDateFromUTC reparses the encounter time as yyyy-MM-dd HH:mm:ss and shows it
        // as month-day-year with a 12-hour clock and AM/PM marker.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", labRadiology.getEncounterDate(), "MM-dd-yyyy hh:mm a"));
        holder.txtDescription.setText(labRadiology.getServiceDesc());
    }

    public class InvestigationHolder extends RecyclerView.ViewHolder {
        private TextView txtDate;
        private TextView txtDescription;

        public InvestigationHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDescription = itemView.findViewById(R.id.txtDescription);
        }
    }
}
