/*
 * Lists the sessions of an appointment series, one row per AppointmentSeries. Each row has a date
 * field, a time range and a button whose label, tint and action depend on whether a start time is
 * set. Taps on the date go to onDateItemTapped along with the tapped view. Taps on the button go
 * to onSessionItemTapped when there is no start time and to onEditItemTapped otherwise. The list
 * is held by reference and replaced through reset, which redraws all rows.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.AppointmentSeries;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class ApppointmentSeriesAdapter extends RecyclerView.Adapter<ApppointmentSeriesAdapter.SeriesHolder> {
    private Context context;
    /**
     * Every callback receives the row's adapter position; onDateItemTapped also receives the date
     * field that was tapped.
     */
    public interface AppointmentEventListener{
        void onSessionItemTapped(int position);
        void onEditItemTapped(int position);
        void onDeleteItemTapped(int position);
        void onDateItemTapped(int position, View v);// datePicker
    }
    private AppointmentEventListener appointmentEventListener;
    private ArrayList<AppointmentSeries> appointmentSeriesArray;

    public void reset(ArrayList<AppointmentSeries> appointmentSeriesArray){
        this.appointmentSeriesArray=appointmentSeriesArray;
        notifyDataSetChanged();
    }
    public ApppointmentSeriesAdapter(Context context, ArrayList<AppointmentSeries> appointmentSeriesArray, AppointmentEventListener appointmentEventListener){
        this.appointmentSeriesArray=appointmentSeriesArray;
        this.context=context;
        this.appointmentEventListener=appointmentEventListener;
    }

    @Override
    public int getItemCount() {
        return appointmentSeriesArray.size();
    }


    @Override
    public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.list_item_appointment_series,parent,false);
        return new SeriesHolder(view);
    }

    @Override
    public void onBindViewHolder( SeriesHolder holder, int position) {
        AppointmentSeries appointmentSeries=appointmentSeriesArray.get(position);

        holder.edtTextDate.setText(appointmentSeries.getAppointmentDate());
        // Session numbers are one-based, so the row at position 0 reads Session 1 Date :.
        holder.txtHeadData.setText("Session "+(position+1)+" Date :");

        // The range shows only when both start and end are non-empty; if either is missing, the
        // time text is cleared so a recycled row does not keep an older range.
        if(!TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom()) && !TextUtils.isEmpty(appointmentSeries.getAppointmentTimeTo())){
            String start=appointmentSeries.getAppointmentTimeFrom();
            String stop=appointmentSeries.getAppointmentTimeTo();

            // Each time is passed with the pattern pair HH:mm:ss and hh:mm a, naming a 24-hour
            // source and a 12-hour target with an AM or PM marker.
            start = Utils.convertDate("HH:mm:ss", start, "hh:mm a");
            stop = Utils.convertDate("HH:mm:ss", stop, "hh:mm a");
            holder.txtTime.setText(start+
                    " - "+ stop);

        }else{
            holder.txtTime.setText("");
        }
        // Label and tint test only the start time, so a row with a start but no end shows an empty
        // range yet still offers edit_time in the sky_blue1 tint.
        holder.btnEditTime.setText(TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom())?context.getResources().getString(R.string.session_time):context.getResources().getString(R.string.edit_time));
        holder.btnEditTime.setBackgroundTintList(TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom())?
                context.getResources().getColorStateList(R.color.colorAccent):context.getResources().getColorStateList(R.color.sky_blue1));
        holder.edtTextDate.setOnClickListener(v -> appointmentEventListener.onDateItemTapped(position,v));

        // The branch is decided at tap time from the same item and matches the label chosen above:
        // no start time means a new session time, otherwise an edit.
        holder.btnEditTime.setOnClickListener(v -> {
            if(TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom())){
                appointmentEventListener.onSessionItemTapped(position);
            }else{
                appointmentEventListener.onEditItemTapped(position);

            }
        });
    }

    public class SeriesHolder extends RecyclerView.ViewHolder {
        private EditText edtTextDate;
        private TextView txtTime;
        private TextView txtHeadData;
        private MaterialButton btnEditTime;

        public SeriesHolder(@NonNull View itemView) {
            super(itemView);
            this.edtTextDate = (EditText) itemView.findViewById(R.id.edtTextDate);
            this.txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            this.txtHeadData = (TextView) itemView.findViewById(R.id.txtHeadData);
            this.btnEditTime = (MaterialButton) itemView.findViewById(R.id.btnEditTime);

        }
    }
}
