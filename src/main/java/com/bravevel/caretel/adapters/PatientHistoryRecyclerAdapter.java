/*
 * Shows a patient's encounter history as cards. Each card has a date, time, doctor and speciality,
 * plus an accordion body with collapsible sections for vitals, uploads, orders and medication.
 * Only one card is expanded at a time: isExpandedPos holds its index, and each header tap rewrites
 * it and rebinds every row. Section toggles instead flip flags on the view holder and change
 * visibility directly, without a rebind. Each card nests an uploads list and a medication list,
 * both built afresh on every bind. Taps on them, on the lab and radiology cards and on the
 * download area go to OnEventListeners together with the card's position.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.models.PatientVitalHead;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryRecyclerAdapter extends RecyclerView.Adapter<PatientHistoryRecyclerAdapter.PatientHistoryViewHolder> {
    private ArrayList<PatientHistory> historyArrayList;
    /**
     * Index of the one expanded card, or -1 when none is; the header click handler writes it and
     * onBindViewHolder reads it.
     */
    private int isExpandedPos = -1;
    private Context context;
    /**
     * Receives every tap this adapter forwards, whether from its own views or relayed from the
     * nested lists.
     */
    private OnEventListeners onEventListeners;

    public PatientHistoryRecyclerAdapter(ArrayList<PatientHistory> historyArrayList, Context context, OnEventListeners onEventListeners) {
        this.context = context;
        this.historyArrayList = historyArrayList;
        this.onEventListeners = onEventListeners;
    }

    @Override
    public int getItemCount() {
        return historyArrayList.size();
    }

    @NonNull
    @Override
    public PatientHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, while drawables and nested layout managers use the
        // context field.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_patient_history, parent, false);
        return new PatientHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PatientHistoryViewHolder holder, int position) {
        PatientHistory patientHistory = historyArrayList.get(position);
        // Date and time come from the same encounter timestamp, split into an MM-dd-yyyy text and
        // a 12-hour hh:mm a text.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", patientHistory.getEncounterDate(), "MM-dd-yyyy"));
        holder.txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", patientHistory.getEncounterDate(), "hh:mm a"));
        holder.txtDoctorName.setText(patientHistory.getDoctorName());
        holder.txtDoctorPosition.setText(patientHistory.getSpeciality());

        // The nested callbacks close over this card's position, so the host gets both indexes; for
        // example, the third upload on card 1 gives onImageItemTapped(1, 2).
        PatientHistoryUploadsAdapter uploadsAdapter = new PatientHistoryUploadsAdapter(patientHistory.getUploadHistory(), context, new PatientHistoryUploadsAdapter.HistoryEventListener() {
            @Override
            public void onImageTapped(int selectedPos) {
                onEventListeners.onImageItemTapped(position, selectedPos);
            }
        });
        holder.recyclerVwUploads.setAdapter(uploadsAdapter);

        PatientHistoryMedicationAdapter medicationAdapter = new PatientHistoryMedicationAdapter(context, patientHistory.getMedicationArrayList(),
                new PatientHistoryMedicationAdapter.OnEventListener() {
                    @Override
                    public void onItemTapped(int selectPosition) {
                        onEventListeners.onShowMedicationTapped(position, selectPosition);
                    }
                });
        holder.recyclerVwMedication.setAdapter(medicationAdapter);

        // The down arrow is set first because the holder may have been recycled from an expanded
        // row; the expanded branch then swaps in the up arrow.
        holder.imgArrowDown.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_blue));

        // Vitals are filled only for the expanded card, so collapsed cards never read the vital
        // lists.
        if (isExpandedPos == position) {
            holder.isExpanded = true;
            holder.layout_hidden.setVisibility(View.VISIBLE);
            holder.imgArrowDown.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_blue));
            // Each vital shows only the first entry of its list; an empty list leaves that value
            // and unit text untouched.
            PatientVitalHead history = patientHistory.getPatientVitalHead();
            if (history.getWeightList().size() > 0) {
                holder.txtWeight.setText(history.getWeightList().get(0).getVitalValue());
                holder.txtWeightUnit.setText(history.getWeightList().get(0).getVitalUnit());
            }
            if (history.getHeightList().size() > 0) {
                holder.txtHeight.setText(history.getHeightList().get(0).getVitalValue());
                holder.txtHeightUnit.setText(history.getHeightList().get(0).getVitalUnit());
            }
            if (history.getBpList().size() > 0) {
                holder.txtBP.setText(history.getBpList().get(0).getVitalValue());
                holder.txtBPUnit.setText(history.getBpList().get(0).getVitalUnit());
            }
            if (history.getTemperatureList().size() > 0) {
                holder.txtTemparature.setText(history.getTemperatureList().get(0).getVitalValue());
                holder.txtTemparatureUnit.setText(history.getTemperatureList().get(0).getVitalUnit());
            }
            if (history.getPulseList().size() > 0) {
                holder.txtPulse.setText(history.getPulseList().get(0).getVitalValue());
                holder.txtPulseUnit.setText(history.getPulseList().get(0).getVitalUnit());
            }
            if (history.getGlucoseList().size() > 0) {
                holder.txtGlucose.setText(history.getGlucoseList().get(0).getVitalValue());
                holder.txtGlucoseUnit.setText(history.getGlucoseList().get(0).getVitalUnit());
            }
        } else {
            // Collapsed rows only hide the body; the arrow was already reset to the down icon
            // above.
            holder.isExpanded = false;
            holder.layout_hidden.setVisibility(View.GONE);
        }

        // Toggles the single expanded card. Example: card 2 is expanded and card 5 is tapped, so
        // isExpandedPos becomes 5 and the rebind collapses card 2. Tapping card 5 again sets -1
        // and leaves every card collapsed.
        holder.layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.isExpanded) {
                    holder.isExpanded = false;
                    isExpandedPos = -1;
                } else {
                    holder.isExpanded = true;
                    isExpandedPos = position;
                }
                // A full rebind is needed because another row, possibly off screen, may have to
                // collapse.
                notifyDataSetChanged();
            }
        });

        // Casts context to PatientHistoryActivity, so this adapter must be built with that
        // activity as its context.
        holder.btnCheifComplaints.setOnClickListener(view -> {
            ((PatientHistoryActivity) context).showToast("This feature is under development");
        });

        holder.btnVitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility is chosen from the flag before it flips. When the flag is false, the
                // section is shown, the flag becomes true and the icon switches to
                // ic_remove_white.
                holder.layoutVitalsHistory.setVisibility(holder.vitalExpanded ? View.GONE : View.VISIBLE);
                holder.vitalExpanded = !holder.vitalExpanded;
                holder.imgDown2.setImageDrawable(holder.vitalExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_remove_white) : ContextCompat.getDrawable(context, R.drawable.ic_add));
            }
        });
        holder.btnUploads.setOnClickListener(view -> {
            // With uploads present the list is toggled; with a null or empty list the no-data text
            // is toggled instead, and both cases share the same flag.
            if (patientHistory.getUploadHistory() != null && patientHistory.getUploadHistory().size() != 0) {
                holder.recyclerVwUploads.setVisibility(holder.uploadExpanded ? View.GONE : View.VISIBLE);
            } else
                holder.txtNoDataUploads.setVisibility(holder.uploadExpanded ? View.GONE : View.VISIBLE);

            holder.uploadExpanded = !holder.uploadExpanded;
            holder.imgDown5.setImageDrawable(holder.uploadExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_remove_white) : ContextCompat.getDrawable(context, R.drawable.ic_add));
        });

        holder.btnOrders.setOnClickListener(view -> {
            // Orders toggle the whole orders layout regardless of content.
            holder.layoutOrders.setVisibility(holder.orderExpanded ? View.GONE : View.VISIBLE);
            holder.orderExpanded = !holder.orderExpanded;
            holder.imgDown3.setImageDrawable(holder.orderExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_remove_white) : ContextCompat.getDrawable(context, R.drawable.ic_add));
        });

        holder.btnMedication.setOnClickListener(view -> {
            // Same pattern as uploads: the medication list is toggled when it has entries,
            // otherwise the no-data text.
            if (patientHistory.getMedicationArrayList() != null && patientHistory.getMedicationArrayList().size() != 0) {
                holder.recyclerVwMedication.setVisibility(!holder.medicationExpanded ? View.VISIBLE : View.GONE);
            } else {
                holder.txtNoDataMedication.setVisibility(!holder.medicationExpanded ? View.VISIBLE : View.GONE);
            }
            holder.medicationExpanded = !holder.medicationExpanded;
            holder.imgDown4.setImageDrawable(holder.medicationExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_remove_white) : ContextCompat.getDrawable(context, R.drawable.ic_add));
        });

        // The first argument tells the host which kind was tapped: 0 for lab, 1 for radiology.
        holder.cardViewLab.setOnClickListener(view -> {
            onEventListeners.onLabRadiologyItemTapped(0, position);
        });
        holder.cardViewRadiology.setOnClickListener(view -> {
            onEventListeners.onLabRadiologyItemTapped(1, position);
        });
        
        // Forwards only the card position; the host decides what to download for that encounter.
        holder.layoutDownload.setOnClickListener(view -> onEventListeners.onVitalEncounterDownloadTapped(position));
    }

    public interface OnEventListeners {
        void onImageItemTapped(int position, int selectedPosition);

        void onShowMedicationTapped(int position, int selectedPosition);

        void onLabRadiologyItemTapped(int type, int position);

        void onVitalEncounterDownloadTapped(int position);
    }

    /**
     * Only swaps the backing list, without a notify call; rows change on the next rebind, such as
     * the one a header tap triggers.
     */
    public void update(ArrayList<PatientHistory> historyArrayList) {
        this.historyArrayList = historyArrayList;
    }

    class PatientHistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutDown;
        private TextView txtDoctorName, txtDate, txtTime;
        private LinearLayout layout_hidden;
        /**
         * Per-holder toggle flags. isExpanded mirrors isExpandedPos for this row at bind time; the
         * others follow the section button taps, and onBindViewHolder does not touch them.
         */
        private boolean isExpanded = false, isExpandedVitals = false, vitalExpanded = false, uploadExpanded = false, orderExpanded = false, medicationExpanded = false;
        private ImageView imgArrowDown;
        private RelativeLayout layoutVitalsHistory;
        private TextView txtDoctorPosition;
        private CardView btnCheifComplaints, btnVitals, btnOrders, btnMedication, btnUploads;
        private TextView txtHeight, txtWeight, txtBP, txtTemparature, txtPulse, txtGlucose;
        private TextView txtHeightUnit, txtWeightUnit, txtBPUnit, txtTemparatureUnit, txtPulseUnit, txtGlucoseUnit;
        private ImageView imgDown1, imgDown2, imgDown3, imgDown4, imgDown5;
        private TextView txtNoDataMedication, txtNoDataUploads;
        private RecyclerView recyclerVwUploads, recyclerVwMedication;
        private LinearLayout layoutOrders;
        private CardView cardViewLab, cardViewRadiology;
        private RelativeLayout layoutDownload;

        public PatientHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutDown = itemView.findViewById(R.id.layoutDown);
            txtDoctorName = itemView.findViewById(R.id.txtDoctorName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            layout_hidden = itemView.findViewById(R.id.layout_hidden);
            imgArrowDown = itemView.findViewById(R.id.imgArrowDown);
            layoutVitalsHistory = itemView.findViewById(R.id.layoutVitalsHistory);
            txtDoctorPosition = itemView.findViewById(R.id.txtDoctorPosition);
            btnCheifComplaints = itemView.findViewById(R.id.btnCheifComplaints);
            btnVitals = itemView.findViewById(R.id.btnVitals);
            btnOrders = itemView.findViewById(R.id.btnOrders);
            btnMedication = itemView.findViewById(R.id.btnMedication);
            btnUploads = itemView.findViewById(R.id.btnUploads);
            txtHeight = itemView.findViewById(R.id.txtHeight);
            txtWeight = itemView.findViewById(R.id.txtWeight);
            txtBP = itemView.findViewById(R.id.txtBP);
            txtTemparature = itemView.findViewById(R.id.txtTemparature);
            txtPulse = itemView.findViewById(R.id.txtPulse);
            txtGlucose = itemView.findViewById(R.id.txtGlucose);

            txtHeightUnit = itemView.findViewById(R.id.txtHeightUnit);
            txtWeightUnit = itemView.findViewById(R.id.txtWeightUnit);
            txtBPUnit = itemView.findViewById(R.id.txtBPUnit);
            txtTemparatureUnit = itemView.findViewById(R.id.txtTemparatureUnit);
            txtPulseUnit = itemView.findViewById(R.id.txtPulseUnit);
            txtGlucoseUnit = itemView.findViewById(R.id.txtGlucoseUnit);

            imgDown1 = itemView.findViewById(R.id.imgDown1);
            imgDown2 = itemView.findViewById(R.id.imgDown2);
            imgDown3 = itemView.findViewById(R.id.imgDown3);
            imgDown4 = itemView.findViewById(R.id.imgDown4);
            imgDown5 = itemView.findViewById(R.id.imgDown5);

            txtNoDataMedication = itemView.findViewById(R.id.txtNoDataMedication);
            txtNoDataUploads = itemView.findViewById(R.id.txtNoDataUploads);

            recyclerVwUploads = itemView.findViewById(R.id.recyclerVwUploads);
            // Layout managers are set once per holder; the inner class reads the adapter's context
            // field for them.
            recyclerVwUploads.setLayoutManager(new LinearLayoutManager(context));
            recyclerVwUploads.setHasFixedSize(true);

            recyclerVwMedication = itemView.findViewById(R.id.recyclerVwMedication);
            recyclerVwMedication.setLayoutManager(new LinearLayoutManager(context));
            recyclerVwMedication.setHasFixedSize(true);

            layoutOrders = itemView.findViewById(R.id.layoutOrders);

            cardViewLab = itemView.findViewById(R.id.cardViewLab);
            cardViewRadiology = itemView.findViewById(R.id.cardViewRadiology);
            layoutDownload = itemView.findViewById(R.id.layoutDownload);
        }
    }
}
