/*
 * Lists current problems as ICDCode rows that show only the title. Taps on each row's delete
 * button are reported to a ClickListener with the row's index. update replaces the held list and
 * rebinds every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.ICDCode;

import java.util.ArrayList;

public class IntakeCurrentProblemListAdapter extends RecyclerView.Adapter<IntakeCurrentProblemListAdapter.EventHolder> {

    private ArrayList<ICDCode> icdCodeArrayList;
    private ClickListener clickListener;

    public IntakeCurrentProblemListAdapter(ArrayList<ICDCode> icdCodeArrayList, ClickListener clickListener) {
        this.icdCodeArrayList = icdCodeArrayList;
        this.clickListener = clickListener;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new EventHolder(inflater.inflate(R.layout.list_item_intake_current_problem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        // The item is read through the holder's adapter position, while the delete listener
        // captures the position argument from this bind. The listener is replaced on each bind, so
        // recycled rows report their new index.
        final ICDCode thisIcd = icdCodeArrayList.get(holder.getAdapterPosition());

        holder.problemName.setText(thisIcd.getTitle());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onDeleteItemTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return icdCodeArrayList.size();
    }

    /**
     * Keeps the caller's list, not a copy. The new list must be non-null since getItemCount calls
     * size on it; notifyDataSetChanged then rebinds all rows.
     */
    public void update( ArrayList<ICDCode> icdCodeArrayList) {
        this.icdCodeArrayList = icdCodeArrayList;
        notifyDataSetChanged();
    }

    public class EventHolder extends RecyclerView.ViewHolder {

        private final LinearLayout problemLayout;
        private final TextView problemName;
        private final ImageButton deleteButton;

        public EventHolder(View view) {
            super(view);
            problemLayout = view.findViewById(R.id.problemLayout);
            deleteButton = view.findViewById(R.id.deleteButton);
            problemName = view.findViewById(R.id.problemName);
        }
    }

    /**
     * This is the only row callback; tapping the row itself reports nothing.
     */
    public interface ClickListener{
        void onDeleteItemTapped(int position);
    }
}
