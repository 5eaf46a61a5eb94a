/*
 * Shows a list of MissCallUser entries as numbered rows, each row one TextView with the sender
 * name. DoctorsListAdapter.updateQueueList creates a new instance for each queue list and sets it
 * on a doctor row's nested RecyclerView. This adapter keeps the list it was given and has no
 * method to replace it.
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
import com.bravevel.caretel.models.MissCallUser;

import java.util.ArrayList;

public class DoctorQueueListAdapter extends RecyclerView.Adapter<DoctorQueueListAdapter.QueueHOlder> {

    private ArrayList<MissCallUser> missCallUsers;
    private Context context;

    public DoctorQueueListAdapter(Context context, ArrayList<MissCallUser> missCallUsersList) {
        this.context = context;
        this.missCallUsers = missCallUsersList;
    }
    @Override
    public int getItemCount() {
        // The count comes straight from the constructor's list, so a null list throws here.
        return missCallUsers.size();
    }

    @NonNull
    @Override
    public QueueHOlder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_queue, parent, false);
        return new QueueHOlder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QueueHOlder holder, int position) {
        MissCallUser callUser = missCallUsers.get(position);
        // Positions are zero-based, so numbering starts at 1: position 0 with sender "Sam" shows
        // "1. Sam".
        int pos = position + 1;
        holder.txtName.setText(pos+ ". "+callUser.getSenderName());

    }

    public class QueueHOlder extends RecyclerView.ViewHolder {
        private TextView txtName;

        public QueueHOlder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
