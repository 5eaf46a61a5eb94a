/*
 * Shows the user's inbox in a RecyclerView. The adapter is created once over an empty list. Each
 * time the screen resumes, the first page of messages is fetched and swapped into the adapter, and
 * the response's message id is saved in Session. favouriteInboxMessages sends the favorite flag
 * for the user, shows a blocking loading dialog meanwhile, and reloads the first page on success.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.InboxMessageAdapter;
import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.presenters.InboxPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxMessageActivity extends BaseActivity {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private InboxMessageAdapter inboxMessageAdapter;
    private ArrayList<InboxMaster> inboxMsgArray = new ArrayList<>();
    private InboxMaster inboxMaster;
    private InboxPresenter inboxPresenter;
    private ArrayList<InboxMaster> inboxReplyList = new ArrayList<>();
    /**
     * Sent to the server as the string "true" or "false". It starts as false.
     */
    private Boolean isFavorite = false;
    private String date = "";
    private int adapterposition = 0;
    private LinearLayout layoutArrowBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_message);

        setToolBar(getResources().getString(R.string.inbox));
        setBottomNavigation(0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading dialog, such as the one favouriteInboxMessages shows, before loading
        // the list. The list load uses the inline progress bar instead.
        hideLoading();
        fetchInboxMessage(false);
    }

    private void initViews() {
        layoutArrowBack = findViewById(R.id.layoutArrowBack);
        layoutArrowBack.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar.setVisibility(View.GONE);
        // The adapter starts with an empty list and date "". Later it gets its data through
        // update() rather than being rebuilt.
        inboxMessageAdapter = new InboxMessageAdapter(this, date, inboxMsgArray, new InboxMessageAdapter.InboxEventListener() {
            @Override
            public void onInboxItemTapped(int position) {
            }

            @Override
            public void onInboxFavoriteTapped(int position, int option) {
            }
        });
        recyclerView.setAdapter(inboxMessageAdapter);
    }

    private void favouriteInboxMessages() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", Session.getUserId());
        data.put("type", "favorite");
        // The Boolean is turned into the text the request expects. Example: false is sent as
        // "false".
        data.put("is_favorite", isFavorite ? "true" : "false");
        DataManager.getDataManager().deleteOrFavouriteInboxMessages(data, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showToast(data);
                hideLoading();
                // A successful change reloads the first page, so the list shows the server's
                // updated state.
                fetchInboxMessage(false);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void fetchInboxMessage(boolean nextPage) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> postData = new HashMap<>();
        // Paging offset. With nextPage true and 10 items loaded, start is "10" and limit is "10",
        // which asks for items 10 to 19. With false, start is always "0".
        postData.put("start", nextPage ? String.valueOf(inboxMsgArray.size()) : "0");
        postData.put("limit", "10");

        DataManager.getDataManager().fetchInboxMessage(postData, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster inboxMaster) {
                Log.d("TiaMD ", "list" + inboxMaster);
                progressBar.setVisibility(View.GONE);
                Session.setMessageId(inboxMaster.getMessageId());
                if (inboxMaster.getInboxMsgArrayList() != null) {
                    // The list is replaced, not appended, so each fetch shows only the page that
                    // was returned. A null list leaves the items already shown.
                    inboxMsgArray = inboxMaster.getInboxMsgArrayList();
                    inboxMessageAdapter.update(inboxMsgArray);
                }
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                showToast(error);
            }
        });
    }
}
