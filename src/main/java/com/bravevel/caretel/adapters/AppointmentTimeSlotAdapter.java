/*
 * Shows a list of time strings as selectable cards with one selected position at a time, -1
 * meaning none. A tap stores the position and refreshes all rows so only that card is dark blue
 * and the others start blue. getSelectedItems reads the chosen string back, or an empty string
 * when nothing is selected.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class AppointmentTimeSlotAdapter extends RecyclerView.Adapter<AppointmentTimeSlotAdapter.TimeHolder> {

    private Context context;
    private ArrayList<String> timeSlots;
    private int selectedPosition = -1;


    public AppointmentTimeSlotAdapter(Context context, ArrayList<String> timeSlots) {
        this.context = context;
        this.timeSlots = timeSlots;
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_time_slot, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, final int position) {
        // Going by the patterns, a 24-hour HH:mm:ss slot is shown as a 12-hour time with an AM/PM
        // marker.
        holder.txtTime.setText(Utils.convertDate("HH:mm:ss", timeSlots.get(position), "hh:mm a"));

        // item selection
        if (selectedPosition == position) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dark_blue));
        } else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.start_blue));
        }

        holder.cardView.setOnClickListener(view -> {
            // The tapped card turns dark blue at once; notifyDataSetChanged then rebinds all rows
            // so the previous selection returns to start blue.
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dark_blue));
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    /**
     * set selected items
     */
    public void setSelectedItems(int position) {
        // Only stores the index; no redraw happens here, so the caller must refresh for the colour
        // to change.
        selectedPosition = position;
    }

    /**
     * get selected items
     */
    public String getSelectedItems() {
        if (selectedPosition == -1) {
            return "";
        } else {
            return timeSlots.get(selectedPosition);
        }
    }

    public void update(ArrayList<String> timeSlotsListArray) {
        // Swaps the list without notifying and without resetting selectedPosition, which must
        // still be a valid index for getSelectedItems.
        this.timeSlots = timeSlotsListArray;
    }

    public class TimeHolder extends RecyclerView.ViewHolder {

        private TextView txtTime;
        private CardView cardView;

        public TimeHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
