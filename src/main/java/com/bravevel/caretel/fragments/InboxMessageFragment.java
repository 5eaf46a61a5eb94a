/*
 * Shows the received messages of the selected user in a searchable list and lets each row be
 * opened or starred. onCreateView inflates the layout, then initViews finds the widgets and
 * initControls builds the adapter over inboxMsgArray and attaches a search watcher. onStart,
 * onResume, each keystroke in the search box and each successful favourite change call
 * fetchInboxMessage. That method sends the receiver id, the inbox type and the current search
 * text, and puts the reply into inboxMsgArray and the adapter only if the search box still holds
 * the same text.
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

import androidx.core.widget.NestedScrollView;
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

public class InboxMessageFragment extends BaseFragment {
    private View view;
    private InboxMaster inboxMaster;
    private InboxPresenter inboxPresenter;
    private InboxMessageAdapter inboxMessageAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EditText editSearch;
    /**
     * The adapter starts with this instance and both tap handlers index into it, so after each
     * fetch replaces the reference the adapter must get the new list to keep row positions in
     * step.
     */
    private ArrayList<InboxMaster> inboxMsgArray = new ArrayList<>();
    private ArrayList<InboxMaster> inboxReplyList = new ArrayList<>();
    private LinearLayout layoutArrowBack;
    /**
     * Set by the star tap to the opposite of the row's current state, then read when the favourite
     * request is built.
     */
    private Boolean isFavorite = false;
    private boolean isLoading = false;
    private NestedScrollView layoutMestedScrollView;
    private String searchString;
    /**
     * Passed to the adapter as its date argument; here it stays empty, while the sent-list
     * fragment passes "sentlist".
     */
    private String date = "";
    private TextView txtNoData;
    private int adapterposition = 0;
    private String totalCount = "0";
    @Override
    protected int getFragmentLayout() {
        // Returns 0 because onCreateView is overridden and inflates its own layout.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox_thread, null);
        // initViews must run first, since initControls uses editSearch and recyclerView.
        initViews();
        initControls(date);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onStart, a fresh start of the fragment issues two fetches, each for the
        // current search text.
        fetchInboxMessage(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchInboxMessage(false);
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recyclerView);
        txtNoData = view.findViewById(R.id.txtNoData);
        editSearch = view.findViewById(R.id.editSearch);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls(String date) {
        inboxMessageAdapter = new InboxMessageAdapter(getActivity(), date, inboxMsgArray, new InboxMessageAdapter.InboxEventListener() {
            @Override
            public void onInboxItemTapped(int position) {
                adapterposition = position;
                Log.d("hello","kk"+inboxMsgArray.get(position));
                Intent intent = new Intent(getActivity(), InboxDetailsActivity.class);
                // The whole row item is sent to the details screen as a Parcelable extra.
                intent.putExtra("inboxList", (Parcelable)inboxMsgArray.get(position));
                // Tells the details screen the item came from the received list; the sent list
                // puts "inboxSendList" instead.
                intent.putExtra("inboxFragmentList", true);
                startActivity(intent);
            }

            @Override
            public void onInboxFavoriteTapped(int position, int option) {
                // "1" means the row is a favourite now, so the request asks to unset it; any other
                // value, such as "0", asks to set it.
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
                // Every keystroke starts a new fetch with the current text; nothing cancels or
                // debounces earlier requests, so responses may arrive out of order and only one
                // matching the current text is applied.
                fetchInboxMessage(false);
            }
        });
        recyclerView.setAdapter(inboxMessageAdapter);
    }

    private void favouriteInboxMessages(int position) {
        showProgressBar(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Session.getUserId());
        map.put("message_id", inboxMsgArray.get(position).getMessageId());
        map.put("type", "favorite");
        // The flag travels as the text "true" or "false", since the request map holds only
        // strings.
        map.put("is_favorite", isFavorite ? "true" : "false");

        // The progress bar is not hidden on success; the follow-up fetch hides it. On error it is
        // hidden here.
        DataManager.getDataManager().deleteOrFavouriteInboxMessages(map, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String value) {
                showToast(value);
                // Refetches so the star reflects the server, and that fetch's reply hides the
                // progress bar.
                fetchInboxMessage(false);
            }

            @Override
            public void onError(String errorMsg) {
                hideProgressBar();
                showToast(errorMsg);
            }
        });
    }

    private void fetchInboxMessage(boolean isLoaderShow) {

        showProgressBar(getActivity());
        isLoading = true;
        HashMap<String, String> query = new HashMap<>();
        query.put("receiver_id", Session.getSelectedUserId());
        query.put("inbox_type", "inbox");
        // Kept final so the callback can compare it with the box text when the reply arrives.
        final String sentSearch = editSearch.getText().toString();
        query.put("search_string", sentSearch);

        DataManager.getDataManager().fetchInboxMessage(query, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster value) {
                // Example: typing "ab" sends "a" then "ab"; if the "a" reply comes last, the box
                // reads "ab" and it is dropped, leaving the "ab" reply as the one shown.
                if (!sentSearch.equals(editSearch.getText().toString())) {
                    return;
                }
                Log.d("TiaMD ", "list"+value);
                hideProgressBar();
                isLoading = false;

                // Empties the list the adapter still holds before the reference is swapped, so a
                // null reply leaves the adapter with an empty list.
                inboxMsgArray.clear();
                if (value.getInboxMsgArrayList() != null) {
                    inboxMsgArray = value.getInboxMsgArrayList();
                    inboxMessageAdapter.update(inboxMsgArray);
                    // An empty but non-null list still shows the no-data text.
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
                // On error the previous list remains on screen and the message is shown.
                if (!sentSearch.equals(editSearch.getText().toString())) {
                    return;
                }
                isLoading = false;
                hideProgressBar();
                showToast(errorMsg);
            }
        });
    }
}
