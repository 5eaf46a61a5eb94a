/*
 * Lists OtherValue entries by name, each row with edit and delete buttons whose taps report the
 * row position to ClickListener. The caller owns the list: it is held by reference and read back
 * by position through get. update replaces it wholesale, which triggers a full rebind. get lets a
 * callback receiver turn a reported position into the OtherValue it refers to.
 */
package com.bravevel.caretel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.OtherValue;

import java.util.ArrayList;

public class OthersListAdapter extends RecyclerView.Adapter<OthersListAdapter.EventHolder> {

    private ArrayList<OtherValue> otherValueArrayList = new ArrayList<>();
    private ClickListener clickListener;

    public OthersListAdapter(ArrayList<OtherValue> otherValueArrayList,
                             ClickListener clickListener) {
        this.otherValueArrayList = otherValueArrayList;
        this.clickListener = clickListener;
    }

    /**
     * Both methods receive the position at which the row was last bound.
     */
    public interface ClickListener {
        void onEditItemTapped(int position);

        void onDeleteItemTapped(int position);
    }

    @androidx.annotation.NonNull
    @Override
    public EventHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_others, parent, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull EventHolder holder, int position) {
        OtherValue otherValue = otherValueArrayList.get(holder.getAdapterPosition());
        holder.name.setText(otherValue.getName());

        // Both button listeners are replaced on each bind, so a recycled holder reports the
        // position of the row it now shows.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEditItemTapped(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeleteItemTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return otherValueArrayList.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, refreshing the positions captured by the
     * button listeners.
     */
    public void update(ArrayList<OtherValue> otherValueArrayList) {
        this.otherValueArrayList = otherValueArrayList;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list, as ArrayList.get
     * does.
     */
    public OtherValue get(int pos) {
        return otherValueArrayList.get(pos);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class EventHolder extends RecyclerView.ViewHolder {
        private final LinearLayout problemLayout;
        private final ImageButton editButton;
        private final ImageButton deleteButton;
        private final TextView name;

        public EventHolder(@androidx.annotation.NonNull View view) {
            super(view);
            problemLayout = view.findViewById(R.id.problemLayout);
            editButton = view.findViewById(R.id.editButton);
            deleteButton = view.findViewById(R.id.deleteButton);
            name = view.findViewById(R.id.name);
        }
    }
}
