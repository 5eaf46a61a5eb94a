/*
 * Shows coordinators with name, email, organisation and attending technician, a call icon that
 * shows online or busy, and an expandable panel holding a nested queue list. Only one index is
 * stored as expanded: expandedPosition holds it and coordinatorHolder holds the holder showing it,
 * and onBindViewHolder keeps the two in step as holders are recycled. A tap on the down arrow
 * expands the row and calls onQueueTapped. The caller then hands the queue to updateQueueList,
 * which fills the tracked holder's nested list. If no holder is tracked, updateQueueList does
 * nothing.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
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
import com.bravevel.caretel.models.Coordinator;
import com.bravevel.caretel.models.MissCallUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CoordinatorListAdapter extends RecyclerView.Adapter<CoordinatorListAdapter.CoordinatorHolder> {

    private ArrayList<Coordinator> coordinatorArrayList;
    private Context context;
    private CoordinatorListEventListener eventListener;
    /**
     * The holder now showing the expanded row, or null; updateQueueList writes into it.
     */
    private CoordinatorHolder coordinatorHolder;
    /**
     * NO_POSITION, which is -1, means no row is expanded.
     */
    private int expandedPosition = RecyclerView.NO_POSITION;

    public void update(ArrayList<Coordinator> coordinatorArrayList) {
        this.coordinatorArrayList = coordinatorArrayList;
        notifyDataSetChanged();
    }

    public interface CoordinatorListEventListener {
        void onCallTapped(int pos);

        void onQueueTapped(int pos);
    }

    public CoordinatorListAdapter(Context context, ArrayList<Coordinator> arrayList ,CoordinatorListEventListener eventListener) {
        this.coordinatorArrayList = arrayList;
        this.context = context;
        this.eventListener = eventListener;
    }


    @Override
    public int getItemCount() {
        return coordinatorArrayList.size();
    }

    @NonNull
    @Override
    public CoordinatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_coordinator, parent, false);
        return new CoordinatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoordinatorHolder holder, final int position) {
        Coordinator coordinator = coordinatorArrayList.get(position);
        holder.textDocName.setText(coordinator.getCoordinator_name());
        holder.textSpeciality.setText(coordinator.getEmail());
        holder.textHospital.setText(coordinator.getOrg_name());
        holder.txtAttendingTech.setText(coordinator.getAttending_technician());

        // Expansion is reapplied from expandedPosition on each bind rather than kept in the
        // holder, because a holder may have shown a different row before.
        boolean expanded = position == expandedPosition;
        holder.imgArrowDown.setVisibility(expanded ? View.GONE : View.VISIBLE);
        holder.layoutQueueData.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded) {
            // When the expanded index lands in a different holder, for example after scrolling,
            // that holder's nested list is cleared because it may still hold another row's queue.
            // The queue stays empty until updateQueueList runs again.
            if (coordinatorHolder != holder) {
                holder.recyclerView.setAdapter(null);
            }
            coordinatorHolder = holder;
        } else {
            // A holder reused for a collapsed row stops being the target, so later queue data is
            // not shown under the wrong coordinator. Its nested adapter is also dropped.
            if (coordinatorHolder == holder) {
                coordinatorHolder = null;
            }
            holder.recyclerView.setAdapter(null);
        }


        //Check user online status
        switch (coordinator.getBusy()){
            case "0":
                holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_call_online));
                break;
            case "1":
                holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_call_busy));
                break;

        }

        holder.imgCallOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventListener.onCallTapped(position);
            }
        });

        holder.imgArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expansion is shown on the views at once without a rebind, and expandedPosition
                // is updated so later binds keep it. A row expanded earlier keeps its open panel
                // on screen until it is rebound.
                holder.imgArrowDown.setVisibility(View.GONE);
                holder.layoutQueueData.setVisibility(View.VISIBLE);

                expandedPosition = position;
                coordinatorHolder = holder;
                eventListener.onQueueTapped(position);
            }
        });
        holder.imgArrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // expandedPosition is cleared only when this row is the stored one. That way,
                // collapsing an older row does not wipe a newer expansion.
                holder.imgArrowDown.setVisibility(View.VISIBLE);
                holder.layoutQueueData.setVisibility(View.GONE);
                if (expandedPosition == position) {
                    expandedPosition = RecyclerView.NO_POSITION;
                }
            }
        });
    }

    public void updateQueueList(ArrayList<MissCallUser> queuedLists) {
        if(coordinatorHolder!=null){
            // A new DoctorQueueListAdapter is built on each call and replaces whatever nested
            // adapter the holder had.
            DoctorQueueListAdapter queueListAdapter = new DoctorQueueListAdapter(context,queuedLists);
            coordinatorHolder.recyclerView.setAdapter(queueListAdapter);
        }
    }

    public class CoordinatorHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageDoctor;
        private TextView textDocName, textSpeciality, textHospital, txtAttendingTech;
        private LinearLayout layoutQueueData;
        private ImageView imgArrowDown,imgArrowUp,imgCallOnline;
        private RecyclerView recyclerView;
        public CoordinatorHolder(@NonNull View itemView) {
            super(itemView);

            imageDoctor = itemView.findViewById(R.id.imageDoctor);
            textDocName = itemView.findViewById(R.id.textName);
            textSpeciality = itemView.findViewById(R.id.textEmail);
            textHospital = itemView.findViewById(R.id.textHospital);
            layoutQueueData=itemView.findViewById(R.id.layoutQueueData);
            imgArrowDown=itemView.findViewById(R.id.imgArrowDown);
            imgCallOnline=itemView.findViewById(R.id.imgCallOnline);
            imgArrowUp=itemView.findViewById(R.id.imgArrowUp);
            txtAttendingTech=itemView.findViewById(R.id.txtAttendingTech);


            recyclerView=itemView.findViewById(R.id.recyclerView);
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list. The layout manager is set once, when the holder is created.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
