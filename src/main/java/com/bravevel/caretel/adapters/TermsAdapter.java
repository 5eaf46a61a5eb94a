/*
 * Shows terms-and-conditions sections as tappable header cards and reports which card was tapped
 * through EventListener. The tapped card is identified by the holder's current adapter position,
 * and update replaces the whole list when new sections arrive.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.TermsAndCondition;

import java.util.ArrayList;

public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermsHolder> {
    private Context context;
    private ArrayList<TermsAndCondition> termsAndConditionArrayList;
    private EventListener eventListener;

    public TermsAdapter(Context context, ArrayList<TermsAndCondition> termsAndConditionArrayList, EventListener eventListener) {
        this.context = context;
        this.termsAndConditionArrayList = termsAndConditionArrayList;
        this.eventListener = eventListener;
    }

    public void update(ArrayList<TermsAndCondition> termsAndConditionArrayList) {
        // Keeps the given list by reference, so later changes the caller makes to it show up on
        // the next notify.
        this.termsAndConditionArrayList = termsAndConditionArrayList;
        notifyDataSetChanged();
    }

    @Override
    public TermsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_termscondition, viewGroup, false);
        return new TermsHolder(view);
    }

    @Override
    public void onBindViewHolder(TermsHolder viewHolder, int position) {
        // Only the header is bound; nothing else from the section appears on the card.
        final TermsAndCondition termsandCondition = termsAndConditionArrayList.get(position);

        viewHolder.textHeader.setText(termsandCondition.getHeader());
        Log.d("ff", "getHeader" + termsandCondition.getHeader());

        viewHolder.cardView.setOnClickListener(view -> {
            // The position is read from the holder when tapped, not captured at bind time, so it
            // follows the row if items move without a rebind. It can be RecyclerView.NO_POSITION
            // (-1) while the holder is being removed or an update is waiting for layout.
            eventListener.onItemTapped(viewHolder.getAdapterPosition());

        });
    }



    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly; an empty list simply shows
        // no cards.
        return termsAndConditionArrayList.size();
    }

    public class TermsHolder extends RecyclerView.ViewHolder {
        private TextView textHeader;
        private CardView cardView;

        public TermsHolder(View itemView) {
            super(itemView);
            textHeader = itemView.findViewById(R.id.textHeader);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    public interface EventListener {
        void onItemTapped(int position);
    }
}
