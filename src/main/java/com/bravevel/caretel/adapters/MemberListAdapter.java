/*
 * Lists family members in a RecyclerView, one row per Family showing the full name and relation,
 * and reports row taps to a MemberEventListener. update swaps in a new list and redraws every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Family;

import java.util.ArrayList;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberHolder> {

    private Context context;
    private ArrayList<Family> familyArrayList;
    private MemberEventListener eventListener;

    public MemberListAdapter(Context context, ArrayList<Family> familyArrayList, MemberEventListener eventListener) {
        this.context = context;
        this.familyArrayList = familyArrayList;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return familyArrayList.size();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_member_list, parent, false);
        return new MemberHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, final int position) {
        final Family family = familyArrayList.get(position);
        // First and last name are joined with a single space.
        holder.txtName.setText(family.getFirstName() + " " +family.getLastName());
        holder.txtRelation.setText(family.getRelationName());

        // The divider is hidden only on the last row, e.g. with three members rows 0 and 1 show it
        // and row 2 does not.
        holder.viewLine.setVisibility(position == familyArrayList.size()-1 ? View.GONE : View.VISIBLE);
        // Sends the position captured when the row was bound, not one read at tap time.
        holder.layoutItem.setOnClickListener(v-> eventListener.onItemTapped(position));
    }

    /**
     * Keeps the given list itself, not a copy; getItemCount calls size on it, so it must not be
     * null.
     */
    public void update(ArrayList<Family> familyMembers) {
        this.familyArrayList = familyMembers;
        notifyDataSetChanged();
    }

    /**
     * Looks the row's views up once per inflated row so that each bind reuses them.
     */
    public class MemberHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtRelation;
        private View viewLine;
        private RelativeLayout layoutItem;

        public MemberHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtRelation = (TextView) itemView.findViewById(R.id.txtRelation);
            layoutItem = (RelativeLayout) itemView.findViewById(R.id.layoutItem);
            viewLine = itemView.findViewById(R.id.viewLine);
        }
    }

    public interface MemberEventListener{
        void onItemTapped(int position);
    }
}
