/*
 * Sets up a vertical RecyclerView and builds a VideoCallPriorityAdapter over an empty list whose
 * doctor-tap callback has an empty body.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.adapters.VideoCallPriorityAdapter;

import java.util.ArrayList;

public class VideoCallPriorityListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private VideoCallPriorityAdapter callPriorityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_priority_list);
        recyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // measuring itself again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        callPriorityAdapter = new VideoCallPriorityAdapter(this,new ArrayList<>(),
                new VideoCallPriorityAdapter.VideoCallEventListener() {
                    @Override
                    public void onDoctorTapped() {
                    }
                });
    }
}
