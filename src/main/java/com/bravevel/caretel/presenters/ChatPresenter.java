/*
 * Fetches chat data for the caller's parameter map through DataManager and reports to the ChatView
 * passed in at construction: the whole ChatMessage on success, and the error text through
 * onChatError.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.ChatView;

import java.util.HashMap;

public class ChatPresenter {

    private ChatView chatView;


    public ChatPresenter(ChatView chatView){

        this.chatView = chatView;

    }

    public void fetchChatDatas(HashMap<String, String> map){

        // The map goes out unchanged; building it is the caller's job.
        DataManager.getDataManager().fetchChatDatas(map, new RetrofitCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage response) {
                chatView.onfetchChatData(response);
            }

            @Override
            public void onError(String errorMessage) {
                chatView.onChatError(errorMessage);
            }
        });
    }
}
