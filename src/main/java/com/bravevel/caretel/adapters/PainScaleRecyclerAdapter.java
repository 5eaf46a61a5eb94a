/*
 * Shows marked pain-scale images, each with its picture and the date and time stored with it.
 * BaseRecyclerAdapter receives the row layout and holder through the two overrides. setItem loads
 * the picture with Glide and splits one timestamp into separate date and time texts.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevel.caretel.R;
import com.bravevel.caretel.models.MarkedImage;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PainScaleRecyclerAdapter extends BaseRecyclerAdapter<MarkedImage> {

    public PainScaleRecyclerAdapter(ArrayList<MarkedImage> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_pain_scale;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new PainScaleViewHolder(view);
    }

    class PainScaleViewHolder extends RecyclerViewHolder<MarkedImage> {
        ImageView imageView;
        TextView date;
        TextView time;

        public PainScaleViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgRecord);
            date = itemView.findViewById(R.id.txtDate);
            time = itemView.findViewById(R.id.txtTime);
        }

        @Override
        public void setItem(MarkedImage markedImage, int position) {
            // Glide loads the file path into the ImageView asynchronously. The upload thumbnail
            // shows while loading and also replaces an image that fails to load. Passing mContext
            // ties the request to that context's lifecycle.
            Glide
                    .with(mContext)
                    .load(markedImage.getFile_path())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_upload_thumbnail)
                            .error(R.drawable.ic_upload_thumbnail))
                    .into(imageView);
            // The stored timestamp first goes through Utils.convertTimeZone, then is reparsed as
            // yyyy-MM-dd HH:mm:ss and printed as dd-MM-yyyy.
            date.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss",
                    Utils.convertTimeZone(markedImage.getDate()), "dd-MM-yyyy"));
            // Same conversion with a 24-hour HH:mm pattern and a literal " hrs" suffix, so 14:30
            // displays as "14:30 hrs".
            time.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss",
                    Utils.convertTimeZone(markedImage.getDate()), "HH:mm") + " hrs");
        }
    }
}
