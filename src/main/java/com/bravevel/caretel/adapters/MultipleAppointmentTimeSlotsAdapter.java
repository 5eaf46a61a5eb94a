/*
 * Shows one day's appointment time slots and lets the user pick one contiguous run of them, stored
 * as ascending slot positions in timeSlotsIndexes. Each bind paints a slot in one of three states.
 * A blocked slot is grey and disabled. A slot held by another series entry on the same date is
 * dark yellow, and a tap on it only shows a message. Any other slot is highlighted when it is in
 * the run. update must supply the date and series position before binding, because the same-date
 * check reads them. The getters report the run's start, end and length.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.AppointmentSeries;
import com.bravevel.caretel.models.AppointmentSlots;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class MultipleAppointmentTimeSlotsAdapter extends RecyclerView.Adapter<MultipleAppointmentTimeSlotsAdapter.TimeHolder> {

    private ArrayList<AppointmentSlots> timeSlots;
    private Context context;
    /**
     * Positions of the chosen slots, kept ascending so the first and last entries bound the run. A
     * tap outside the run points this public field at a new list, so read the field again rather
     * than keep the list passed to the constructor.
     */
    public ArrayList<Integer> timeSlotsIndexes;
    private ArrayList<AppointmentSeries> seriesArrayList;
    private String dateSelected;
    /**
     * Series entries with this selected position are skipped when looking for slots taken
     * elsewhere.
     */
    private int posSelected;


    public MultipleAppointmentTimeSlotsAdapter(Context ctx, ArrayList<AppointmentSlots> slots, ArrayList<AppointmentSeries> seriesArrayList, ArrayList<Integer> timeSlotsIndexes) {
        this.context = ctx;
        this.timeSlots = slots;
        this.timeSlotsIndexes = timeSlotsIndexes;
        this.seriesArrayList = seriesArrayList;
    }


    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_time_slot, parent, false);
        return new TimeHolder(v);
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {

        // Blocked comes first, then slots taken by another series entry, then the normal selected
        // or unselected look.
        if (timeSlots.get(position).getBlocked().contentEquals("1")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.grey));
            holder.cardView.setEnabled(false);
            holder.txtTime.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.cardView.setStrokeColor(context.getResources().getColor(R.color.grey));
        } else {
            if (isSelectedInPrevious(position)) {
                holder.cardView.setEnabled(true);
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.yellow_dark));
                holder.txtTime.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.cardView.setStrokeColor(context.getResources().getColor(R.color.yellow_dark));
            } else {
                holder.cardView.setEnabled(true);
                boolean isSelected = isSelectedItem(position);
                holder.cardView.setCardBackgroundColor(isSelected ? context.getResources().getColor(R.color.blue_sky) : context.getResources().getColor(R.color.white));
                holder.cardView.setStrokeColor(context.getResources().getColor(R.color.blue_sky));
                holder.txtTime.setTextColor(isSelected ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.blue_sky));
            }

        }
        // Label is start and end time, each reformatted by Utils.convertDate from a HH:mm:ss
        // pattern to hh:mm a and joined with " - ".
        holder.txtTime.setText(Utils.convertDate("HH:mm:ss", timeSlots.get(position).getTime(), "hh:mm a") + " - " +
                Utils.convertDate("HH:mm:ss", timeSlots.get(position).getEndTime(), "hh:mm a"));

        // The tapped card is painted selected at once; only the remove and reset branches below
        // change that look again.
        holder.cardView.setOnClickListener(v -> {
            if (isSelectedInPrevious(position)) {
                Toast.makeText(context, context.getResources().getString(R.string.slots_already_selected), Toast.LENGTH_SHORT).show();
            } else {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.blue_sky));
                holder.cardView.setStrokeColor(context.getResources().getColor(R.color.blue_sky));
                holder.txtTime.setTextColor(ContextCompat.getColor(context, R.color.white));

                if (timeSlotsIndexes.size() == 0) {
                    timeSlotsIndexes.add(position);
                    sortIndexes();
                } else if (timeSlotsIndexes.size() > 0) {
                    int pos = getSelectedItemPos(position);
                    // A tap just before the first index or just after the last extends the run:
                    // with [3,4,5], tapping 2 gives [2,3,4,5] and tapping 6 gives [3,4,5,6]. Only
                    // the tapped card is repainted.
                    if (position == (timeSlotsIndexes.get(0) - 1) ||
                            position == (timeSlotsIndexes.get(timeSlotsIndexes.size() - 1) + 1)) {
                        timeSlotsIndexes.add(position);
                        sortIndexes();
                    } else if (position == timeSlotsIndexes.get(0) ||
                            position == timeSlotsIndexes.get(timeSlotsIndexes.size() - 1)) {

                        // Tapping either end deselects it; pos is its index in the list, so with
                        // [3,4,5] tapping 5 leaves [3,4]. Removing only ends keeps the run
                        // contiguous, and a one-slot run becomes empty.
                        timeSlotsIndexes.remove(pos);
                        holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.cardView.setStrokeColor(context.getResources().getColor(R.color.dark_blue));
                        holder.txtTime.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));

                    } else {
                        // Any other tap, inside the run or away from it, restarts the run with
                        // that slot alone: with [3,4,5], tapping 4 gives [4] and tapping 8 gives
                        // [8]. A full refresh clears the old highlights.
                        timeSlotsIndexes = new ArrayList<>();
                        timeSlotsIndexes.add(position);
                        notifyDataSetChanged();
                    }
                }

            }
        });
    }


    private boolean isSelectedItem(int pos) {
        for (int i = 0; i < timeSlotsIndexes.size(); i++) {
            if (timeSlotsIndexes.get(i) == pos) {
                return true;
            }
        }
        return false;
    }

    private int getSelectedItemPos(int pos) {
        for (int i = 0; i < timeSlotsIndexes.size(); i++) {
            if (timeSlotsIndexes.get(i) == pos) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when another series entry has the same non-empty date, a different selected position
     * and a non-null slot list that holds pos.
     */
    private boolean isSelectedInPrevious(int pos) {
        for (int i = 0; i < seriesArrayList.size(); i++) {
            if (!TextUtils.isEmpty(seriesArrayList.get(i).getAppointmentDate()) &&
                    seriesArrayList.get(i).getAppointmentDate().contentEquals(dateSelected) &&
                    seriesArrayList.get(i).getSelectedPos() != posSelected &&
                    seriesArrayList.get(i).getSelectedSlotsArray() != null) {
                for (int j = 0; j < seriesArrayList.get(i).getSelectedSlotsArray().size(); j++) {
                    if (seriesArrayList.get(i).getSelectedSlotsArray().get(j) == pos)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Insertion sort into ascending order, swapping each element back while it is smaller than its
     * neighbour. After one append only the new element moves: [3,4,5] plus 2 ends as [2,3,4,5].
     */
    private void sortIndexes() {
        for (int i = 0; i < timeSlotsIndexes.size(); i++) {
            for (int j = i; j > 0; j--) {
                if (timeSlotsIndexes.get(j) < timeSlotsIndexes.get(j - 1)) {
                    int temp = timeSlotsIndexes.get(j);
                    timeSlotsIndexes.set(j, timeSlotsIndexes.get(j - 1));
                    timeSlotsIndexes.set(j - 1, temp);
                }

            }
        }
    }

    /**
     * Does not redraw and does not clear timeSlotsIndexes; the caller must trigger the refresh.
     */
    public void update(ArrayList<AppointmentSlots> slots, String dateSelected, int posSelected) {
        this.timeSlots = slots;
        this.dateSelected = dateSelected;
        this.posSelected = posSelected;
    }


    public class TimeHolder extends RecyclerView.ViewHolder {
        private TextView txtTime;
        private MaterialCardView cardView;

        public TimeHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }


    /**
     * Start time of the first chosen slot, or "" when there are no slots or none is chosen.
     */
    public String getSlotTimeFrom() {
        if (timeSlots.size() > 0 && timeSlotsIndexes.size() > 0) {
            return timeSlots.get(timeSlotsIndexes.get(0)).getTime();
        }

        return "";
    }

    /**
     * End time of the last chosen slot, so From and To together span the whole run.
     */
    public String getSlotTimeTo() {
        if (timeSlots.size() > 0 && timeSlotsIndexes.size() > 0) {
            return timeSlots.get(timeSlotsIndexes.get(timeSlotsIndexes.size() - 1)).getEndTime();
        }
        return "";
    }

    /**
     * Run length as text, e.g. "3" for [3,4,5]; "" when empty.
     */
    public String getSlotCount() {
        if (timeSlots.size() > 0 && timeSlotsIndexes.size() > 0) {
            return String.valueOf(timeSlotsIndexes.size());
        }

        return "";
    }


}
