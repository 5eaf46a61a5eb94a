/*
 * Lists recent chat conversations with member and doctor names, a message preview, a local time
 * and a profile picture, and reports row taps by position through ChatEventListener. Text messages
 * arrive encrypted and are decrypted for the preview with an AESCrypt built once in the
 * constructor from AppConstants.NODE. File messages show an icon and a fixed label instead of a
 * preview. The list is held by reference and replaced through update, which redraws all rows.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.constants.AppConstants;
import com.bravevel.caretel.models.ChatRecent;
import com.bravevel.caretel.utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatRecentAdapter extends RecyclerView.Adapter<ChatRecentAdapter.ChatRecentHolder> {

    private Context context;
    private ArrayList<ChatRecent> chatRecentsArray;
    private ChatEventListener chatEventListener;
    private AESCrypt aesCrypt;
    public interface ChatEventListener {
        void onChatTapped(int position);
    }
    public ChatRecentAdapter(Context context, ArrayList<ChatRecent> chatRecentsArray, ChatEventListener chatEventListener){
        this.context=context;
        this.chatRecentsArray=chatRecentsArray;
        this.chatEventListener=chatEventListener;
        // If building the cipher throws, the exception is only printed and aesCrypt stays null.
        try{
        this.aesCrypt = new AESCrypt(AppConstants.NODE);}catch (Exception e){e.printStackTrace();}

    }
    @Override
    public int getItemCount() {
        return chatRecentsArray.size();
    }

    @Override
    public ChatRecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_chat_recent, parent, false);
        return new ChatRecentHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatRecentHolder holder, int position) {
        ChatRecent dataChatRecent=chatRecentsArray.get(position);
        holder.txtViewName.setText(dataChatRecent.getMemberName());
        holder.txtDocName.setText(dataChatRecent.getDocName());
        // Only a type exactly equal to file takes the attachment branch; every other type is
        // treated as an encrypted text message.
        if (dataChatRecent.getType().contentEquals("file")) {
            holder.imgData.setVisibility(View.VISIBLE);
            // The mime type is worked out from the file name; when it is null, the icon
            // background and the label are cleared in this bind.
            if(Utils.getMimeType(dataChatRecent.getFileName())!=null) {
                // Only jpeg and png count as images; any other known type, not just PDF, gets the
                // PDF icon and label.
                if (Utils.getMimeType(dataChatRecent.getFileName()).contentEquals("image/jpeg") || Utils.getMimeType(dataChatRecent.getFileName()).contentEquals("image/png")) {
                    holder.imgData.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_image_data));
                    holder.txtViewMessage.setText(context.getResources().getString(R.string.image));

                } else {
                    holder.imgData.setBackground(ContextCompat.getDrawable(context,R.drawable.pdf_image));
                    holder.txtViewMessage.setText(context.getResources().getString(R.string.pdf));
                }
            } else {
                holder.imgData.setBackground(null);
                holder.txtViewMessage.setText("");
            }
            } else {
                holder.imgData.setVisibility(View.GONE);

            try {
            // A decryption failure, including one caused by a null cipher, is caught and printed,
            // and the preview keeps its previous text.
            holder.txtViewMessage.setText(aesCrypt.decrypt(dataChatRecent.getMessage()));} catch (Exception e){e.printStackTrace();}
        }
        // createdAt is read as a UTC yyyy-MM-dd HH:mm:ss string and shown as hh:mm a, so only the
        // time of day appears, not the date.
        holder.txtViewTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",dataChatRecent.getCreatedAt(), "hh:mm a"));
        holder.layoutChat.setOnClickListener(v -> chatEventListener.onChatTapped(position));
        // A non-null image URL is loaded with Glide, falling back to the default profile drawable
        // on a load error; a null URL sets that drawable directly.
        if(dataChatRecent.getProfileImage()!=null){
            Glide.with(context).load(dataChatRecent.getProfileImage()).error(ContextCompat.getDrawable(context, R.drawable.ic_profile_image)).into(holder.imgUsers);}
        else holder.imgUsers.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_image));

    }
    public void update(ArrayList<ChatRecent> chatRecentsArray) {
        this.chatRecentsArray = chatRecentsArray;
        notifyDataSetChanged();
    }
    public class ChatRecentHolder extends RecyclerView.ViewHolder {
        private TextView txtViewName;
        private TextView txtViewMessage;
        private TextView txtViewTime;
        private TextView txtViewCount;
        private TextView txtDocName;
        private LinearLayout layoutChat;
        private ImageView imgData;
        private CircleImageView imgUsers;
        public ChatRecentHolder(@NonNull View itemView) {
            super(itemView);
            this.txtViewName = (TextView) itemView.findViewById(R.id.txtViewName);

            this.txtViewMessage = (TextView) itemView.findViewById(R.id.txtViewMessage);
            this.txtViewTime = (TextView) itemView.findViewById(R.id.txtViewTime);
            this.txtViewCount = (TextView) itemView.findViewById(R.id.txtViewCount);
            this.layoutChat =itemView.findViewById(R.id.layoutChat);
            this.txtDocName=itemView.findViewById(R.id.txtDocName);
            this.imgData=itemView.findViewById(R.id.imgData);
            this.imgUsers=itemView.findViewById(R.id.imgUsers);
        }

    }

}
