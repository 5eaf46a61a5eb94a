/*
 * RecyclerView adapter that inflates one list_item_alerts row per AlertsMessages entry in the list
 * it holds; the row count follows the list size, and update swaps in a new list and redraws every
 * row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.AlertsMessages;

import java.util.ArrayList;

public class AlertMessageAdapter extends RecyclerView.Adapter<AlertMessageAdapter.AlertHolder> {

    private Context context;
    private ArrayList<AlertsMessages> alertsMessagesArray;

    public AlertMessageAdapter(Context context, ArrayList<AlertsMessages> alertsMessagesArray) {
        this.context = context;
        this.alertsMessagesArray = alertsMessagesArray;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return alertsMessagesArray.size();
    }

    @Override
    public AlertHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_alerts, parent, false);
        return new AlertHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertHolder holder, int position) {

    }

    public class AlertHolder extends RecyclerView.ViewHolder {

        public AlertHolder(View itemView) {
            super(itemView);
        }
    }

    public void update(ArrayList<AlertsMessages> notificationsArray) {
        // Keeps the given list reference rather than copying it; notifyDataSetChanged rebinds all
        // rows since no per-item change is tracked.
        this.alertsMessagesArray = notificationsArray;
        notifyDataSetChanged();
    }
}
