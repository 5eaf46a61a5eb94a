/*
 * Lists organization names and highlights the row at selectedItem. A tap paints the tapped card
 * and passes its position to the listener without changing selectedItem. The earlier highlight
 * therefore stays until the owner calls updatePos or update, which repaint every row from the new
 * position.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Organizations;

import java.util.ArrayList;

public class OrganizationListAdapter extends RecyclerView.Adapter<OrganizationListAdapter.OrganizationHolder> {

    private Context context;
    private ArrayList<Organizations> organizationsArray;

    private OrganizationEventListener eventListener;

    public interface OrganizationEventListener {
        void onOrganizationTapped(int position);
    }

    /**
     * -1 marks no selection, since no row position equals it.
     */
    private int selectedItem = -1;

    public OrganizationListAdapter(Context context, int pos, ArrayList<Organizations> organizationsArray,
                                   OrganizationEventListener eventListener) {
        this.context = context;
        this.organizationsArray = organizationsArray;
        this.eventListener = eventListener;
        selectedItem = pos;
    }


    /**
     * Moves the highlight to pos and redraws every row so the old one clears.
     */
    public void updatePos(int pos) {
        this.selectedItem = pos;
        this.notifyDataSetChanged();
    }


    /**
     * Swaps in a new list and selection together, then redraws.
     */
    public void update(ArrayList<Organizations> organizationsArray, int position) {
        this.organizationsArray = organizationsArray;
        selectedItem = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return organizationsArray.size();
    }

    @Override
    public OrganizationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_organizations, parent, false);
        return new OrganizationHolder(view);
    }

    @Override
    public void onBindViewHolder(OrganizationHolder holder, int position) {
        // Colour is set on every bind, so a recycled card drops the highlight of the row it showed
        // before.
        holder.cardView.setCardBackgroundColor(selectedItem == position ?
                ContextCompat.getColor(context, R.color.sky_light) :
                ContextCompat.getColor(context, R.color.white));
        holder.txtTitle.setText(organizationsArray.get(position).getOrganizationName());

        // The listener gets the position captured at bind time; repainting other cards is left to
        // the listener's call back into updatePos or update.
        holder.cardView.setOnClickListener(v -> {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.sky_light));
            eventListener.onOrganizationTapped(position);
        });
    }

    public class OrganizationHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private CardView cardView;

        public OrganizationHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardView);
            txtTitle = v.findViewById(R.id.txtTitle);

        }
    }

}
