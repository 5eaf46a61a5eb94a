/*
 * Binds DischargeSummary records into list_record_item rows by overriding getLayoutId and
 * createViewHolder from BaseRecyclerAdapter. Each row shows the uploader, adding the self string
 * when the record was created by the session user, plus the formatted discharge date and a file
 * icon with a count of file paths. A tap on the icon calls onFileDownloadClick with the file name
 * when isPatient is "f", and otherwise calls onImageClick with the whole record.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.DischargeSummary;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class DischargeSummaryRecyclerAdapter extends BaseRecyclerAdapter<DischargeSummary> {
    private DischargeSummaryEvents dischargeSummaryEvents;
    public DischargeSummaryRecyclerAdapter(ArrayList<DischargeSummary> mDataSet, Context mContext, DischargeSummaryEvents dischargeSummaryEvents) {
        super(mDataSet, mContext);
        this.dischargeSummaryEvents = dischargeSummaryEvents;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new DischargeSummaryViewHolder(view);
    }

    /**
     * Fills a single list_record_item row from one DischargeSummary each time setItem is called.
     */
    private class DischargeSummaryViewHolder extends RecyclerViewHolder<DischargeSummary> {

        TextView recordItemName;
        TextView uploadedBy;
        TextView recordItem_Date;
        TextView recordImageCount;
        ImageView recordItemImageView;
        TextView pendingStatus;


        public DischargeSummaryViewHolder(View itemView) {
            super(itemView);

            recordItemName = itemView.findViewById(R.id.recordItemName);
            uploadedBy = itemView.findViewById(R.id.uploadedBy);
            recordItem_Date = itemView.findViewById(R.id.recordItem_DateTextView);
            recordImageCount = itemView.findViewById(R.id.recordImageCount);
            recordItemImageView = itemView.findViewById(R.id.recordItemImageView);
            pendingStatus = itemView.findViewById(R.id.pendingStatusTextView);
        }

        @Override
        public void setItem(DischargeSummary dischargeSummary, int pos) {
            // The record name and pending status views are hidden on every row of this list.
            recordItemName.setVisibility(View.GONE);
            pendingStatus.setVisibility(View.GONE);
            // getCreatedBy must be non-null. On a match the self string is appended directly after
            // the uploader name, with no separator added here.
            if (dischargeSummary.getCreatedBy().contentEquals(Session.getUserId())){
                uploadedBy.setText(dischargeSummary.getUploadedBy()+mContext.getResources().getString(R.string.self));
            }else {
                uploadedBy.setText(dischargeSummary.getUploadedBy());
            }
            // With no discharge date the date view is cleared, so a recycled holder does not keep an
            // older row's date.
            if (dischargeSummary.getDichargeDate()!=null){
                recordItem_Date.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", dischargeSummary.getDichargeDate(), "MMMM dd, yyyy  hh:mm a"));
            }else {
                recordItem_Date.setText("");
            }

            // The icon shows when either the path list or the file name is non-null, but the count
            // shows only with a path list. With three paths the count reads "3". A record with
            // only a file name shows the icon and no count.
            recordItemImageView.setVisibility(dischargeSummary.getFilePath() != null||dischargeSummary.getFileName()!=null ? View.VISIBLE : View.GONE);
            recordImageCount.setVisibility(dischargeSummary.getFilePath() != null ? View.VISIBLE : View.GONE);
            // With no path list the old count text stays, but its view is hidden above.
            if (dischargeSummary.getFilePath() != null) {
                recordImageCount.setText(String.valueOf(dischargeSummary.getFilePath().size()));
            }

            recordItemImageView.setOnClickListener(v -> {
                // Only the exact string "f" chooses the download path. A null or any other value,
                // including "F", goes to onImageClick.
                if (dischargeSummary.getIsPatient()!=null && dischargeSummary.getIsPatient().equals("f")){
                    dischargeSummaryEvents.onFileDownloadClick(dischargeSummary.getFileName());
                }else {
                    dischargeSummaryEvents.onImageClick(dischargeSummary);
                }
            });
        }
    }


    /**
     * Implemented by the host to handle a tap on a record's file icon.
     */
    public interface DischargeSummaryEvents{
        void onImageClick(DischargeSummary dischargeSummary);
        void onFileDownloadClick(String fileName);
    }
}
