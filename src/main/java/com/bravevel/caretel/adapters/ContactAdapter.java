/*
 * Lists Contact entries in list_item_user_group_contact rows, showing the doctor name and phone. A
 * tap on a row's call button is passed to ContactActions with that row's current adapter position.
 */
package com.bravevel.caretel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Contact;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.EventHolder>{

    private ArrayList<Contact> contactArrayList;
    private ContactActions eventActions;


    public ContactAdapter(ArrayList<Contact> contactArrayList, ContactActions events) {
        this.contactArrayList = contactArrayList;
        this.eventActions = events;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_user_group_contact, parent, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final EventHolder holder, int position) {

        // The contact's two fields are set on every bind so that recycled holders don't show an
        // older contact.
        final Contact contact = contactArrayList.get(position);
        holder.doctorName.setText(contact.getDoctorName());
        holder.textPhone.setText(contact.getPhone());

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the index reflects where the row is
                // now. It can be RecyclerView.NO_POSITION, which is -1, while the row is being
                // removed or a layout is pending.
                eventActions.onItemTapped(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read without a check.
        return contactArrayList.size();
    }

    /**
     * Only the reference is swapped, with no notify call, so the caller must tell the RecyclerView
     * that the data changed.
     */
    public void update(ArrayList<Contact> contactArrayList){
        this.contactArrayList = contactArrayList;
    }
    public class EventHolder extends RecyclerView.ViewHolder{

        RelativeLayout bodyLayout;
        TextView doctorName,textPhone;
        ImageButton callButton;

        public EventHolder(View view) {
            super(view);
            bodyLayout = view.findViewById(R.id.eventLayout);
            doctorName = view.findViewById(R.id.textName);
            textPhone = view.findViewById(R.id.textPhone);

            callButton = view.findViewById(R.id.callButton);
        }
    }

    /**
     * Receives the adapter position of the row whose call button was tapped.
     */
    public interface ContactActions {
        void onItemTapped(int pos);
    }
}
