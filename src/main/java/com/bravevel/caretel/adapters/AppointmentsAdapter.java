/*
 * Binds a list of MemberAppointment rows into list_item_appointments views for a RecyclerView,
 * showing the doctor, speciality and name, with the start date split into a date and a time. Four
 * status strings are each compared with the exact literal "true", and the results decide whether
 * the payment button, online call icon, reschedule control and cancel control appear. Taps go to
 * the EventClickListeners callback with only the row index. update swaps the whole list and
 * redraws every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class AppointmentsAdapter extends RecyclerView.Adapter<AppointmentsAdapter.AppointmentsHolder> {

    private Context context;
    private ArrayList<MemberAppointment>  appointmentsArray;
    private EventClickListeners clickListeners;
    /**
     * Each callback gets the position the row had at its last bind, not a live adapter position.
     */
    public interface  EventClickListeners{
        void onPaymentTapped(int pos);
          void onCallTapped(int pos);
          void onRescheduleTapped(int pos);
           void onCancelTapped(int pos);
    }

    public AppointmentsAdapter(Context context, ArrayList<MemberAppointment> appointmentsArray,EventClickListeners clickListeners) {
        this.context = context;
        this.appointmentsArray = appointmentsArray;
        this.clickListeners=clickListeners;
    }


    @Override
    public int getItemCount() {
        // The list given to the constructor or to update must not be null, because its size is
        // read here without a check.
        return appointmentsArray.size();
    }

    @NonNull
    @Override
    public AppointmentsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_appointments, parent, false);
        return new AppointmentsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentsHolder holder, final int position) {

        MemberAppointment appointment = appointmentsArray.get(position);

        //Assign Data to Holder variables
        holder.txtDocName.setText(appointment.getDoctorName());
        holder.textSpeciality.setText(appointment.getSpeciality());
        holder.textName.setText(appointment.getName());
        // The same start-date string is parsed with the pattern yyyy-MM-dd HH:mm:ss twice. One
        // result is written as month-day-year and the other as a 12-hour time with an AM/PM
        // marker.
        holder.textDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointment.getStarDate(), "MM-dd-yyyy"));
        holder.textTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointment.getStarDate(),"hh:mm a"));
        // The payment button shows for any non-empty status other than exactly "true", such as
        // "false" or "TRUE", because contentEquals is case-sensitive. It is hidden for "true", for
        // an empty string and for null.
        if(!TextUtils.isEmpty(appointment.getPaymentStatus())){
            holder.btnPayment.setVisibility(appointment.getPaymentStatus().contentEquals("true")?View.GONE:View.VISIBLE);
        }else {
            holder.btnPayment.setVisibility(View.GONE);
        }

        // This is the reverse of the payment rule: the online call icon shows only when the status
        // is exactly "true".
        if(!TextUtils.isEmpty(appointment.getActiveStatus())){
            holder.imgCallOnline.setVisibility(appointment.getActiveStatus().contentEquals("true")?View.VISIBLE:View.GONE);
        }else {
            holder.imgCallOnline.setVisibility(View.GONE);
        }
        // The listener captures the final position from this bind, and is replaced on every bind
        // so a recycled holder reports its new row.
        holder.btnPayment.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                clickListeners.onPaymentTapped(position);
            }
        });
        //Online tap event listener
        holder.imgCallOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListeners.onCallTapped(position);
            }
        });

        // The reschedule listener is attached only when the control is shown. A GONE view takes no
        // clicks, so a listener left over from an earlier row is never reached.
        if(!TextUtils.isEmpty(appointment.getRescheduleStatus()) && appointment.getRescheduleStatus().contentEquals("true")){
            holder.btnReSchedule.setVisibility(View.VISIBLE);
            holder.btnReSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListeners.onRescheduleTapped(position);
                }
            });
        }else {
            holder.btnReSchedule.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(appointment.getCancelStatus()) && appointment.getCancelStatus().contentEquals("true")){
            holder.btnCancel.setVisibility(View.VISIBLE);
            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListeners.onCancelTapped(position);
                }
            });
        }else {
            holder.btnCancel.setVisibility(View.GONE);
        }
    }


    /**
     * The list reference itself is stored, not a copy. notifyDataSetChanged then rebinds all
     * visible rows.
     */
    public void update(ArrayList<MemberAppointment>  appointments){
        this.appointmentsArray = appointments;
        notifyDataSetChanged();
    }


    /**
     * Looks up every child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    public class AppointmentsHolder extends RecyclerView.ViewHolder {

        private TextView txtDocName,textName,textTime,textSpeciality, textDate;
        private LinearLayout layoutReset;
        private MaterialButton btnPayment;
        /**
         * Reschedule and cancel are plain TextViews that act as buttons only through the click
         * listeners set in onBindViewHolder.
         */
        private TextView btnReSchedule,btnCancel;
        private ImageView imgCallOnline;

        public AppointmentsHolder(@NonNull View itemView) {
            super(itemView);
            txtDocName = itemView.findViewById(R.id.txtDocName);
            textName = itemView.findViewById(R.id.textName);
            textTime = itemView.findViewById(R.id.textTime);
            textSpeciality = itemView.findViewById(R.id.textSpeciality);
            textDate = itemView.findViewById(R.id.textDate);

            imgCallOnline = itemView.findViewById(R.id.imgCallOnline);
            btnPayment = itemView.findViewById(R.id.btnPayment);

            btnReSchedule = itemView.findViewById(R.id.btnReSchedule);
            btnCancel = itemView.findViewById(R.id.btnCancel);

            layoutReset = itemView.findViewById(R.id.layoutReset);
        }
    }
}
