/*
 * Lists a patient's uploaded records as cards showing the upload date, time and description, and
 * reports a card tap as the row index through HistoryEventListener. The encounter-history adapter
 * creates one per bind with that encounter's uploads and turns the index into an image tap for its
 * host. `update` swaps the list and redraws.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.UploadRecord;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryUploadsAdapter extends RecyclerView.Adapter<PatientHistoryUploadsAdapter.UploadsHolder> {

    /**
     * Held by reference and read on every bind; update replaces it.
     */
    private ArrayList<UploadRecord> recordArrayList;
    private Context context;
    private HistoryEventListener eventListener;

    public PatientHistoryUploadsAdapter(ArrayList<UploadRecord> recordArrayList, Context context, HistoryEventListener eventListener) {
        this.recordArrayList = recordArrayList;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return recordArrayList.size();
    }

    @NonNull
    @Override
    public UploadsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_history_records, parent, false);
        return new UploadsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadsHolder holder, int position) {
        UploadRecord uploadRecord = recordArrayList.get(position);

        // A null date blanks both texts so a recycled holder does not keep an earlier record's
        // values.
        if (uploadRecord.getDate() != null) {
            // The date and time are both shifted from UTC so they fall on the same local day.
            holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", uploadRecord.getDate(), "MM-dd-yyyy"));
            holder.txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", uploadRecord.getDate(), "hh:mm a"));
        } else {
            holder.txtDate.setText("");
            holder.txtTime.setText("");
        }
        // TextUtils.isEmpty treats null and empty alike, so either case clears the description for
        // the same recycling reason.
        if (!TextUtils.isEmpty(uploadRecord.getDescription()))
            holder.txtVwData.setText(uploadRecord.getDescription());
        else
            holder.txtVwData.setText("");

        holder.cardUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; the caller maps it back into its own
                // copy of the list.
                eventListener.onImageTapped(position);
            }
        });
    }

    public interface HistoryEventListener{
        void onImageTapped(int position);
    }

    /**
     * Unlike the encounter-history update, this one notifies, so visible rows redraw at once.
     */
    public void update(ArrayList<UploadRecord> recordArrayList) {
        this.recordArrayList = recordArrayList;
        notifyDataSetChanged();
    }

    public class UploadsHolder extends RecyclerView.ViewHolder {

        private TextView txtDate, txtTime, txtVwData;
        private CardView cardUpload;

        public UploadsHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtVwData = itemView.findViewById(R.id.txtVwData);
            cardUpload = itemView.findViewById(R.id.cardUpload);
        }
    }
}
