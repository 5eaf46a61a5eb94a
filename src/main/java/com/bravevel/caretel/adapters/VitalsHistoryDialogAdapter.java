/*
 * Shows a list of VitalData history entries, one per item_vital_history_dialog row, filling in who
 * added the reading, its unit, its value and its date. The list is fixed at construction, since
 * the adapter has no method to replace it.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.VitalData;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class VitalsHistoryDialogAdapter extends RecyclerView.Adapter<VitalsHistoryDialogAdapter.VitalsHolder> {

    private Context context;
    private ArrayList<VitalData> vitalHistoriesArray;

    public VitalsHistoryDialogAdapter(Context context, ArrayList<VitalData> vitalHistories) {
        this.context = context;
        this.vitalHistoriesArray = vitalHistories;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is kept by reference and must be non-null.
        return vitalHistoriesArray.size();

    }
    @Override
    public VitalsHistoryDialogAdapter.VitalsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_vital_history_dialog, parent, false);
        return new VitalsHistoryDialogAdapter.VitalsHolder(view);
    }

    @Override
    public void onBindViewHolder(final VitalsHistoryDialogAdapter.VitalsHolder holder, final int position) {
        VitalData vitalHistory = vitalHistoriesArray.get(position);
        holder.txtPhysician.setText(vitalHistory.getAddedBy());
        holder.txtUnit.setText(vitalHistory.getVitalUnit());
        holder.txtValue.setText(vitalHistory.getVitalValue());

        // Reads the stored timestamp with the pattern yyyy-MM-dd HH:mm:ss and passes dd-MM-yyyy as
        // the output pattern to Utils.convertDateFromUTC, so the time of day is not shown.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", vitalHistory.getVitalDate(), "dd-MM-yyyy"));
    }

    public class VitalsHolder extends RecyclerView.ViewHolder {
        private TextView txtPhysician, txtUnit, txtValue, txtDate;

        public VitalsHolder(View itemView) {
            super(itemView);
            this.txtPhysician = itemView.findViewById(R.id.txtPhysician);
            this.txtUnit = itemView.findViewById(R.id.txtUnit);
            this.txtValue = itemView.findViewById(R.id.txtValue);
            this.txtDate = itemView.findViewById(R.id.txtDate);
        }
    }

}
