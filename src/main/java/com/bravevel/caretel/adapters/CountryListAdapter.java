/*
 * Lists CountryCodes entries in list_item_country rows, showing name and code. The position bound
 * to a tapped row goes to CountryCodeListener. update swaps the list and redraws every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.CountryCodes;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryHolder> {

    private Context context;
    private ArrayList<CountryCodes>  codesArrayList;
    private CountryCodeListener codeListener;


    /**
     * Receives the position that was bound to the tapped row.
     */
    public interface  CountryCodeListener{
        void onCountryCodeTapped(int pos);
    }

    public void update(ArrayList<CountryCodes> codesArrayList) {
        this.codesArrayList = codesArrayList;
        // The list is stored by reference, and notifyDataSetChanged rebinds all visible rows
        // against it.
        notifyDataSetChanged();
    }

    public CountryListAdapter(Context context, ArrayList<CountryCodes> codesArrayList,CountryCodeListener codeListener) {
        this.context = context;
        this.codesArrayList = codesArrayList;
        this.codeListener=codeListener;

    }


    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return codesArrayList.size();
    }

    @NonNull
    @Override
    public CountryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_country, parent, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryHolder holder, final int position) {
        CountryCodes countryCodes = codesArrayList.get(position);

        holder.txtCountry.setText(countryCodes.getName());
        holder.txtCountryCode.setText(countryCodes.getCode());
        // The whole row layout is the tap target. The lambda captures this bind's position and
        // replaces the previous listener, so a recycled holder reports its new row.
        holder.linearLayout.setOnClickListener((view)->{
            codeListener.onCountryCodeTapped(position);
        });
    }


    public class CountryHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private TextView  txtCountry,txtCountryCode;

        public CountryHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout=itemView.findViewById(R.id.linearLayout);
            txtCountry=itemView.findViewById(R.id.txtCountry);
            txtCountryCode=itemView.findViewById(R.id.txtCountryCode);


        }
    }
}
