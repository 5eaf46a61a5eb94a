/*
 * Shows each call participant as a row with a name, an optional speciality line and a profile
 * picture. Each bind sets all three views, so a recycled row keeps nothing from the participant it
 * showed before.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.R;
import com.bravevel.caretel.models.CallParticipants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ParticipantListAdapter extends RecyclerView.Adapter<ParticipantListAdapter.ParticipantHolder> {

    private Context context;
    private ArrayList<CallParticipants> callParticipants;


    /**
     * The list is stored as given; later changes to it show only after the owner notifies the
     * adapter.
     */
    public ParticipantListAdapter( Context ctx,ArrayList<CallParticipants> callParticipants) {
        this.context = ctx;
        this.callParticipants = callParticipants;
    }

    @Override
    public ParticipantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_participant, parent, false);
        return new ParticipantHolder(view);
    }

    @Override
    public void onBindViewHolder(ParticipantHolder holder, int position) {
        CallParticipants participants = callParticipants.get(position);
        holder.docName.setText(participants.getName());

        // TextUtils.isEmpty is true for both null and "", so either hides the speciality line.
        if (!TextUtils.isEmpty(participants.getSpeciality())){
            holder.txtSpeciality.setText(participants.getSpeciality());
            holder.txtSpeciality.setVisibility(View.VISIBLE);
        }else{
            // Rows with a speciality set the line visible again, so recycled holders show it.
            holder.txtSpeciality.setVisibility(View.GONE);
        }
        // A non-null image reference is loaded through Glide. Without one, the default profile
        // drawable replaces whatever the recycled view showed.
        if(participants.getProfileImg()!=null){
            Glide.with(context).load(participants.getProfileImg()).into(holder.imageDoctor);
        }else{
            holder.imageDoctor.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_profile_image));
        }

    }



    @Override
    public int getItemCount() {
        // Row count follows the list size at the moment of asking.
        return callParticipants.size();
    }

    public class ParticipantHolder extends RecyclerView.ViewHolder{

        private TextView docName ;
        private CircleImageView imageDoctor;
        private TextView txtSpeciality ;

        public ParticipantHolder(View itemView) {
            super(itemView);
            docName = (TextView) itemView.findViewById(R.id.docName);
            txtSpeciality = itemView.findViewById(R.id.txtSpeciality);
            imageDoctor =  itemView.findViewById(R.id.imageDoctor);
        }
    }
}
