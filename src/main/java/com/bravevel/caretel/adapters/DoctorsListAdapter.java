/*
 * Lists OnlineUser entries with name, speciality, city and a call icon chosen from each user's
 * status. Taps are sent to a DoctorListEventListener with the row position. A call tap, on the
 * icon or on the user layout, reaches the listener only while the row's status is "online" or
 * "idle". A tap on the up arrow stores that row's holder in doctorHolder before calling
 * onQueueTapped. A later updateQueueList call fills that row's nested RecyclerView with a
 * DoctorQueueListAdapter, so the arrow tap must come first; before any arrow tap, updateQueueList
 * does nothing.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.MissCallUser;
import com.bravevel.caretel.models.OnlineUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DoctorsListAdapter extends RecyclerView.Adapter<DoctorsListAdapter.DoctorHolder> {
    private ArrayList<OnlineUser> doctorsArrayList;
    private Context context;
    /**
     * Holder of the row whose up arrow was tapped last, used by updateQueueList; null until the
     * first such tap.
     */
    private DoctorHolder doctorHolder;
    private DoctorListEventListener eventListener;

    /**
     * Replaces the list reference and rebinds every row; doctorHolder is left as it was.
     */
    public void update(ArrayList<OnlineUser> doctorsArrayList){
        this.doctorsArrayList = doctorsArrayList;
        notifyDataSetChanged();
    }

    public interface DoctorListEventListener{
        /**
         * Both callbacks get the adapter position captured when the row was bound.
         */
        void onQueueTapped(int position);
        void onCallTapped(int position);
    }

    public DoctorsListAdapter(Context context, ArrayList<OnlineUser> doctorsArrayList, DoctorListEventListener eventListener) {
        this.doctorsArrayList = doctorsArrayList;
        this.context = context;
        this.eventListener = eventListener;
    }
    @Override
    public int getItemCount() {
        return doctorsArrayList.size();
    }

    @NonNull
    @Override
    public DoctorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_doctor_item,parent,false);
        return new DoctorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DoctorHolder holder, int position) {
        OnlineUser onlineUser = doctorsArrayList.get(position);
        holder.textDocName.setText(onlineUser.getUserName());
        holder.textSpeciality.setText(onlineUser.getSpeciality());
        holder.textLocation.setText(onlineUser.getCity());

        // With an empty or null status the holder is reset to the offline icon and an empty
        // onlineStatus, so a recycled row does not keep the status of the user it last held.
        if(!TextUtils.isEmpty(onlineUser.getOnlineStatus())){
            // The status is stored on the holder because the click listeners read it when tapped,
            // not when bound.
            holder.onlineStatus = onlineUser.getOnlineStatus();
            // Matching is exact and case-sensitive, so "Online" or any other unknown value falls
            // to default and shows the offline icon.
            switch (onlineUser.getOnlineStatus()){
                case "online":{
                   holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_call_online));
                    break;
                }
                case "idle":{
                    holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_call_idle));
                    break;
                }
                default:{
                    holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_call_offline));
                    break;
                }
            }
        } else {
            holder.onlineStatus = "";
            holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_call_offline));
        }

        // Each bind sets a new listener that replaces the one from the row's previous user; it
        // captures this bind's position.
        holder.imgCallOnline.setOnClickListener(v -> {
            if(holder.onlineStatus.contentEquals("online") || holder.onlineStatus.contentEquals("idle") ){
                eventListener.onCallTapped(position);
            }
        });


        // The holder is saved before the callback so that an updateQueueList call made in response
        // finds this row's nested list.
        holder.imgArrowUp.setOnClickListener(v -> {
            doctorHolder = holder;
            eventListener.onQueueTapped(position);
        });

        // Same rule as the call icon: a tap anywhere on the user layout starts a call only for
        // "online" or "idle".
        holder.layoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.onlineStatus.contentEquals("online") || holder.onlineStatus.contentEquals("idle") ){
                    eventListener.onCallTapped(position);
                }
            }
        });
    }

    public class DoctorHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageDoctor;
        private TextView textDocName;
        private TextView textSpeciality;
        private TextView textLocation;
        private LinearLayout layoutQueueData;
        private ImageView imgCallOnline;
        private ImageView imgArrowUp;
        private TextView  txtAttendingTech;
        private LinearLayout layoutUser;
        private RecyclerView recyclerView;
        /**
         * Starts empty so the contentEquals checks in the click listeners never run on null.
         */
        private String onlineStatus = "";


        public DoctorHolder(@NonNull View itemView) {
            super(itemView);
            imageDoctor = (CircleImageView) itemView.findViewById(R.id.imageDoctor);
            textDocName = (TextView) itemView.findViewById(R.id.textDocName);
            textSpeciality = (TextView) itemView.findViewById(R.id.textSpeciality);
            textLocation = (TextView) itemView.findViewById(R.id.textLocation);
            layoutQueueData = (LinearLayout) itemView.findViewById(R.id.layoutQueueData);
            imgCallOnline = (ImageView)itemView.findViewById(R.id.imgCallOnline);
            imgArrowUp = (ImageView)itemView.findViewById(R.id.imgArrowUp);
            txtAttendingTech = (TextView)itemView.findViewById(R.id.txtAttendingTech);
            layoutUser = (LinearLayout)itemView.findViewById(R.id.layoutUser);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);
            // Nested scrolling is off so the inner queue list moves with the outer list instead of
            // scrolling on its own. The layout manager uses the adapter's context, which is why
            // this holder is an inner class.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Creates a new DoctorQueueListAdapter on every call and sets it only on the nested list of
     * the last row whose arrow was tapped. Other rows keep whatever adapter they already had.
     */
    public void updateQueueList(ArrayList<MissCallUser> queuedLists){
        if(doctorHolder != null){
            DoctorQueueListAdapter queueListAdapter  = new DoctorQueueListAdapter(context,queuedLists);
            doctorHolder.recyclerView.setAdapter(queueListAdapter);
        }
    }
}
