/*
 * Lists incoming chat requests with member and doctor names and the request's date and time, and
 * passes accept and reject taps back by position through ChatRequestEventListener. Whether
 * accepting is allowed comes from the Session call state, read on each bind. While a call is
 * connected or calling is in progress, the accept control is disabled and grey. The list is held
 * by reference and swapped through update, which redraws every row and so reads the call state
 * again.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.ChatRequest;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class ChatRequestAdapter extends RecyclerView.Adapter<ChatRequestAdapter.ChatRequestHolder> {

    private Context context;
    private ArrayList<ChatRequest> chatRequestArrayList;
    private ChatRequestEventListener requestEventListener;

    public interface ChatRequestEventListener {
        void onChatAcceptTapped(int position);
        void onChatRejectTapped(int position);
    }

    public ChatRequestAdapter(Context context, ArrayList<ChatRequest> chatRequestArrayList, ChatRequestEventListener chatRequestEventListener){
        this.context=context;
        this.chatRequestArrayList=chatRequestArrayList;
        this.requestEventListener=chatRequestEventListener;
    }
    @Override
    public int getItemCount() {
        return chatRequestArrayList.size();
    }


    @Override
    public ChatRequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.list_item_chat_request,parent,false);
        return new ChatRequestHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatRequestHolder holder, int position) {
        ChatRequest dataChatRequest=chatRequestArrayList.get(position);
        holder.txtViewName.setText(dataChatRequest.getMemberName());
        holder.txtDocName.setText(dataChatRequest.getDocName());
        // Time and date both come from the same UTC createdAt string, formatted once as hh:mm a
        // and once as MM-dd-yyyy.
        holder.textTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",dataChatRequest.getCreatedAt(),"hh:mm a"));
        holder.textDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",dataChatRequest.getCreatedAt(),"MM-dd-yyyy"));

        // Call state is read only at bind time, so a change in Session reaches the accept control
        // only when rows are bound again, for example through update.
        if(Session.isCallConnected() || Session.getIsCalling()) {
            // A disabled view does not deliver clicks, so the grey state also keeps the listener
            // set below from calling onChatAcceptTapped.
            holder.btnAccept.setEnabled(false);
            holder.btnAccept.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
            holder.btnAccept.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.light_grey)));
        }
        else {
            // This branch must restore the enabled flag and the green colours, because a recycled
            // holder may still carry the grey state from an earlier bind.
            holder.btnAccept.setEnabled(true);
            holder.btnAccept.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.btnAccept.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green)));
            holder.btnAccept.setBackgroundColor(context.getResources().getColor(R.color.green));
        }

        // Both listeners report the position captured at this bind.
        holder.btnAccept.setOnClickListener(v -> requestEventListener.onChatAcceptTapped(position));
        holder.btnReject.setOnClickListener(v -> requestEventListener.onChatRejectTapped(position));

    }

    public void update(ArrayList<ChatRequest> chatRequestArrayList) {
            this.chatRequestArrayList = chatRequestArrayList;
            notifyDataSetChanged();
    }

    public class ChatRequestHolder extends RecyclerView.ViewHolder {
        private TextView txtViewName;
        private TextView textDate;
        private TextView textTime;
        private TextView txtDocName;
        private TextView btnReject;
        private TextView btnAccept;

        public ChatRequestHolder(@NonNull View itemView) {
            super(itemView);
            this.txtViewName = (TextView) itemView.findViewById(R.id.txtViewName);
            this.textDate = (TextView) itemView.findViewById(R.id.textDate);
            this.textTime = (TextView) itemView.findViewById(R.id.textTime);
            this.txtDocName=itemView.findViewById(R.id.txtDocName);
            this.btnReject = (TextView) itemView.findViewById(R.id.btnReject);
            this.btnAccept = (TextView) itemView.findViewById(R.id.btnAccept);
        }
    }



}
