/*
 * Binds lab orders into the list_record_item row, showing a title, who created the order, its
 * date, an attachment count and a pending marker. The layout and holder reach BaseRecyclerAdapter
 * through getLayoutId and createViewHolder, and setItem fills each row from one LabOrder. Taps on
 * the attachment image pass the order's file paths to the LabOrderEvents given at construction.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.LabOrder;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class LabOrderRecyclerAdapter extends BaseRecyclerAdapter<LabOrder> {
    /**
     * Receives attachment-image taps; set once in the constructor.
     */
    private LabOrderEvents labOrderEvents;

    public LabOrderRecyclerAdapter(ArrayList<LabOrder> items, Context context, LabOrderEvents labOrderEvent) {
        super(items, context);
        this.labOrderEvents = labOrderEvent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new LabOrderViewHolder(view);
    }

    private class LabOrderViewHolder extends RecyclerViewHolder<LabOrder> {
        TextView recordItemName;
        TextView uploadedBy;
        TextView recordItem_Date;
        TextView recordImageCount;
        ImageView recordItemImageView;
        TextView pendingStatus;

        public LabOrderViewHolder(View itemView) {
            super(itemView);
            recordItemName = itemView.findViewById(R.id.recordItemName);
            uploadedBy = itemView.findViewById(R.id.uploadedBy);
            recordItem_Date = itemView.findViewById(R.id.recordItem_DateTextView);
            recordImageCount = itemView.findViewById(R.id.recordImageCount);
            recordItemImageView = itemView.findViewById(R.id.recordItemImageView);
            pendingStatus = itemView.findViewById(R.id.pendingStatusTextView);
        }

        /**
         * Title example: order type "Lab" with name "CBC" shows "Lab:CBC". A null or empty type
         * falls back to the order's note.
         */
        @Override
        public void setItem(LabOrder labOrder, int position) {
            recordItemName.setText(!TextUtils.isEmpty(labOrder.getOrderType()) ? labOrder.getOrderType() + ":" + labOrder.getOrderName() : labOrder.getNote());
            // Orders whose creator id matches the session user id, compared by exact content, get
            // the localized R.string.self text appended to the doctor name.
            if (labOrder.getCreatedBy().contentEquals(Session.getUserId())) {
                uploadedBy.setText(labOrder.getDoctorName() + mContext.getResources().getString(R.string.self));
            } else {
                uploadedBy.setText(labOrder.getDoctorName());
            }
            // A null date clears the recycled view's earlier text, so a reused row shows no
            // date rather than another order's.
            if (labOrder.getLabOrderDate() != null) {
                // Reparses the stored value as yyyy-MM-dd HH:mm:ss and prints it with the full
                // month name, day, year and a 12-hour time after two spaces.
                recordItem_Date.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", labOrder.getLabOrderDate(), "MMMM dd, yyyy  hh:mm a"));
            } else {
                recordItem_Date.setText("");
            }
            // The icon and the count follow one rule. Both are hidden when there is no file-path
            // list, and both are shown otherwise, even for an empty list, whose count then reads
            // 0.
            recordItemImageView.setVisibility(labOrder.getFilePath() == null ? View.GONE : View.VISIBLE);
            recordImageCount.setVisibility(labOrder.getFilePath() == null ? View.GONE : View.VISIBLE);
            // Only a status of exactly "0" shows the pending label; null or any other value hides
            // it.
            pendingStatus.setVisibility(labOrder.getStatus() != null && labOrder.getStatus().equals("0") ? View.VISIBLE : View.GONE);
            if (labOrder.getFilePath() != null) {
                recordImageCount.setText(String.valueOf(labOrder.getFilePath().size()));
            }
            // The listener is rebound on each bind, so a click delivers this order's own file
            // list.
            recordItemImageView.setOnClickListener(v ->
                    labOrderEvents.onImageClick(labOrder.getFilePath())
            );
        }
    }

    /**
     * Implemented by the host to handle taps on a row's attachment image.
     */
    public interface LabOrderEvents {
        void onImageClick(ArrayList<String> filePaths);
    }
}
