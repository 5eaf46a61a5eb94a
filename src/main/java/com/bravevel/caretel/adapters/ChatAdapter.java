/*
 * Shows ChatMessage rows in list_item_chat. Every row holds both a sent card and a received card,
 * and only one of them is made visible. A message counts as sent when its sender equals
 * Session.getSelectedUserId(). The text is decrypted by one AESCrypt built in the constructor, and
 * the timestamp string is parsed as a long and formatted by Utils.getUTCLongDate. update replaces
 * the list reference without notifying the RecyclerView, so the caller has to trigger the refresh.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
    private Context context;
    private ArrayList<ChatMessage> chatMessagesArray;
    private AESCrypt aesCrypt;

    public ChatAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.context = context;
        chatMessagesArray = chatMessages;
        // If the cipher cannot be built, aesCrypt stays null and every bind below falls into its
        // catch, leaving the text blank.
        try {
            aesCrypt = new AESCrypt();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The message list must be non-null, since size() is called on it directly.
        return chatMessagesArray.size();
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, final int position) {
        ChatMessage chatMessage = chatMessagesArray.get(position);

        // Both the sender and the selected user id must be non-null for contentEquals. The
        // comparison is exact, so a sender id that differs only in case is shown as received.
        if(chatMessage.getSender().contentEquals(Session.getSelectedUserId())){
            // Both cards get their visibility on every bind, because a holder can be reused across
            // sent and received messages.
            holder.cardViewSend.setVisibility(View.VISIBLE);
            holder.cardViewReceive.setVisibility(View.GONE);

            // A failed decrypt or a timestamp that is not a number is only logged, and the row
            // shows blank text instead of the text from its recycled holder.
            holder.txtChatSend.setText("");
            holder.txtChatSendTime.setText("");
            try {
                holder.txtChatSend.setText(aesCrypt.decrypt(chatMessage.getMessage()));
                // Long.valueOf throws NumberFormatException for a value such as "" or "12.5", and
                // that lands in the catch below.
                holder.txtChatSendTime.setText(Utils.getUTCLongDate(Long.valueOf(chatMessage.getTimestamp())));
            } catch (Exception e){
                e.printStackTrace();
            }
        }else {
            holder.cardViewReceive.setVisibility(View.VISIBLE);
            holder.cardViewSend.setVisibility(View.GONE);

            holder.txtChatReceive.setText("");
            holder.txtChatReceiveTime.setText("");
            try {
                holder.txtChatReceive.setText(aesCrypt.decrypt(chatMessage.getMessage()));
                holder.txtChatReceiveTime.setText(Utils.getUTCLongDate(Long.valueOf(chatMessage.getTimestamp())));
            } catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Only the reference changes, and no notify call follows. Until the caller notifies the
     * adapter, getItemCount and binding read the new list while the views still show the old one.
     */
    public void update(ArrayList<ChatMessage> messageArrayList){
        this.chatMessagesArray = messageArrayList;
    }

    /**
     * Holds both message layouts so each bind only toggles visibility and sets text.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {

        private CardView cardViewReceive, cardViewSend;
        private TextView txtChatReceive, txtChatSend;
        private TextView txtChatSendTime, txtChatReceiveTime;

        public ChatHolder(@NonNull View itemView) {
            super(itemView);

            cardViewReceive = itemView.findViewById(R.id.cardViewReceive);
            cardViewSend = itemView.findViewById(R.id.cardViewSend);

            txtChatReceive = itemView.findViewById(R.id.txtChatReceive);
            txtChatSend = itemView.findViewById(R.id.txtChatSend);

            txtChatSendTime = itemView.findViewById(R.id.txtChatSendTime);
            txtChatReceiveTime = itemView.findViewById(R.id.txtChatReceiveTime);
        }
    }
}
