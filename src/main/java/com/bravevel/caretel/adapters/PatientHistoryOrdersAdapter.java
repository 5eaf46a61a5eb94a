/*
 * Shows each lab or radiology order as a card with its creation time and doctor, and nests a list
 * of that order's investigations inside the card. Every bind builds a fresh
 * PatientHistoryInvestigationAdapter from the order's own list, so the inner list matches the
 * outer row it sits in. The data is fixed at construction: there is no update method and no tap
 * handling.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.LabRadiologyMaster;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryOrdersAdapter extends RecyclerView.Adapter<PatientHistoryOrdersAdapter.OrdersHolder> {

    /**
     * Outer rows; each element also carries the inner investigation list that binding hands to the
     * nested adapter.
     */
    private ArrayList<LabRadiologyMaster> labArrayList;
    private Context context;

    public PatientHistoryOrdersAdapter(Context context, ArrayList<LabRadiologyMaster> labArrayList) {
        this.labArrayList = labArrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return labArrayList.size();
    }

    @NonNull
    @Override
    public OrdersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_orders, parent, false);
        return new OrdersHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrdersHolder holder, int position) {
        LabRadiologyMaster radiologyMaster = labArrayList.get(position);
        // Same conversion as the other history lists: a 24-hour source pattern becomes a
        // month-first, 12-hour display with an AM/PM marker.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", radiologyMaster.getCreatedAt(), "MM-dd-yyyy hh:mm a"));
        holder.txtDocName.setText(radiologyMaster.getDoctorName());
        // A new inner adapter per bind replaces whatever a recycled holder showed for an earlier
        // order.
        PatientHistoryInvestigationAdapter investigationAdapter = new PatientHistoryInvestigationAdapter(context, radiologyMaster.getLabRadiologyArrayList());
        holder.recyclerVwinvestigation.setAdapter(investigationAdapter);
    }
    public class OrdersHolder extends RecyclerView.ViewHolder {

        private TextView txtDate, txtDocName;
        private RecyclerView recyclerVwinvestigation;

        public OrdersHolder(@NonNull View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txtDate);
            txtDocName = itemView.findViewById(R.id.txtDocName);

            recyclerVwinvestigation = itemView.findViewById(R.id.recyclerVwinvestigation);
            // The holder is an inner class, so it reads the adapter's context field; the layout
            // manager is set once per holder here rather than on every bind.
            recyclerVwinvestigation.setLayoutManager(new LinearLayoutManager(context));
            // Fixed size tells the inner RecyclerView that changes to its content do not change
            // its own dimensions.
            recyclerVwinvestigation.setHasFixedSize(true);

        }
    }
}
