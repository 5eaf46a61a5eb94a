package com.bravevel.caretel.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.starhealth.AlertDetailsActivity;
import com.bravevel.caretel.adapters.AlertAdapter;
import com.bravevel.caretel.models.AlertModel;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists alerts for the current user with search, an unread filter, a mark-all-read action and
 * paging by offset; alertMessageArray is the list the adapter shows and the source of each page
 * offset.
 */
public class AlertFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private TextView txtNoData, txtUnRead, txtAllRead, txtVwCancel, txtVwOk;
    private EditText editAlertSearch;
    private AlertAdapter alertAdapter;
    private ArrayList<AlertModel> alertMessageArray = new ArrayList<>();
    private int adapterposition = 0;
    private boolean isUnreadEnabled = false, filter = false;
    private Dialog dialogs;
    /**
     * Total message count from the last successful response, kept as a string and parsed when
     * deciding whether another page exists.
     */
    private String dataCount = "0";
    /**
     * Set while a request is in flight so scrolling does not start a second page load before the
     * first returns.
     */
    private boolean isLoading = false;

    @Override
    protected int getFragmentLayout() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied to the
        // root.
        view = inflater.inflate(R.layout.fragment_alert, null);
        initViews();
        initControls();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onStart this asks for the first page twice when the fragment first
        // appears; each call clears and reloads, so the last response to arrive wins.
        fetchAlertMessage(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchAlertMessage(false);
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recyclerViewAlert);
        txtNoData = view.findViewById(R.id.txtNoAlert);
        editAlertSearch = view.findViewById(R.id.editAlertSearch);
        txtAllRead = view.findViewById(R.id.txtVw_allread);
        txtUnRead = view.findViewById(R.id.txtVw_unread);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls() {

        alertAdapter = new AlertAdapter(getActivity(), alertMessageArray, new AlertAdapter.AlertEventListener() {
            @Override
            public void onAlertItemTapped(int position) {
                // Kept on tap but not read again in this class.
                adapterposition = position;
                Intent intent = new Intent(getActivity(), AlertDetailsActivity.class);
                intent.putExtra("alertList", (Parcelable) alertMessageArray.get(position));
                startActivity(intent);
            }
        });

        editAlertSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke starts a fresh first-page request; responses can arrive out of
                // order, so the list shows whichever search result lands last.
                fetchAlertMessage(false);
            }
        });

        txtAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllReadDialog();
            }
        });

        txtUnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between all and unread; the label names the mode a further tap switches
                // to, not the current one.
                filter = !filter;
                if (filter)
                    txtUnRead.setText("Filter by all");
                else txtUnRead.setText("Filter by unread");
                fetchAlertMessage(false);
            }
        });

        recyclerView.setAdapter(alertAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .getChildCount();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .getItemCount();
                int firstVisibleItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                // Load the next page when scrolled to the end and more messages remain on the server
                if (dy > 0) {
                    // Example: 5 visible, first at 15, 20 loaded gives 20 >= 20, so with a total
                    // of 35 and nothing loading the next page starts at offset 20.
                    if (visibleItemCount + firstVisibleItemPos >= totalItemCount
                            && Integer.valueOf(dataCount)>alertMessageArray.size() && !isLoading) {
                        fetchAlertMessage(true);
                    }
                }
            }
        });
    }

    /**
     * With isPagination false the list is replaced from offset 0; with true the next page of 10 is
     * appended at the current size.
     */
    private void fetchAlertMessage(boolean isPagination) {
        showProgressBar(getActivity());
        isLoading = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("limit", "10");
        // The offset is the count already held, so appending a page that repeats rows the server
        // has shifted would show them twice.
        hashMap.put("start", isPagination ? String.valueOf(alertMessageArray.size()) : "0");
        // An empty type asks for all alerts.
        hashMap.put("type", filter?"unread":"");
        hashMap.put("search_string", editAlertSearch.getText().toString());
        DataManager.getDataManager().fetchAlertMessage(hashMap, new RetrofitCallback<AlertModel>() {
            @Override
            public void onSuccess(AlertModel response) {
                // The progress bar is hidden only here; on error isLoading is reset but the bar
                // stays as it was.
                isLoading = false;
                hideProgressBar();
                if (!isPagination) {
                    // Clearing happens on the response, not the request, so the old list stays
                    // visible until new data arrives.
                    alertMessageArray.clear();
                }
                if (response.getAlertMessageArray() != null) {
                    // dataCount is updated only when the response carries a list, so a null list
                    // keeps the previous total.
                    dataCount = response.getTotalMessages();
                    alertMessageArray.addAll(response.getAlertMessageArray());
                    alertAdapter.update(alertMessageArray);
                    if (alertMessageArray.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }
                } else {
                    // A null list still pushes the current contents to the adapter, which after a
                    // first-page load is empty.
                    alertAdapter.update(alertMessageArray);

                    txtNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String message) {
                isLoading = false;
            }
        });
    }

    /**
     * Asks for confirmation, then marks every alert read for this user and reloads the first page;
     * a failure leaves the list unchanged.
     */
    private void markAllReadDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_alert_allread, null);
        dialogs = new Dialog(getActivity());
        dialogs.setContentView(dialogView);
        txtVwCancel = dialogView.findViewById(R.id.txtVw_AlertCancel);
        txtVwOk = dialogView.findViewById(R.id.txtVw_AlertOk);
        // The window background is made transparent after create so the layout's own shape shows
        // instead of the default frame.
        dialogs.create();
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();

        txtVwCancel.setOnClickListener(view -> {
            dialogs.dismiss();
        });

        txtVwOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();

                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("user_id",Session.getUserId());
                DataManager.getDataManager().markAllReadAlertMessages(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        fetchAlertMessage(false);
                    }

                    @Override
                    public void onError(String message) {

                    }
                });

            }
        });
    }
}
