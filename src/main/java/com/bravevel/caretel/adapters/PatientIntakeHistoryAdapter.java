/*
 * Lists intake form submissions with their creation date, time and form name. Tapping a row opens
 * the stored file in PdfDownloaderActivity, but only when the file is a PDF. update swaps the list
 * and redraws all rows.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;
import com.bravevel.caretel.models.Intake;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientIntakeHistoryAdapter extends RecyclerView.Adapter<PatientIntakeHistoryAdapter.IntakeHistoryHolder> {


    private Context context;
    private ArrayList<Intake> visitsArray;

    public PatientIntakeHistoryAdapter(Context context, ArrayList<Intake> visits) {
        this.context = context;
        this.visitsArray = visits;
    }

    @Override
    public int getItemCount() {
        return visitsArray.size();
    }

    @Override
    public IntakeHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.intake_history_item, parent, false);
        return new IntakeHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(IntakeHistoryHolder holder, int position) {
        final Intake visit = visitsArray.get(position);

        // Both labels come from the same created-at string: a date-only pattern is used for the
        // date and a full date-time pattern for the time.
        holder.txtViewDate.setText(Utils.convertDate("yyyy-MM-dd", visit.getCreatedat(), "dd-MM-yyyy"));
        holder.textTime.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss", visit.getCreatedat(), "hh:mm a"));

        // Made visible on every bind, so the form-type line shows on every row, recycled or not.
        holder.layout_formtype.setVisibility(View.VISIBLE);
        holder.text_formtype.setText(visit.getFormname());
        holder.cardViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type comes from the file path through Utils.getMimeType; for any type not
                // containing application/pdf the tap does nothing.
                if(Utils.getMimeType(visit.getFilepath()).contains("application/pdf")) {
                    // The file path is passed unchanged under the "pdf_view_url" extra, using the
                    // adapter's context to start the activity.
                    context.startActivity(new Intent(context, PdfDownloaderActivity.class).putExtra("pdf_view_url", visit.getFilepath()));
                }
            }
        });
    }

    /**
     * The constructor looks up the date, time, card, form-name label and its layout; those are the
     * views onBindViewHolder fills.
     */
    public class IntakeHistoryHolder extends RecyclerView.ViewHolder {
        private TextView txtViewDate;
        private LinearLayout layout_doctor;
        private TextView txtViewDoctorName;
        private TextView txtViewVisitType;
        private TextView textTime;
        private CardView cardViewLayout;
        private TextView text_formtype;
        private LinearLayout layout_formtype;

        public IntakeHistoryHolder(View v) {
            super(v);
            this.txtViewDate = (TextView) v.findViewById(R.id.txtViewDate);
            this.textTime = (TextView) v.findViewById(R.id.text_time);
            this.cardViewLayout = (CardView) v.findViewById(R.id.cardViewLayout);
            this.text_formtype = (TextView) v.findViewById(R.id.text_formtype);
            this.layout_formtype = (LinearLayout) v.findViewById(R.id.layout_formtype);
        }
    }

    /**
     * Replaces the list and redraws all rows; the click listeners pick up the new items on rebind.
     */
    public void update(ArrayList<Intake> visitsArray) {
        this.visitsArray = visitsArray;
        this.notifyDataSetChanged();
    }
}
