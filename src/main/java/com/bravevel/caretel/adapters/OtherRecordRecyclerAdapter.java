/*
 * Binds other-record entries into the same list_record_item row that LabOrderRecyclerAdapter uses,
 * showing title, creator, upload date and attachment count. BaseRecyclerAdapter receives the
 * layout and holder through the two overrides, and setItem fills each row from one OtherRecord.
 * Unlike the lab-order rows, the pending marker is always hidden and the attachment image gets no
 * click listener.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.OtherRecord;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class OtherRecordRecyclerAdapter extends BaseRecyclerAdapter<OtherRecord> {

    public OtherRecordRecyclerAdapter(ArrayList<OtherRecord> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new OtherRecordViewHolder(view);
    }

    private class OtherRecordViewHolder extends RecyclerViewHolder<OtherRecord> {
        TextView recordItemName;
        TextView uploadedBy;
        TextView recordItem_Date;
        TextView recordImageCount;
        ImageView recordItemImageView;
        TextView pendingStatus;

        public OtherRecordViewHolder(View itemView) {
            super(itemView);
            recordItemName = itemView.findViewById(R.id.recordItemName);
            uploadedBy = itemView.findViewById(R.id.uploadedBy);
            recordItem_Date = itemView.findViewById(R.id.recordItem_DateTextView);
            recordImageCount = itemView.findViewById(R.id.recordImageCount);
            recordItemImageView = itemView.findViewById(R.id.recordItemImageView);
            pendingStatus = itemView.findViewById(R.id.pendingStatusTextView);
        }

        @Override
        public void setItem(OtherRecord otherRecord, int position) {
            recordItemName.setText(otherRecord.getTitle());
            // The self suffix marks records the signed-in user created, found by exact content
            // match against the session user id.
            if (otherRecord.getCreatedBy().contentEquals(Session.getUserId())) {
                uploadedBy.setText(otherRecord.getDoctorName() + mContext.getResources().getString(R.string.self));
            } else {
                uploadedBy.setText(otherRecord.getDoctorName());
            }
            // Uses the same input pattern (yyyy-MM-dd HH:mm:ss) and display pattern as the
            // lab-order rows.
            recordItem_Date.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", otherRecord.getUploadedDate(), "MMMM dd, yyyy  hh:mm a"));
            // A null file list hides the icon and the count. A non-null but empty list shows them,
            // with a count of 0.
            recordItemImageView.setVisibility(otherRecord.getFilePath() == null ? View.GONE : View.VISIBLE);
            recordImageCount.setVisibility(otherRecord.getFilePath() == null ? View.GONE : View.VISIBLE);
            // Set to GONE on every bind so a recycled row never keeps a visible pending label.
            pendingStatus.setVisibility(View.GONE);
            // The count text changes only when a list exists. Otherwise the count view has just
            // been set to GONE, so any old number stays hidden.
            if (otherRecord.getFilePath() != null) {
                recordImageCount.setText(String.valueOf(otherRecord.getFilePath().size()));
            }
        }
    }

    /**
     * Callback shape for attachment taps: it receives the record's file paths.
     */
    public interface OtherRecordEvents {
        void onImageClick(ArrayList<String> filePaths);
    }
}
