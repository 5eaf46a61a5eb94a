/*
 * Binds a list of VitalResponse records into list_item_vital rows for a RecyclerView, and reports
 * taps on a row's add button to the VitalAdapterEvent given at construction. onBindViewHolder
 * picks each row's layout from the record's id. An empty id shows an image decoded from a local
 * file path, and any other id shows its text value. Id "17" also shows a BMI icon chosen from the
 * numeric value and hides the add button. getVitalName turns the id into a localized title, and
 * update swaps in a new list and redraws every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.R;
import com.bravevel.caretel.models.VitalResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VitalRecyclerAdapter extends RecyclerView.Adapter<VitalRecyclerAdapter.VitalHolder> {

    private Context context;
    private ArrayList<VitalResponse> vitalsArray;

    /**
     * Called with the row's position on every add-button tap, with no null check, so it must be
     * non-null.
     */
    private VitalAdapterEvent adapterEvent;

    public VitalRecyclerAdapter(ArrayList<VitalResponse> vitalsArray, Context context, VitalAdapterEvent adapterEvent) {
        this.context = context;
        this.vitalsArray = vitalsArray;
        this.adapterEvent=adapterEvent;
    }

    /**
     * Keeps the passed list by reference instead of copying it, then redraws every row, so later
     * changes to that list appear on the next bind.
     */
    public void update(ArrayList<VitalResponse>vitalResponses){
        this.vitalsArray=vitalResponses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list from the constructor or from update must be non-null, since its size is read
        // directly.
        return vitalsArray.size();
    }

    @Override
    public VitalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_vital, parent, false);
        return new VitalHolder(view);
    }

    @Override
    public void onBindViewHolder(final VitalHolder holder, final int position) {
        final VitalResponse vital = vitalsArray.get(position);

        // Alternates the background by position: positions 0 and 2 use vital_image_bg, and 1 and 3
        // use vital_image_bg2. Visibilities below are set explicitly on each bind because a
        // recycled holder still shows the state of the row it last displayed.
        holder.imageLayout.setBackgroundColor(ContextCompat.getColor(context, (position % 2 == 0) ? R.color.vital_image_bg : R.color.vital_image_bg2));
        holder.pulse_rate.setVisibility(View.GONE);

        // Id "17" rows show the BMI icon and hide the add button, and every other id does the
        // reverse.
        if (vital.getId().equals("17")) {
            holder.image_bmi.setVisibility(View.VISIBLE);
        } else {
            holder.image_bmi.setVisibility(View.GONE);
        }

        if (vital.getId().equals("17")) {
            holder.addVitalButton.setVisibility(View.GONE);
        }else
            holder.addVitalButton.setVisibility(View.VISIBLE);

        // An empty id marks a row that shows a report image in place of a value, so the value text
        // is cleared but stays visible.
        if (vital.getId().equals("")) {
            holder.ehrReportImage.setVisibility(View.GONE);
            holder.pulseLayout.setVisibility(View.GONE);
            holder.playImage.setVisibility(View.GONE);
            holder.value.setVisibility(View.VISIBLE);
            holder.value.setText("");


            // An empty or null path skips the file read, so the image view stays hidden.
            if (!TextUtils.isEmpty(vital.getImgFilePath())) {
                File imgFile = new File(vital.getImgFilePath());

                try (InputStream ims = new FileInputStream(imgFile)) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores two bytes per pixel instead of the four of the default
                    // ARGB_8888, halving the bitmap's memory but dropping transparency.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bmp = BitmapFactory.decodeStream(ims, null, options);

                    // decodeStream returns null for data it cannot decode. In that case the
                    // image view stays hidden.
                    if (bmp != null) {
                        holder.ehrReportImage.setImageBitmap(bmp);
                        holder.ehrReportImage.setVisibility(View.VISIBLE);
                    }
                    holder.ehrReportImage.setOnClickListener(v -> {
                    });
                } catch (IOException e) {
                    // A missing or unreadable file leaves the image view hidden. The title,
                    // unit, add-button listener and icon below are still set for this row.
                }
            }


        }else {
            // Any non-empty id shows its raw value string and hides the image, pulse and play
            // views.
            holder.value.setVisibility(View.VISIBLE);
            holder.pulseLayout.setVisibility(View.GONE);
            holder.playImage.setVisibility(View.GONE);
            holder.ehrReportImage.setVisibility(View.GONE);
            holder.value.setText(vital.getVital_value());
        }

        // Picks the icon from the value. "0.0" clears it to transparent, below 18.5 gives
        // underweight, 18.5 through 25.0 inclusive gives normal, and above 25.0 gives overweight.
        // For example, "24.9" and "25.0" give the normal icon and "25.1" the overweight one. The
        // "0.0" test is a string match, so "0" instead reaches parseDouble and gets the
        // underweight icon.
        if (vital.getId().equals("17") && vital.getVital_value() != null) {
            if (vital.getVital_value().contentEquals("0.0")) {
                holder.image_bmi.setImageResource(android.R.color.transparent);
            } else if (Double.parseDouble(vital.getVital_value()) < 18.5) {
                holder.image_bmi.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_underweight_bmi));
            } else if (18.5  <= Double.parseDouble(vital.getVital_value()) && Double.parseDouble(vital.getVital_value()) <= 25.0 ) {
                holder.image_bmi.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_normal_bmi));
            } else {
                holder.image_bmi.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_overweight_bmi));
            }
        }

        // Ids not listed in getVitalName, including the empty id, get an empty title.
        String vital_name = getVitalName(vital.getId());

        holder.title.setText(vital_name);
        // Whenever a unit is present, id "9" shows "F" whatever the unit string holds. A null unit
        // clears the field so a recycled row does not keep an old unit.
        if (vital.getConvertUnit() != null) {
                if (vital.getId().contentEquals("9")) {
                    holder.unit.setText("F");
                } else {
                    holder.unit.setText(vital.getConvertUnit());
                }
            }else {
                holder.unit.setText("");
            }
        // The lambda captures the position at bind time, and that value is what onAddVitals
        // receives.
        holder.addVitalButton.setOnClickListener(v -> adapterEvent.onAddVitals(position));
        // Glide loads the icon asynchronously into the view, and a null path skips the load.
        if (vital.getIcon_path() != null)
            Glide.with(context).load(vital.getIcon_path()).into(holder.vitalImage);
    }

    /**
     * Maps an id string to a string resource, with an empty string for ids not listed. The id must
     * be non-null, because a switch on a null String throws NullPointerException.
     */
    private String getVitalName(String vital_id) {
        String vital_name = "";
        switch (vital_id) {
            case "7":
                vital_name = context.getResources().getString(R.string.pulse);
                break;
            case "9":
                vital_name = context.getResources().getString(R.string.temperature);
                break;
            case "4":
                vital_name = context.getResources().getString(R.string.height);
                break;
            case "2":
                vital_name = context.getResources().getString(R.string.weight);
                break;
            case "17":
                vital_name = context.getResources().getString(R.string.bmi);
                break;
            case "30":
                vital_name = context.getResources().getString(R.string.glucose);
                break;
            case "8":
                vital_name = context.getResources().getString(R.string.respiration);
                break;
            case "5":
                vital_name = context.getResources().getString(R.string.pressure);
                break;
            case "12":
                vital_name = context.getResources().getString(R.string.oxygen_saturation);
                break;
        }
        return vital_name;
    }

    /**
     * Looks up every row view once when the holder is created, so each bind reuses the references
     * instead of searching the view tree.
     */
    public class VitalHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView value;
        TextView unit;
        TextView pulse;
        TextView spo2;
        TextView pulse_rate;
        LinearLayout pulseLayout;
        ImageView selectImage;
        ImageView vitalImage;
        ImageView ehrReportImage;
        ImageView playImage;
        RelativeLayout imageLayout;
        ImageView image_bmi,addVitalButton;

        public VitalHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.text_title);
            this.value = itemView.findViewById(R.id.text_value);
            this.unit = itemView.findViewById(R.id.text_unit);
            vitalImage = itemView.findViewById(R.id.image_vital);
            pulseLayout = itemView.findViewById(R.id.layout_pulse);
            this.pulse = itemView.findViewById(R.id.text_pulse_value);
            this.spo2 = itemView.findViewById(R.id.text_spo2_value);
            selectImage = itemView.findViewById(R.id.image_select);
            playImage = itemView.findViewById(R.id.image_play);
            pulse_rate = itemView.findViewById(R.id.text_pulse_rate);
            ehrReportImage = itemView.findViewById(R.id.image_ehrReport);
            imageLayout = itemView.findViewById(R.id.layout_image);
            image_bmi = itemView.findViewById(R.id.image_bmi);
            addVitalButton = itemView.findViewById(R.id.addVitalButton);
        }
    }

    /**
     * Implemented by the screen that owns the list. pos is the adapter position the row had when
     * it was last bound.
     */
    public interface VitalAdapterEvent{
        void onAddVitals(int pos);
    }
}
