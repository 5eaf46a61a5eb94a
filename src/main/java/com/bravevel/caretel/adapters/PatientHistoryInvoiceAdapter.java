/*
 * Lists uploaded invoices, each showing the date and time taken from its start time. Taps on a
 * card are reported to the listener by position. The owner replaces the data through update, which
 * redraws every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.InvoiceUploads;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryInvoiceAdapter extends RecyclerView.Adapter<PatientHistoryInvoiceAdapter.InvoiceHolder> {


    /**
     * Implemented by the owner; receives the row position of a tapped invoice card.
     */
    public interface OnEventListener {
        void onInVoiceImageTapped(int position);
    }

    private Context context;
    private ArrayList<InvoiceUploads> invoiceArrayList;
    private OnEventListener eventListener;

    /**
     * The list comes before the context here, unlike the other adapters' context-first order.
     */
    public PatientHistoryInvoiceAdapter(ArrayList<InvoiceUploads> invoiceArrayList, Context context, OnEventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
        this.invoiceArrayList = invoiceArrayList;
    }

    @Override
    public InvoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_invoice,
                parent, false);
        return new InvoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceHolder holder, int position) {


        // A null start time takes the else branch, and no conversion is attempted.
        final InvoiceUploads invoiceDetails = invoiceArrayList.get(position);
        if (invoiceDetails.getStartTime() != null) {
            // Date is converted from UTC and shown as "MM-dd-yyyy".
            holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", invoiceDetails.getStartTime(), "MM-dd-yyyy"));
            // Time is converted from UTC, like the date on the line above, so both show the same day.
            holder.txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", invoiceDetails.getStartTime(), "hh:mm a"));
        } else {
            // Blanking both fields when there is no start time keeps a recycled row from showing
            // another invoice's date and time.
            holder.txtDate.setText("");
            holder.txtTime.setText("");
        }
        // A new listener is set on each bind, so it reports the position of the row the card now
        // shows.
        holder.cardInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onInVoiceImageTapped(position);
            }
        });

    }
    /**
     * The constructor looks up the card, date, time and image views; onBindViewHolder fills the
     * date and time and listens on the card.
     */
    public class InvoiceHolder extends RecyclerView.ViewHolder {

        private CardView cardInvoice;
        private TextView txtDate;
        private TextView txtTime;
        private ImageView imageView;
        private TextView txtVwData;

        public InvoiceHolder(View v) {
            super(v);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtTime = (TextView) v.findViewById(R.id.txtTime);
            imageView = (ImageView) v.findViewById(R.id.file_path);
            cardInvoice = (CardView) v.findViewById(R.id.cardInvoice);


        }
    }

    @Override
    public int getItemCount() {
        return invoiceArrayList.size();
    }

    /**
     * Replaces the list wholesale and redraws all rows, with no per-item change notice.
     */
    public void update(ArrayList<InvoiceUploads> invoiceArrayList) {
        this.invoiceArrayList = invoiceArrayList;
        this.notifyDataSetChanged();
    }
}
