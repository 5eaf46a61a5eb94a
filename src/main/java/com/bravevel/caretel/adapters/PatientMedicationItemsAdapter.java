/*
 * Turns a list of MedicationItems into RecyclerView rows. onCreateViewHolder inflates the
 * medication history row layout, and OrdersHolder looks up its four text views once.
 * onBindViewHolder then fills those views from the item at each position. Start and stop dates
 * arrive as year-month-day text and are shown month-first through Utils.convertDateFromUTC. The
 * adapter keeps the caller's list by reference, so getItemCount and binding see whatever the list
 * holds at that moment.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.MedicationItems;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

/**
 * Shows the medication items of a patient's history.
 */
public class PatientMedicationItemsAdapter extends RecyclerView.Adapter<PatientMedicationItemsAdapter.OrdersHolder> {

    private Context context;
    /**
     * Held by reference, not copied. A caller that changes this list must notify the adapter so
     * the row count and the bound rows stay in step.
     */
    private ArrayList<MedicationItems> medicationItemsArrayList;

    public PatientMedicationItemsAdapter(Context context, ArrayList<MedicationItems> medicationItemsArrayList) {
        this.medicationItemsArrayList = medicationItemsArrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return medicationItemsArrayList.size();
    }

    @Override
    public OrdersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_medication_items, parent, false);

        return new OrdersHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersHolder holder, final int position) {
        MedicationItems medicationItem = medicationItemsArrayList.get(position);
        // Both dates use the same pattern pair: they are parsed as yyyy-MM-dd and reformatted to
        // MM-dd-yyyy, so only the field order changes.
        holder.txtSDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd", medicationItem.getStartDate(), "MM-dd-yyyy"));
        holder.txtEDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd", medicationItem.getStopDate(), "MM-dd-yyyy"));
        holder.txtMedication.setText(medicationItem.getItemDescription());
        holder.txtQuantity.setText(medicationItem.getQuantity());


    }

    public class OrdersHolder extends RecyclerView.ViewHolder {
        private TextView txtSDate, txtMedication, txtEDate, txtQuantity;

        public OrdersHolder(View itemView) {
            super(itemView);
            txtSDate = (TextView) itemView.findViewById(R.id.txtSDate);
            txtMedication = (TextView) itemView.findViewById(R.id.txtMedication);
            txtEDate = (TextView) itemView.findViewById(R.id.txtEDate);
            txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);

        }
    }
}
