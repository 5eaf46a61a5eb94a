package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Patient;

import java.util.ArrayList;

/** This adapter handles displaying patient list
 *  and highlighting the selected patient
 */
public class PatientRecyclerAdapter extends BaseRecyclerAdapter<Patient> {

	/**
	 * Constructor
	 *
	 * @param items Array Of Data Set
	 * @param context Context Of Current Activity
	 */
	public PatientRecyclerAdapter(ArrayList<Patient> items, Context context) {
		super(items, context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_patient;
	}

	@Override
	public RecyclerViewHolder createViewHolder(View view) {
		return new PatientRecyclerViewHolder(view);
	}

	/**
	 * Created ViewHolder for each Item
	 * Initialize all UI views Here
	 */
	private class PatientRecyclerViewHolder extends RecyclerViewHolder<Patient> {

		TextView patientName;
		TextView mrn;
		TextView gender;
		TextView dob;

		public PatientRecyclerViewHolder(View itemView) {
			super(itemView);
			patientName = itemView.findViewById(R.id.text_patient_name);
			mrn = itemView.findViewById(R.id.text_mrn);
			gender = itemView.findViewById(R.id.text_gender);
			dob = itemView.findViewById(R.id.text_dob);

		}

		@Override
		public void setItem(Patient patient, int position) {
			// Set Items in views
			patientName.setText(patient.getPatientName() + " " + patient.getLastName());
			// Each field is its resource label followed by one space and the value.
			mrn.setText(mContext.getResources().getString(R.string.mrn) + " " + patient.getMrn());
			gender.setText(mContext.getResources().getString(R.string.gender) + " " + patient.getGender());
			dob.setText(mContext.getResources().getString(R.string.dob)  + " " + patient.getDob());
			// The background is set in both branches, so a recycled row never keeps another
			// patient's highlight.
			itemView.setBackgroundColor(ContextCompat.getColor(mContext, patient.isSelected() ?
					R.color.transparent_dark : R.color.white));

		}
	}
}
