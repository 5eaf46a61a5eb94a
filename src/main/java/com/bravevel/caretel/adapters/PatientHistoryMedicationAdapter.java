/*
 * Lists a patient's medication entries as cards, each entry a LabRadiologyMaster, showing its
 * creation time and doctor name. The parent screen builds it with a list and a listener. `update`
 * swaps in a new list and redraws. A card tap hands the row index back through OnEventListener, so
 * the caller can look the entry up in its own copy of the list.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.LabRadiologyMaster;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryMedicationAdapter extends RecyclerView.Adapter<PatientHistoryMedicationAdapter.OrdersHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; it is held by reference, not copied,
     * and replaced wholesale by update.
     */
    private ArrayList<LabRadiologyMaster> masterArrayList;
    private Context context;
    /**
     * Receives card taps; it is set once in the constructor.
     */
    private OnEventListener eventListener;

    /**
     * Swaps the list reference, then notifies so every visible row rebinds against the new
     * entries.
     */
    public void update(ArrayList<LabRadiologyMaster> labRadiologyMaster) {
        this.masterArrayList = labRadiologyMaster;
        notifyDataSetChanged();
    }

    public PatientHistoryMedicationAdapter(Context context, ArrayList<LabRadiologyMaster> masterArrayList, OnEventListener eventListener) {
        this.masterArrayList = masterArrayList;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return masterArrayList.size();
    }

    @NonNull
    @Override
    public OrdersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_medication, parent, false);
        return new OrdersHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrdersHolder holder, int position) {
        LabRadiologyMaster radiologyMaster = masterArrayList.get(position);
        // The created-at text goes from the 24-hour source pattern to a month-first display
        // pattern with a 12-hour clock and an AM/PM marker.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", radiologyMaster.getCreatedAt(), "MM-dd-yyyy hh:mm a"));
        holder.txtDocName.setText(radiologyMaster.getDoctorName());
        // The listener gets the position captured at bind time; update's full notify rebinds every
        // row, so each card's captured index is refreshed after a list swap.
        holder.cardView.setOnClickListener(view -> eventListener.onItemTapped(position));
    }

    public interface OnEventListener{
        void onItemTapped(int selectPosition);
    }
    public class OrdersHolder extends RecyclerView.ViewHolder {

        private TextView txtDate, txtDocName;
        private CardView cardView;

        public OrdersHolder(@NonNull View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txtDate);
            txtDocName = itemView.findViewById(R.id.txtDocName);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }
}
