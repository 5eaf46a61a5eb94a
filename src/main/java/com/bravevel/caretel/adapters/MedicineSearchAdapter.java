/*
 * Backs an AdapterView with medicine search results, showing each Medicine's name and chemical
 * name and reporting a row tap through Events with that Medicine. getView reuses convertView when
 * one is supplied and otherwise inflates item_medicine. It then looks up the three child views on
 * every call. getCount, getItem and getView all read the public data list directly.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Medicine;

import java.util.ArrayList;

public class MedicineSearchAdapter extends BaseAdapter {
    public ArrayList<Medicine> data = new ArrayList<>();

    private Context mContext;
    Events events;

    public interface Events {
        void onItemTapped(Medicine medicine);

    }

    public MedicineSearchAdapter(Context context, ArrayList<Medicine> basicList, Events events) {
        mContext = context;
        data = basicList;
        this.events = events;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is built on each call and never stored on the view, so it only groups the
        // lookups below.
        final ViewHolder holder = new ViewHolder();
        if (convertView == null) {

            // Inflated with no parent, so the root's XML layout params are not resolved against
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medicine, null);

        }
        holder.layoutMedicine = (LinearLayout) convertView.findViewById(R.id.layout_medicine);
        holder.medicineName = convertView.findViewById(R.id.medicineName);
        holder.chemicalName = convertView.findViewById(R.id.chemicalName);

        final Medicine medicine = data.get(position);
        holder.medicineName.setText(medicine.getMedicineName());
        // A null or empty chemical name shows the fixed placeholder text instead of a blank line.
        holder.chemicalName.setText(TextUtils.isEmpty(medicine.getChemicalName()) ? "Chemical Name NA" : medicine.getChemicalName());
        holder.layoutMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the Medicine object itself rather than a position, so the callback does
                // not depend on the list's later contents.
                events.onItemTapped(medicine);
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference only; no notifyDataSetChanged is called here.
     */
    public void update(ArrayList<Medicine> noteArrayList) {
        this.data = noteArrayList;

    }

    static class ViewHolder {

        LinearLayout layoutMedicine;
        TextView medicineName;
        TextView chemicalName;
    }


}
