/*
 * Lists pending appointment requests, showing the doctor name, patient name and speciality in each
 * row. Taps on the cancel control go back through EventClickListeners with the row position. The
 * adapter holds the caller's list reference, set at construction and swapped by update, which
 * redraws every row. The doctor and speciality heading labels switch to alternate strings when the
 * utility country code is US.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class AppointmentsRequestAdapter extends RecyclerView.Adapter<AppointmentsRequestAdapter.RequestHolder> {

    private ArrayList<MemberAppointment> appointmentRequestArray;

    private Context context;
    private EventClickListeners clickListeners;
    public interface EventClickListeners{
        void onRequestCancelTapped(int position);
    }
    public AppointmentsRequestAdapter(Context context, ArrayList<MemberAppointment> appointmentArray, EventClickListeners clickListeners) {
        this.context = context;
        this.clickListeners=clickListeners;
        this.appointmentRequestArray= appointmentArray;
    }
    @Override
    public RequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.list_item_appointment_request,parent,false);
        return new RequestHolder(view);
    }

    @Override
    public void onBindViewHolder(RequestHolder holder, int position) {
        MemberAppointment dataClass= appointmentRequestArray.get(position);

        // contentEquals matches US exactly; for any other code the two label views keep the text
        // they already have, which on a freshly inflated row is the layout's own.
        if (Utils.getCountryCode().contentEquals("US")){
            holder.txtDoc.setText(R.string.prov_Name);
            holder.txtSpec.setText(R.string.specialty_);
        }
        holder.txtDocName.setText(dataClass.getDoctorName());
        holder.textName.setText(dataClass.getPatientName()) ;
        holder.textSpeciality.setText(dataClass.getSpeciality());
        // A new listener is set on every bind, so a recycled holder reports the position it was
        // last bound to rather than an earlier one.
        holder.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListeners.onRequestCancelTapped(position);
            }
        });
    }
   /**
    * Swaps in the given list reference without copying and redraws all rows; the item count then
    * follows the new list.
    */
   public void update(ArrayList<MemberAppointment> appointmentRequestArray) {
        this.appointmentRequestArray = appointmentRequestArray;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return appointmentRequestArray.size();
    }

    /**
     * Finds each row view once at inflation; the cancel control is read from the btnCancel id.
     */
    public class RequestHolder extends RecyclerView.ViewHolder  {

        private TextView textName;
        private TextView txtDoc;
        private TextView txtSpec;
        private TextView txtDocName;
        private TextView textSpeciality;
        private TextView txtStatus;
        private TextView txtCancel;
        public RequestHolder(@NonNull View itemView) {
            super(itemView);
            this.textName = (TextView) itemView.findViewById(R.id.textName);
            this.txtDoc = (TextView) itemView.findViewById(R.id.txtDoc);
            this.txtSpec = (TextView) itemView.findViewById(R.id.textSpec);
            this.txtDocName = (TextView) itemView.findViewById(R.id.txtDocName);
            this.textSpeciality = (TextView) itemView.findViewById(R.id.textSpeciality);
            this.txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            this.txtCancel = (TextView) itemView.findViewById(R.id.btnCancel);
        }

    }

}
