/*
 * Lists visit reasons as checkboxes and keeps each box's state in its SpinnerPreset, so the caller
 * reads the choices back through isSelected on its own list rather than through a callback.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.SpinnerPreset;

import java.util.ArrayList;

public class ReasonForVisitAdapter extends RecyclerView.Adapter<ReasonForVisitAdapter.ReasonHolder> {
    private Context context;
    private ArrayList<SpinnerPreset> spinnerPresetsArray;

    public ReasonForVisitAdapter(Context context, ArrayList<SpinnerPreset> spinnerPresetsArray) {
        this.context = context;
        this.spinnerPresetsArray = spinnerPresetsArray;
    }

    @Override
    public int getItemCount() {
        return spinnerPresetsArray.size();
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_reason_for_visit, viewGroup, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(ReasonHolder viewHolder, int position) {
        // Holders are reused across rows, so the checked state and label are set from the model on
        // every bind rather than kept from a previous row.
        final SpinnerPreset present = spinnerPresetsArray.get(position);

        viewHolder.chkReason.setOnCheckedChangeListener(null);
        viewHolder.chkReason.setChecked(present.isSelected());
        viewHolder.chkReason.setText(present.getName());

        viewHolder.chkReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle writes straight into the preset object, which the caller's list
                // shares by reference.
                present.setSelected(b);
            }
        });
    }

    public void update(ArrayList<SpinnerPreset> spinnerPresetsArray) {
        // Selections live in the presets, so they come along with whatever list is passed in.
        this.spinnerPresetsArray = spinnerPresetsArray;
        notifyDataSetChanged();
    }

    public class ReasonHolder extends RecyclerView.ViewHolder {

        CheckBox chkReason;

        public ReasonHolder(View itemView) {
            super(itemView);
            chkReason = itemView.findViewById(R.id.chkReason);
        }
    }
}
