/*
 * Shows the assigned doctor's profile as one step of the waiting-room entry flow. onCreate sets
 * the step progress, binds the views, creates the presenter and then requests the doctor by the
 * appointment's doctor id. onPhysicianSuccess fills the photo and text fields, and onError shows
 * the message. Next hands the current screen position to waitingRoomNavigation, and Back closes
 * the screen.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.views.WaitingRoomView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class WaitingPhysicianDetailsActivity extends BaseActivity implements WaitingRoomView {
    private WaitingRoomPresenter waitingRoomPresenter;
    private CircleImageView imgViewDoc;
    private TextView txtDocName, txtQualfn, txtSpeciality, txtExperience, txtLanguages;
    private MaterialButton btnBack,btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_physician_details);
        setToolBar(getResources().getString(R.string.physician_details));
        setBottomNavigation(2);
        // currentScreenPosition must be a numeric string; the progress index is one less, so "2"
        // marks index 1.
        setEntryRoomProgress(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition"))-1);
        initViews();
        initControls();
        // Must run after initViews, which creates the presenter this call uses.
        fetchPhysicianDetails();
    }

   private void fetchPhysicianDetails(){
       showLoading(this, getResources().getString(R.string.msg_please_wait));
       HashMap<String, String> userInput = new HashMap<>();
       // Without appointment data the request goes out with no doctor_id.
       if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
           userInput.put("doctor_id", TiaPerpheralApp.getInstance().getAppointmentData().getDoctorId());

       waitingRoomPresenter.fetchPhysicianDetails(userInput);
   }

    @Override
    public void onPhysicianSuccess(Doctor doctor) {
        hideLoading();
        setDoctorDetails(doctor);
    }

    private void setDoctorDetails(Doctor doctor) {


        // The photo is loaded only when a URL is present, with the placeholder shown while it
        // loads and on failure; with no URL the image view is left untouched.
        if (!TextUtils.isEmpty(doctor.getProfileImg())) {
            if(!TextUtils.isEmpty(doctor.getProfileImg())){
                Glide.with(this).load(doctor.getProfileImg()).placeholder(getResources().getDrawable(R.drawable.doctor_place_holder)).error(ContextCompat.getDrawable(this,R.drawable.doctor_place_holder)).into(imgViewDoc);
            }
        }
        txtDocName.setText(doctor.getName());
        txtQualfn.setText(doctor.getQualification());
        txtSpeciality.setText(doctor.getSpeciality());
        txtExperience.setText(doctor.getExperience());
        txtLanguages.setText(doctor.getLanguages());
    }

    @Override
    public void onError(String errorMessage) {
        hideLoading();
        showToast(errorMessage);
    }

    private void initViews() {
        waitingRoomPresenter=new WaitingRoomPresenter(this);
        imgViewDoc=findViewById(R.id.imgViewDoc);
        txtDocName=findViewById(R.id.txtDocName);
        txtQualfn=findViewById(R.id.txtQualfn);
        txtSpeciality=findViewById(R.id.txtSpeciality);
        txtExperience=findViewById(R.id.txtExperience);
        txtLanguages=findViewById(R.id.txtLanguages);
        btnBack=findViewById(R.id.btnBack);
        btnNext=findViewById(R.id.btnNext);
    }

    private void initControls() {
        btnBack.setOnClickListener(v ->
                finish()
        );
        // Next passes the position string on unchanged rather than advancing it here.
        btnNext.setOnClickListener(v -> waitingRoomNavigation(getIntent().getStringExtra("currentScreenPosition"))
        );
    }
}
