/*
 * Fills the shared record row layout for prescriptions, using the base adapter's inflation and its
 * mContext. setItem shows the note only when it is non-empty and labels who uploaded the record.
 * It also formats the prescription date and shows a file count taken from the size of the file
 * path list. The pending-status label in the shared layout is always hidden for prescriptions.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Prescription;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

/**
 * This adapter handles creating prescription list items
 */
public class PrescriptionRecyclerAdapter extends BaseRecyclerAdapter<Prescription> {
    private PrescriptionEvents prescriptionEvents;

    /**
     * Implemented in Activities for handling image
     */
    public interface PrescriptionEvents {
        void onImageClick(ArrayList<String> prescriptionImages);
    }

    /**
     * Constructor
     * @param items Array Of Data Set
     * @param context Context Of Current Activity
     * @param prescriptionEvent Event Listener
     */
    public PrescriptionRecyclerAdapter(ArrayList<Prescription> items, Context context, PrescriptionEvents prescriptionEvent) {
        super(items, context);
        this.prescriptionEvents = prescriptionEvent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new PrescriptionViewHolder(view);
    }

    /**
     * Created ViewHolder for each Item
     * Initialize all UI views Here
     */
    private class PrescriptionViewHolder extends RecyclerViewHolder<Prescription> {
        TextView recordItemName;
        TextView uploadedBy;
        TextView recordItem_Date;
        TextView recordImageCount;
        ImageView recordItemImageView;
        TextView pendingStatus;
        RelativeLayout layoutMaster;

        public PrescriptionViewHolder(View itemView) {
            super(itemView);
            recordItemName = (TextView) itemView.findViewById(R.id.recordItemName);
            uploadedBy = itemView.findViewById(R.id.uploadedBy);
            recordItem_Date = itemView.findViewById(R.id.recordItem_DateTextView);
            recordImageCount = itemView.findViewById(R.id.recordImageCount);
            recordItemImageView = itemView.findViewById(R.id.recordItemImageView);
            pendingStatus = itemView.findViewById(R.id.pendingStatusTextView);
            layoutMaster = itemView.findViewById(R.id.layoutMaster);
        }

        @Override
        public void setItem(Prescription prescription, int position) {
            // An empty or null note hides the name line instead of showing a blank one; the text
            // is set only when there is a note.
            recordItemName.setVisibility(TextUtils.isEmpty(prescription.getNote()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(prescription.getNote())) {
                recordItemName.setText(prescription.getNote());
            }
            // Show self text if image is uploaded by same doctor
            if (prescription.getCreatedBy().contentEquals(Session.getSessionId())) {
                // Reached when the record's creator id equals Session.getSessionId(). getCreatedBy
                // must not be null here, because contentEquals is called on it. The self string is
                // appended straight after the doctor name with no separator added in this code.
                uploadedBy.setText(prescription.getDoctorName() + mContext.getResources().getString(R.string.self));
            } else {
                uploadedBy.setText(prescription.getAddedBy());
            }
            // A null date clears the text so a recycled holder does not keep an old date.
            // Otherwise the timestamp is shown as full month name, day, year and 12-hour time.
            if (prescription.getPrescriptionDate() != null)
                recordItem_Date.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", prescription.getPrescriptionDate(), "MMMM dd, yyyy  hh:mm a")); // UTC date to local date
            else
                recordItem_Date.setText("");
            // Prescriptions have no pending state, so this label from the shared layout is always
            // hidden.
            pendingStatus.setVisibility(View.GONE);
            // A null file path list hides both the image icon and the count. An empty list still
            // shows them, with a count of 0.
            recordItemImageView.setVisibility(prescription.getFilePath() == null ? View.GONE : View.VISIBLE);
            recordImageCount.setVisibility(prescription.getFilePath() == null ? View.GONE : View.VISIBLE);
            if (prescription.getFilePath() != null)
                recordImageCount.setText(prescription.getFilePath().size() + "");

        }
    }

}
