package com.bravevel.caretel.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Binds inbox rows; sentList equal to "sentlist" switches the row to show the receiver as the main
 * name and the sender as the patient name.
 */
public class InboxMessageAdapter extends RecyclerView.Adapter<InboxMessageAdapter.InboxHolder> {

    private Context context;
    ArrayList<InboxMaster> msgArrayList;
    private InboxEventListener inboxEventListener;
    private String sentList;
    private int IsFavorite = 0;
    private int isFavorite = 0;

    public InboxMessageAdapter(Context context, String sentList, ArrayList<InboxMaster> msgArrayList, InboxEventListener inboxEventListener) {
        this.context = context;
        this.msgArrayList = msgArrayList;
        this.inboxEventListener = inboxEventListener;
        this.sentList = sentList;

    }

    /**
     * Replaces the list reference, not a copy, and rebinds every row; later changes to the passed
     * list show up on the next bind.
     */
    public void update(ArrayList<InboxMaster> msgArrayList){
        this.msgArrayList = msgArrayList;
        notifyDataSetChanged();
    }

    @Override
    public InboxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_inbox, parent, false);
        return new InboxHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InboxHolder holder, final int position) {
        // Each bind recomputes the date label, so a row drawn before midnight keeps "today" until
        // it is rebound.
        InboxMaster inboxMaster = msgArrayList.get(position);

        String CurrentDate = Utils.getCurrentDate();
        String format = "yyyyMMddHHmm";
        // Reduces the current timestamp to "yyyy-MM-dd" so it can be compared as a string with the
        // message date.
        CurrentDate = Utils.convertDate(format,CurrentDate,"yyyy-MM-dd");

        String receivedDate = inboxMaster.getCreatedAt();
        String receivedDateFormat = "yyyy-MM-dd HH:mm:ss";
        String receivedFormat = "yyyy-MM-dd";
        receivedDate = Utils.convertDateFromUTC(receivedDateFormat,receivedDate,receivedFormat);

        // After the reduction to "yyyy-MM-dd" the array holds year, month and day, so index 2 is
        // the day.
        String receivedDateS[] = receivedDate.split("[-]", 0);
        // The calendar day after the message day, e.g. "2024-02-29" gives "2024-03-01"; a current
        // date equal to it reads as yesterday.
        Calendar nextDay = Calendar.getInstance();
        nextDay.clear();
        nextDay.set(Integer.parseInt(receivedDateS[0]), Integer.parseInt(receivedDateS[1]) - 1, Integer.parseInt(receivedDateS[2]));
        nextDay.add(Calendar.DATE, 1);
        // Equal date strings mean the message is from today, so only the time of day is shown.
        if(CurrentDate.contentEquals(receivedDate))
            holder.textTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",inboxMaster.getCreatedAt(),"hh:mm a"));
        // the next day is compared in the same zero-padded form
        else if(CurrentDate.contentEquals(String.format(Locale.US, "%04d-%02d-%02d", nextDay.get(Calendar.YEAR), nextDay.get(Calendar.MONTH) + 1, nextDay.get(Calendar.DAY_OF_MONTH))))
           holder.textTime.setText(" Yesterday");
        else
            holder.textTime.setText((Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",inboxMaster.getCreatedAt(),"MMM dd")));




        holder.textDocName.setText(inboxMaster.getSenderName());
        holder.subject.setText(inboxMaster.getSubject());
        // The unread count arrives as a string; a non-numeric value throws here and fails the
        // bind.
        int count = Integer.parseInt(inboxMaster.getInboxUnreadCount());
        Log.d("starhealthsocket", "coountts : " + count);
        Log.d("starhealthsocket", "currentDate : " + receivedDateS);


        // Overrides the sender name set just above, so the order of these two setText calls
        // matters.
        if (sentList.contentEquals("sentlist")){
            holder.textDocName.setText(inboxMaster.getReceiverName());
        }

        holder.txtSpecialty.setText("(" + inboxMaster.getSpeciality() + ")");

        if (sentList.contentEquals("sentlist")) {
            holder.txtpatientname.setText(inboxMaster.getSenderName());
        } else {
            holder.txtpatientname.setText(inboxMaster.getReceiverName());
        }


        // A positive unread count shows the blue seen icon; zero or less shows the grey one.
        if (count > 0) {
            holder.imgSeenGrey.setVisibility(View.GONE);
            holder.imgSeeenBlue.setVisibility(View.VISIBLE);
        } else {
            holder.imgSeeenBlue.setVisibility(View.GONE);
            holder.imgSeenGrey.setVisibility(View.VISIBLE);
        }

        // The position captured here is the one at bind time; if rows move without a rebind, the
        // listener receives a stale index.
        holder.imageFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always passes IsFavorite, which nothing in this class changes from 0.
                inboxEventListener.onInboxFavoriteTapped(position,IsFavorite);
            }
        });
        holder.layoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inboxEventListener.onInboxItemTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return msgArrayList.size();
    }


    public class InboxHolder extends RecyclerView.ViewHolder {

        private TextView textDocName, subject, textTime,
                textAbout, textQualification, textLanguages, textRegNo,
                txtpatientname,txtSpecialty;
        private ImageView imageFavourites,imgSeenGrey,imgSeeenBlue;
        private CircleImageView imageDoctor;
        private LinearLayout layoutUser;
        public InboxHolder(View itemView) {
            super(itemView);
            imageDoctor = (CircleImageView) itemView.findViewById(R.id.imageDoctor);
            textDocName = (TextView) itemView.findViewById(R.id.textDocName);
            subject = (TextView) itemView.findViewById(R.id.subject);
            txtpatientname = (TextView) itemView.findViewById(R.id.txtpatientname);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            txtSpecialty = (TextView) itemView.findViewById(R.id.speciality);
            imageFavourites = (ImageView) itemView.findViewById(R.id.imageFavourites);
            layoutUser = (LinearLayout)itemView.findViewById(R.id.layoutUser);
            imgSeeenBlue = (ImageView) itemView.findViewById(R.id.imgSeeenBlue);
            imgSeenGrey = (ImageView) itemView.findViewById(R.id.imgSeenGrey);

        }
    }

    /**
     * Callbacks receive adapter positions; the listener resolves them against its own copy of the
     * list.
     */
    public interface InboxEventListener{
        void onInboxItemTapped(int position);
        void onInboxFavoriteTapped(int position,int IsFavorites);

    }
}
