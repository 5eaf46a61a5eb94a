/*
 * Lists contacts from the app's shared contact list, filtered by a category chosen in a dropdown;
 * the list starts on the "scheduled" category. Tapping a row calls the contact's number once
 * CALL_PHONE is granted. While the screen is resumed, a broadcast receiver listens for "100003"
 * and rebuilds both the scheduled list and the category dropdown. onResume registers the receiver
 * and onPause unregisters it. Each filter replaces contactArrayList, which updateContactList hands
 * to the adapter, and the tap handler indexes into it.
 */
package com.bravevel.caretel.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Widgets.InstantAutoCompleteTextView;
import com.bravevel.caretel.adapters.ContactAdapter;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Contact;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class UserGroupContactActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ContactAdapter contactsAdapter;
    private ArrayList<Contact> contactArrayList = new ArrayList<>();
    private TextView noContactsAvailable;
    private AutoCompleteTextView autoCompleteContactCategory;

    /**
     * A new receiver is created on each onResume and unregistered in onPause, so registrations
     * stay paired one to one.
     */
    private BroadcastReceiver mReceiver;
    private static final String[] MANDATORY_PERMISSIONS = new String[] {
            Manifest.permission.CALL_PHONE };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_group_contact);
        recyclerView = findViewById(R.id.recycler_view);

        noContactsAvailable = findViewById(R.id.noContactsAvailable);
        autoCompleteContactCategory = (InstantAutoCompleteTextView) findViewById(R.id.selectCategory);

        setToolBar();
        setNavigationDrawer();
        setupAdapter();
        setContactList();


    }

    private void setContactList() {
        ArrayList<Contact> contacts = TiaPerpheralApp.getInstance().getContactCategoryList();
        ArrayAdapter<Contact> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                contacts);
        autoCompleteContactCategory.setAdapter(adapter);
        // The label shows "scheduled", matching the list setupAdapter builds; it does not filter
        // anything by itself.
        autoCompleteContactCategory.setText(getString(R.string.scheduled));
        autoCompleteContactCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen category's group id drives the filter; an empty id selects all
                // contacts without duplicates.
                Contact contactGroup = (Contact) parent.getAdapter().getItem(position);

                contactArrayList = filterContactsByCategory(contactGroup.getGroupId());
                updateContactList();
            }
        });
        // show the category popup when the field is touched
        autoCompleteContactCategory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoCompleteContactCategory.showDropDown();
                // Returning false lets the field handle the touch normally, with focus and cursor,
                // after the dropdown opens.
                return false;
            }
        });

    }
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        // Contacts are requested over the socket once the receiver listens, so the answer can't
        // come before it; when they arrive, broadcast "100003" refreshes the list and categories.
        SocketConnection.fetchContacts();
    }

    private void registerReceiver(){
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "100003":
                        // Any contact refresh resets the view to the scheduled category, whatever
                        // category was chosen before, and setContactList rebuilds the dropdown
                        // from the updated categories.
                        contactArrayList = filterContactsByCategory("scheduled");
                        updateContactList();
                        setContactList();
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("100003");
        registerReceiver(mReceiver, intentFilter);

    }
        private void setupAdapter() {
        contactArrayList = filterContactsByCategory("scheduled");
        noContactsAvailable.setVisibility(contactArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        contactsAdapter = new ContactAdapter(contactArrayList, new ContactAdapter.ContactActions() {
            @Override
            public void onItemTapped(int position) {
                // The position indexes contactArrayList, the same list updateContactList gives the
                // adapter, so the tapped row and this contact match.
                Contact contact = contactArrayList.get(position);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contact.getPhone()));
                int hasCallPermission = ContextCompat.checkSelfPermission(UserGroupContactActivity.this, Manifest.permission.CALL_PHONE);
                // The call starts only if permission was already granted when tapped; a tap that
                // triggers the request (code 1) places no call. Below API 23 the install-time
                // grant decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserGroupContactActivity.this, MANDATORY_PERMISSIONS, 1);
                    }
                }
                if (hasCallPermission == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }

            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contactsAdapter);

    }
    private void updateContactList() {
        // An empty result shows the "no contacts" text instead of an empty list.
        noContactsAvailable.setVisibility(contactArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        contactsAdapter.update(contactArrayList);
        contactsAdapter.notifyDataSetChanged();
    }
    /**
     * "" returns every contact and "scheduled" returns those whose scheduled flag is not "0"; both
     * drop later duplicates by id, keeping the first. Any other value keeps contacts with that
     * group id, without removing duplicates. Example: ids A, B, A with flags "1", "0", "1" give
     * just the first A for "scheduled".
     */
    private ArrayList<Contact> filterContactsByCategory(String groupId) {
        if (groupId.contentEquals("")) {
            ArrayList<Contact> removedPossibleDuplicates = new ArrayList<Contact>();
            for (Contact allListContact : TiaPerpheralApp.getInstance().getContactList()) {
                boolean found = false;
                // Linear scan of the results so far, so removing duplicates costs time quadratic
                // in the list size.
                for (Contact newListContact : removedPossibleDuplicates) {
                    if (newListContact.getId().contentEquals(allListContact.getId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    removedPossibleDuplicates.add(allListContact);
                }
            }
            return removedPossibleDuplicates;
        } else if (groupId.contentEquals("scheduled")) {
            ArrayList<Contact> removedPossibleDuplicates = new ArrayList<Contact>();
            for (Contact allListContact : TiaPerpheralApp.getInstance().getContactList()) {
                boolean found = false;
                if (allListContact.getScheduled().contentEquals("0")) {
                    continue;
                } else {
                    for (Contact newListContact : removedPossibleDuplicates) {
                        if (newListContact.getId().contentEquals(allListContact.getId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        removedPossibleDuplicates.add(allListContact);
                    }
                }
            }
            return removedPossibleDuplicates;
        }
        else {
            ArrayList<Contact> filtered = (ArrayList<Contact>) Utils.filter(TiaPerpheralApp.getInstance().
                            getContactList(), new Utils.Predicate<Contact>() {
                        @Override
                        public boolean apply(Contact c) {
                            return c.getGroupId().contentEquals(groupId);
                        }
                    });
            return filtered;
        }
    }

}
