/*
 * Supplies one doctor row per entry in contactArrayList, inflating the doctor item layout in
 * onCreateViewHolder. Binding only wires a tap on the row's root layout to
 * VideoCallEventListener.onDoctorTapped, which carries no position or contact. No contact data is
 * written into the row.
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
import com.bravevel.caretel.models.Contact;

import java.util.ArrayList;

/**
 * Shows the doctors that can be picked for a video call.
 */
public class VideoCallPriorityAdapter extends RecyclerView.Adapter<VideoCallPriorityAdapter.VideoCallHolder> {

    private Context context;
    private ArrayList<Contact> contactArrayList;
    private VideoCallEventListener eventListener;

    public VideoCallPriorityAdapter(Context context, ArrayList<Contact> arrayList, VideoCallEventListener eventListener) {
        this.contactArrayList = arrayList;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, although binding reads no entry from the list.
        return contactArrayList.size();
    }

    @Override
    public VideoCallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_doctor_item, parent, false);

        return new VideoCallHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoCallHolder holder, final int position) {

        // A fresh listener is set on every bind, replacing the one a recycled holder carried. The
        // bound position is not passed on.
        holder.layoutDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onDoctorTapped();
            }
        });


    }

    public class VideoCallHolder extends RecyclerView.ViewHolder {
        private TextView textName;
        private RelativeLayout layoutDoctor;
        /**
         * Looks up layoutDoctor, the row's root, which binding makes tappable. textName is not
         * looked up from itemView here.
         */
        public VideoCallHolder(View itemView) {
            super(itemView);
            layoutDoctor = itemView.findViewById(R.id.layoutDoctor);
        }
    }

    public interface VideoCallEventListener {
        public void onDoctorTapped();
    }
}
