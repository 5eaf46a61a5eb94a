/*
 * Fills the shared record row layout for radiology orders through the base adapter. setItem shows
 * the order name, falling back to its note, and labels the uploader. It formats the order date,
 * shows the pending label for status "0", and shows a file count from the size of the file path
 * list.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.RadiologyOrder;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

/**
 * This adapter handles creating radiology order list items
 */
public class RadiologyOrderRecyclerAdapter extends BaseRecyclerAdapter<RadiologyOrder> {
    private RadiologyEvents radiologyEvents;

    /**
     * Implemented in Activities for handling image
     */
    public interface RadiologyEvents {
        void onImageClick(ArrayList<String> prescriptionImages);
    }

    /**
     * Constructor
     *
     * @param items               Array Of Data Set
     * @param context             Context Of Current Activity
     * @param radiologyEvent Event Listener
     */
    public RadiologyOrderRecyclerAdapter(ArrayList<RadiologyOrder> items, Context context, RadiologyEvents radiologyEvent) {
        super(items, context);
        this.radiologyEvents = radiologyEvent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new RadiologyViewHolder(view);
    }

    /**
     * Created ViewHolder for each Item
     * Initialize all UI views Here
     */
    private class RadiologyViewHolder extends RecyclerViewHolder<RadiologyOrder> {
        TextView recordItemName;
        TextView uploadedBy;
        TextView recordItem_Date;
        TextView recordImageCount;
        ImageView recordItemImageView;
        TextView pendingStatus;

        public RadiologyViewHolder(View itemView) {
            super(itemView);
            recordItemName = (TextView) itemView.findViewById(R.id.recordItemName);
            uploadedBy = itemView.findViewById(R.id.uploadedBy);
            recordItem_Date = itemView.findViewById(R.id.recordItem_DateTextView);
            recordImageCount = itemView.findViewById(R.id.recordImageCount);
            recordItemImageView = itemView.findViewById(R.id.recordItemImageView);
            pendingStatus = itemView.findViewById(R.id.pendingStatusTextView);
        }

        @Override
        public void setItem(RadiologyOrder radiologyOrder, int position) {
            // When the name is null or empty, the note is shown instead, even if the note is empty
            // too.
            recordItemName.setText(TextUtils.isEmpty(radiologyOrder.getName()) ? radiologyOrder.getNote() : radiologyOrder.getName());
            // Compared with Session.getUserId(), and getCreatedBy must be non-null. Both branches
            // show the doctor name; a match adds the self string after it.
            if (radiologyOrder.getCreatedBy().contentEquals(Session.getUserId())) {
                uploadedBy.setText(radiologyOrder.getDoctorName() + mContext.getResources().getString(R.string.self));
            } else {
                uploadedBy.setText(radiologyOrder.getDoctorName());
            }

            // A null date clears the text so a recycled row does not keep an old date. Otherwise
            // the timestamp is reformatted to full month, day, year and 12-hour time.
            if (radiologyOrder.getRadiologyOrderDate() != null) {
                recordItem_Date.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", radiologyOrder.getRadiologyOrderDate(), "MMMM dd, yyyy   hh:mm a"));
            } else {
                recordItem_Date.setText("");
            } // UTC date to local date

            // Only the exact string "0" shows the pending label. Null or any other status hides
            // it, which also resets recycled rows.
            pendingStatus.setVisibility(radiologyOrder.getStatus() != null && radiologyOrder.getStatus().equals("0") ? View.VISIBLE : View.GONE);
            // A null file path list hides the icon and the count. Otherwise the count is the
            // number of paths; for example, three paths show 3.
            recordItemImageView.setVisibility(radiologyOrder.getFilePath() == null ? View.GONE : View.VISIBLE);
            recordImageCount.setVisibility(radiologyOrder.getFilePath() == null ? View.GONE : View.VISIBLE);
            if (radiologyOrder.getFilePath() != null)
                recordImageCount.setText(radiologyOrder.getFilePath().size() + "");
        }
    }
}
