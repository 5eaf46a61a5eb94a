/*
 * Lists intake insurance entries, turning each priority id into a rank label. Each row also shows
 * plan, payer, service, contract and group numbers, subscriber name and date of birth. Taps on the
 * row, its delete button and its attachment button go to a ClickListener with the row's index.
 * update replaces the held list and rebinds every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.IntakeInsurance;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class IntakeInsuranceListAdapter extends RecyclerView.Adapter<IntakeInsuranceListAdapter.EventHolder> {

    private ArrayList<IntakeInsurance> intakeInsuranceArrayList;
    private ClickListener clickListener;

    public IntakeInsuranceListAdapter(ArrayList<IntakeInsurance> insuranceArrayList, ClickListener clickListener) {
        this.intakeInsuranceArrayList = insuranceArrayList;
        this.clickListener = clickListener;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new EventHolder(inflater.inflate(R.layout.list_item_intake_insurance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        // The item is read through the holder's adapter position. The three listeners below
        // capture the position argument, which is the index at bind time.
        final IntakeInsurance intakeInsurance = intakeInsuranceArrayList.get(holder.getAdapterPosition());

        // Priority ids 1, 2 and 3 map to Primary, Secondary and Tertiary, so an id of 2 shows
        // Secondary. Any other id leaves the label empty. The id must be non-null, because a
        // switch on a null String throws NullPointerException.
        String categoty="";
        switch (intakeInsurance.getPriorityId()){
            case "1":
                categoty = "Primary";
                break;
            case "2":
                categoty = "Secondary";
                break;
            case "3":
                categoty = "Tertiary";
                break;
        }
        holder.type.setText(categoty);
        holder.plan.setText(intakeInsurance.getPlanName());
        holder.payerName.setText(intakeInsurance.getPayerName());
        holder.serviceTypeCode.setText(intakeInsurance.getServiceName());
        holder.contractNO.setText(intakeInsurance.getContractNumber());
        holder.groupNo.setText(intakeInsurance.getGroupNumber());
        holder.subscribersName.setText(intakeInsurance.getSubscribersName());
        // An empty or null date shows a single space. Otherwise the stored value is passed to
        // Utils.convertDate with yyyy-MM-dd and MM-dd-yyyy as its patterns.
        holder.dob.setText(TextUtils.isEmpty(intakeInsurance.getDob())? " ": Utils.convertDate("yyyy-MM-dd",intakeInsurance.getDob(),"MM-dd-yyyy"));

        // All three listeners are reset on each bind, so a recycled holder reports only the row it
        // now shows.
        holder.insuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemTapped(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onDeleteItemTapped(position);
            }
        });

        holder.attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onAttachmentTapped(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return intakeInsuranceArrayList.size();
    }

    /**
     * Keeps the caller's list by reference, so it must be non-null because getItemCount calls size
     * on it. notifyDataSetChanged then rebinds all rows.
     */
    public void update( ArrayList<IntakeInsurance> intakeInsuranceArrayList) {
        this.intakeInsuranceArrayList = intakeInsuranceArrayList;
        notifyDataSetChanged();
    }

    public class EventHolder extends RecyclerView.ViewHolder {

        private final LinearLayout insuranceLayout;
        private final ImageButton deleteButton, attachmentButton;
        private final TextView type, plan, payerName, serviceTypeCode, contractNO, groupNo, subscribersName, dob;

        /**
         * Looks up every row view once per holder, so binding only sets text and listeners.
         */
        public EventHolder(View view) {
            super(view);
            insuranceLayout = view.findViewById(R.id.insuranceLayout);
            deleteButton = view.findViewById(R.id.deleteButton);
            attachmentButton = view.findViewById(R.id.attachmentButton);
            type = view.findViewById(R.id.type);
            plan = view.findViewById(R.id.plan);
            payerName = view.findViewById(R.id.payerName);
            serviceTypeCode = view.findViewById(R.id.serviceTypeCode);
            contractNO = view.findViewById(R.id.contractNO);
            groupNo = view.findViewById(R.id.groupNo);
            subscribersName = view.findViewById(R.id.subscribersName);
            dob = view.findViewById(R.id.dob);
        }
    }

    /**
     * onAttachmentTapped comes from the attachment button. All three callbacks receive the
     * bind-time index.
     */
    public interface ClickListener {
        void onItemTapped(int position);

        void onDeleteItemTapped(int position);

        void onAttachmentTapped(int position);
    }
}
