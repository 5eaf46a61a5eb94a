/*
 * Shows a list of AlertModel rows, each with a seen or unseen icon, an HTML-rendered title and a
 * subject, and reports row taps by position through AlertEventListener. The list reference comes
 * from the constructor and can be replaced through update, which redraws every row. getItemCount
 * and onBindViewHolder both read that list. Read state comes from the seen-status string and sets
 * both the icon and the weight of the title.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.AlertModel;

import java.util.ArrayList;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertHolder> {

    ArrayList<AlertModel> alertArrayList;
    public interface AlertEventListener{
        void onAlertItemTapped(int position);
    }
    /**
     * Replaces the held list reference instead of copying its items, then redraws all rows, so
     * later changes to the passed list appear on the next bind.
     */
    public void update(ArrayList<AlertModel> alertArrayList){
        this.alertArrayList=alertArrayList;
        notifyDataSetChanged();
    }

    private Context context;
    private AlertEventListener alertEventListener;
    public AlertAdapter(Context context, ArrayList<AlertModel> alertArrayList, AlertEventListener alertEventListener) {
        this.context=context;
        this.alertArrayList=alertArrayList;
        this.alertEventListener=alertEventListener;

    }

    @Override
    public AlertAdapter.AlertHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.list_item_alert,parent,false);
        return new AlertHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertAdapter.AlertHolder holder, int position) {
        AlertModel alertModel=alertArrayList.get(position);

        // Only the exact string 1 counts as seen; any other value, including an empty string,
        // takes the unseen branch.
        String seen=alertModel.getSeenStatus();//1 means seen
        // Html.fromHtml renders markup in the title, so tags show as styling rather than as
        // literal text.
        holder.textAlertTitle.setText(Html.fromHtml(alertModel.getTitle()));
        holder.textAlertSubject.setText(alertModel.getSubject());
        if(seen.equals("1")){
            holder.imageAlertSeen.setImageDrawable(context.getDrawable(R.drawable.ic_alert_seen));
            // Building a NORMAL variant from the current typeface clears bold that the unseen
            // branch may have left on a recycled holder.
            holder.textAlertTitle.setTypeface(Typeface.create(holder.textAlertTitle.getTypeface(), Typeface.NORMAL));
        }else{
            holder.imageAlertSeen.setImageDrawable(context.getDrawable(R.drawable.ic_alert_unseen));
            holder.textAlertTitle.setTypeface(holder.textAlertTitle.getTypeface(), Typeface.BOLD);
        }

        // The tap reports the position captured at this bind, which the listener uses as an index
        // into the list.
        holder.layoutAlertItem.setOnClickListener(v -> alertEventListener.onAlertItemTapped(position));

    }

    @Override
    public int getItemCount() {
        return alertArrayList.size();


    }

    /**
     * Looks up the four row views once when a row is inflated, so binding only sets content and
     * listeners.
     */
    public class AlertHolder extends RecyclerView.ViewHolder {

        private ImageView imageAlertSeen;
        private TextView textAlertTitle;
        private TextView textAlertSubject;
        private RelativeLayout layoutAlertItem;
        public AlertHolder(@NonNull View itemView) {
            super(itemView);
            this.imageAlertSeen=itemView.findViewById(R.id.img_alert);
            this.textAlertTitle=itemView.findViewById(R.id.txtVw_alerttitle);
            this.textAlertSubject=itemView.findViewById(R.id.txtVw_alertsub);
            this.layoutAlertItem=itemView.findViewById(R.id.layoutAlertItem);

        }
    }
}
