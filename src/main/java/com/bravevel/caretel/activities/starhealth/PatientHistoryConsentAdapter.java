/*
 * Shows consent history in a RecyclerView, one row per ConsentHistory with its date and doctor
 * name. A tap on a row's download icon is passed to an OnEventListener with the row's adapter
 * position. The list is held by reference and swapped whole through update.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.ConsentHistory;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryConsentAdapter extends RecyclerView.Adapter<PatientHistoryConsentAdapter.ConsentHolder> {
    private OnEventListener onEventListener;
    private Context context;
    private ArrayList<ConsentHistory> consentHistoryArrayList;

    public PatientHistoryConsentAdapter(ArrayList<ConsentHistory> consentHistoryArrayList, Context activity, OnEventListener onEventListener) {
        this.context = activity;
        this.onEventListener = onEventListener;
        this.consentHistoryArrayList = consentHistoryArrayList;
    }

    @Override
    public ConsentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View listItem = layoutInflater.inflate(R.layout.item_history_consent, parent, false);
        return new ConsentHolder(listItem);
    }


    @Override
    public void onBindViewHolder(ConsentHolder holder, int position) {
        ConsentHistory consent = consentHistoryArrayList.get(position);
        // The pattern letters follow SimpleDateFormat: the input uses 24-hour HH in year-month-day
        // order, and the output uses 12-hour hh with an AM/PM marker in month-day-year order.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", consent.getConsentDateTime(), "MM-dd-yyyy hh:mm a"));
        holder.txtDocName.setText(consent.getDoctorName());

        // Only the bound index is passed, so the listener must resolve it against the same list
        // this adapter holds.
        holder.btnDwnldPrescription.setOnClickListener(dwnldPrescription -> {
            onEventListener.onConsentDownloadItemTapped(position);

        });
    }


    @Override
    public int getItemCount() {
        return consentHistoryArrayList.size();
    }

    /**
     * Replaces the list reference rather than copying it, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void update(ArrayList<ConsentHistory> consentHistoryArrayList) {
        this.consentHistoryArrayList = consentHistoryArrayList;
        notifyDataSetChanged();
    }

    /**
     * Callback for a tapped download icon; pos is the adapter position of that row.
     */
    public interface OnEventListener {
        void onConsentDownloadItemTapped(int pos);
    }


    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder only sets text
     * and listeners.
     */
    public class ConsentHolder extends RecyclerView.ViewHolder {

        private TextView txtDate, txtDocName;
        private ImageView btnDwnldPrescription;
        private CardView cardView;

        public ConsentHolder(View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txtDate);
            txtDocName = itemView.findViewById(R.id.txtDocName);
            cardView = itemView.findViewById(R.id.cardView);
            btnDwnldPrescription = itemView.findViewById(R.id.btnDwnldPrescription);


        }
    }
}
