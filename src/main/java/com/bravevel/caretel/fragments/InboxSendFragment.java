/*
 * Shows the messages the selected user sent, in a searchable list where each row can be opened or
 * starred. It mirrors the received-list fragment: onCreateView inflates the layout, initViews
 * finds the widgets and initControls builds the adapter with the date argument "sentlist" and
 * attaches a search watcher. onStart, onResume, each keystroke and each successful favourite
 * change call fetchInboxMessage with inbox type "sent". A reply is put into inboxMsgArray and the
 * adapter only while the search box still holds the text that was sent. Unlike the received list,
 * the favourite request shows no progress bar.
 */
package com.bravevel.caretel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.InboxDetailsActivity;
import com.bravevel.caretel.adapters.InboxMessageAdapter;
import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.presenters.InboxPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxSendFragment extends BaseFragment {
    private View view;
    private InboxMaster inboxMaster;
    private InboxPresenter inboxPresenter;
    private InboxMessageAdapter inboxMessageAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EditText editSearch;
    /**
     * The adapter and tap handlers share this list; each fetch replaces the reference and hands
     * the new list to the adapter so positions keep matching.
     */
    private ArrayList<InboxMaster> inboxMsgArray = new ArrayList<>();
    private ArrayList<InboxMaster> inboxReplyList = new ArrayList<>();
    private LinearLayout layoutArrowBack;
    /**
     * Holds the requested favourite state, the opposite of the tapped row's current value.
     */
    private Boolean isFavorite = false;
    private TextView txtNoData;
    private String totalCount = "0";
    private String date = "";
    private int adapterposition = 0;

    @Override
    public void onResume() {
        super.onResume();
        fetchInboxMessage(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both fetch, so a fresh start sends two requests.
        fetchInboxMessage(false);
    }

    @Override
    protected int getFragmentLayout() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox_thread, null);
        initViews();
        // "sentlist" goes to the adapter as its date argument; the received list passes an empty
        // string.
        initControls("sentlist");

        return view;
    }

    private void initViews() {
        // initViews must finish before initControls, which attaches listeners to these widgets.
        editSearch = view.findViewById(R.id.editSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        txtNoData = view.findViewById(R.id.txtNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls(String date) {
        inboxMessageAdapter = new InboxMessageAdapter(getActivity(), date, inboxMsgArray, new InboxMessageAdapter.InboxEventListener() {
            @Override
            public void onInboxItemTapped(int position) {
                adapterposition = position;
                Log.d("hello","kk"+inboxMsgArray.get(position));
                Intent intent = new Intent(getActivity(), InboxDetailsActivity.class);
                // The tapped item is passed whole as a Parcelable extra.
                intent.putExtra("inboxList", (Parcelable) inboxMsgArray.get(position));
                // Marks the item as coming from the sent list for the details screen.
                intent.putExtra("inboxSendList", true);
                startActivity(intent);
            }

            @Override
            public void onInboxFavoriteTapped(int position, int option) {
                // A value of "1" leads to an unset request; anything else leads to a set request.
                if (inboxMsgArray.get(position).getFavourite().contentEquals("1")) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }
                favouriteInboxMessages(position);
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke sends a fetch with the new text and none is cancelled, so the
                // text check in the callback decides which reply is used.
                fetchInboxMessage(false);
            }
        });
        recyclerView.setAdapter(inboxMessageAdapter);
    }

    private void favouriteInboxMessages(int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Session.getUserId());
        map.put("message_id", inboxMsgArray.get(position).getMessageId());
        map.put("type", "favorite");
        // The boolean is sent as the string "true" or "false".
        map.put("is_favorite", isFavorite ? "true" : "false");

        DataManager.getDataManager().deleteOrFavouriteInboxMessages(map, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String value) {
                showToast(value);
                // Refetches the list so the star state comes from the server.
                fetchInboxMessage(false);
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void fetchInboxMessage(boolean isLoaderShow) {
        showProgressBar(getActivity());
        HashMap<String, String> query = new HashMap<>();
        query.put("inbox_type", "sent");
        query.put("receiver_id", Session.getSelectedUserId());
        // Captures the text sent so the reply can be matched against the box later.
        final String sentSearch = editSearch.getText().toString();
        query.put("search_string", sentSearch);

        DataManager.getDataManager().fetchInboxMessage(query, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster value) {
                // A reply for an older search text is dropped, so only the current search is shown.
                if (!sentSearch.equals(editSearch.getText().toString())) {
                    return;
                }
                Log.d("starhealthsocket","list"+value);
                hideProgressBar();

                // Clears the old list before replacing the reference, so a null list from the
                // server leaves the adapter empty.
                inboxMsgArray.clear();
                if (value.getInboxMsgArrayList() != null) {
                    inboxMsgArray = value.getInboxMsgArrayList();
                    inboxMessageAdapter.update(inboxMsgArray);
                    // A reply with zero items shows the no-data text; one with items hides it.
                    if(inboxMsgArray.size() == 0){
                        txtNoData.setVisibility(View.VISIBLE);
                    }else{
                        txtNoData.setVisibility(View.GONE);
                    }
                } else {
                    inboxMessageAdapter.update(inboxMsgArray);
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A stale error is ignored as well, so only the request for the current text can
                // show a toast.
                if (!sentSearch.equals(editSearch.getText().toString())) {
                    return;
                }
                hideProgressBar();
                showToast(errorMsg);
            }
        });
    }
}
