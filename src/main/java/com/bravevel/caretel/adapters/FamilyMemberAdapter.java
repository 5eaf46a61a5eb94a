/*
 * Shows Family entries as cards followed by one trailing "add" card, so there is always one more
 * row than there are members. The position after the last member gets view type ADD and its own
 * layout. Every other position shows the member's full name and relation. A tap on a card's
 * layoutHead calls onAddNewTapped for the add card and onItemTapped with that Family for any other
 * card. update replaces the list and rebinds all rows, so the add card moves to the new end.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Family;

import java.util.ArrayList;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.FamilyHolder>  {
    private Context context;
    private ArrayList<Family> familyMembersArray;
    private OnFamilyEventListener familyEventListener;
    /**
     * View-type codes returned by getItemViewType; they only need to differ from each other.
     */
    private int ADD = 12;
    private int PATIENT = 15;

    public void update(ArrayList<Family> familyMembers){
        this.familyMembersArray = familyMembers;
        notifyDataSetChanged();
    }
    public interface OnFamilyEventListener{
        void onItemTapped(Family family);
        void onAddNewTapped();
    }
    public FamilyMemberAdapter(Context context, ArrayList<Family> familyMembers,OnFamilyEventListener familyEventListener) {
        this.context = context;
        this.familyMembersArray = familyMembers;
        this.familyEventListener = familyEventListener;
    }



    @Override
    public int getItemCount() {
        // One extra row for the add card: 3 members give 4 rows, where positions 0 to 2 are
        // members and 3 is the add card. An empty list gives just the add card.
        return familyMembersArray.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the slot just after the last member.
        return (position == familyMembersArray.size())? ADD : PATIENT;
    }

    @NonNull
    @Override
    public FamilyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == ADD) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_family_member_add, parent, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.list_item_family_member, parent, false);
        }
        return new FamilyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyHolder holder, int position) {
        // The add card gets no member data; only its click listener is set below.
        if(position != familyMembersArray.size()){
            Family familyMember = familyMembersArray.get(position);
            holder.layoutMaster.setVisibility(View.VISIBLE);
            holder.txtName.setText(familyMember.getFirstName() + " "+ familyMember.getLastName());
            // The relation is shown in square brackets, so "Mother" appears as "[Mother]".
            holder.txtRelation.setText("["+familyMember.getRelationName()+"]");
        }

        holder.layoutHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is compared with the list size when the tap
                // happens.
                if(position == familyMembersArray.size()){
                    familyEventListener.onAddNewTapped();
                }else{
                    familyEventListener.onItemTapped(familyMembersArray.get(position));
                }

            }
        });
    }

    public class FamilyHolder extends RecyclerView.ViewHolder {
        private CardView layoutHead;
        private TextView txtName;
        private TextView  txtRelation;
        private RelativeLayout layoutMaster;
        public FamilyHolder(@NonNull View itemView) {
            super(itemView);
            layoutHead = (CardView) itemView.findViewById(R.id.layoutHead);
            txtName = (TextView)itemView.findViewById(R.id.txtName);
            txtRelation = (TextView) itemView.findViewById(R.id.txtRelation);
            layoutMaster = (RelativeLayout) itemView.findViewById(R.id.layoutMaster);



        }
    }
}
