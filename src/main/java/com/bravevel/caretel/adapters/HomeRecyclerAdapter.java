/*
 * Binds a list of Vital readings to RecyclerView rows and passes row taps to a HomeAdapterEvent
 * supplied by the caller. Each HomeViewHolder's setItem compares the vital's title with string
 * resources to choose one of three layouts. An EHR row may show a thumbnail decoded from a stored
 * image file. A pulse oximeter row shows pulse and SpO2 values with a play or pause icon. Any
 * other row shows a single value plus a pulse-rate line used for blood pressure. Tapping an EHR
 * thumbnail opens a zoomable dialog that decodes the same file again.
 */
package com.bravevel.caretel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.utilities.TouchImageView;
import com.bravevel.caretel.models.Vital;
import com.bravevel.caretel.models.VitalResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HomeRecyclerAdapter extends BaseRecyclerAdapter<Vital> {

    /**
     * Receives every row callback. The click lambdas set in setItem capture it, so it must be
     * non-null before any row is tapped.
     */
    private HomeAdapterEvent event;

    public HomeRecyclerAdapter(ArrayList<Vital> vital, Context mContext, HomeAdapterEvent event) {
        super(vital, mContext);
        this.event = event;
    }

    public void update(ArrayList<VitalResponse> vitals, Context mContext){
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_vital;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new HomeViewHolder(view);
    }

    private class HomeViewHolder extends BaseRecyclerAdapter<Vital>.RecyclerViewHolder<Vital> {
        TextView title, value, unit,pulse,spo2, pulse_rate;
        ImageView vitalImage, selectImage, playImage,ehrReportImage,image_bmi;
        LinearLayout pulseLayout;
        ImageButton addVitalButton;
        RelativeLayout imageLayout;
        public HomeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            value = itemView.findViewById(R.id.text_value);
            unit = itemView.findViewById(R.id.text_unit);
            vitalImage = itemView.findViewById(R.id.image_vital);
            pulseLayout = itemView.findViewById(R.id.layout_pulse);
            pulse = itemView.findViewById(R.id.text_pulse_value);
            spo2 = itemView.findViewById(R.id.text_spo2_value);
            selectImage = itemView.findViewById(R.id.image_select);
            playImage = itemView.findViewById(R.id.image_play);
            pulse_rate = itemView.findViewById(R.id.text_pulse_rate);
            ehrReportImage = itemView.findViewById(R.id.image_ehrReport);
            imageLayout = itemView.findViewById(R.id.layout_image);
            image_bmi = itemView.findViewById(R.id.image_bmi);
            addVitalButton = itemView.findViewById(R.id.addVitalButton);
        }

        @Override
        public void setItem(Vital vital, int position) {
            // Alternates the image panel colour by row. Even positions such as 0 or 2 use
            // vital_image_bg, and odd ones such as 3 use vital_image_bg2. Colour and visibility
            // are set on every bind because a recycled holder keeps whatever its previous row
            // left.
            imageLayout.setBackgroundColor(ContextCompat.getColor(position % 2 == 0 ? mContext : mContext, position % 2 == 0 ? R.color.vital_image_bg : R.color.vital_image_bg2));
            selectImage.setVisibility(vital.isSelected()?View.VISIBLE:View.GONE);
            itemView.setBackgroundColor(vital.isSelected()?mContext.getResources().getColor(R.color.transparent_dark):mContext.getResources().getColor(R.color.white));
            // Titles are compared with localized string resources. A Vital whose title differs
            // from the resource text falls through to the plain value layout and shows neither the
            // pulse-rate line nor the BMI icon.
            pulse_rate.setVisibility(vital.getTitle().equals(mContext.getResources().getString(R.string.pressure))?View.VISIBLE:View.GONE);
            image_bmi.setVisibility(vital.getTitle().equals(mContext.getResources().getString(R.string.bmi))?View.VISIBLE:View.GONE);
            if(vital.getTitle().equals(mContext.getResources().getString(R.string.ehr))){
                // In the EHR row the unit text is the tap target for onEHRClick. The value is
                // cleared, and the report image starts hidden; it is shown only if a file decodes
                // below.
                unit.setOnClickListener(v -> event.onEHRClick());
                ehrReportImage.setVisibility(View.GONE);
                pulseLayout.setVisibility(View.GONE);
                playImage.setVisibility(View.GONE);
                value.setVisibility(View.VISIBLE);
                value.setText("");
                if(!TextUtils.isEmpty(vital.getImgFilePath())){
                    final File imgFile = new File(vital.getImgFilePath());
                    InputStream ims = null;
                    try {
                        ims = new FileInputStream(imgFile);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of
                        // the default ARGB_8888.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap m = BitmapFactory.decodeStream(ims, null, options);
                        // decodeStream returns null for a file that is not a decodable image. The
                        // view then stays hidden from above, although the click listener below is
                        // still attached.
                        if (m != null) {
                            ehrReportImage.setImageBitmap(m);
                            ehrReportImage.setVisibility(View.VISIBLE);
                        }
                        // The listener captures the File, not the Bitmap, so the dialog decodes
                        // the image again when tapped.
                        ehrReportImage.setOnClickListener(v -> {
                            showPopupRecordFile(imgFile);
                        });

                    } catch (FileNotFoundException e) {
                        // A missing file leaves the report image hidden and without a click
                        // action. The title, unit, icon and add button below are still bound.
                        ehrReportImage.setOnClickListener(null);
                    } finally {
                        if (ims != null) {
                            try {
                                ims.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }else if(vital.getTitle().equals(mContext.getResources().getString(R.string.pulse_oximeter))){
                // Oximeter rows replace the single value with the pulse and SpO2 pair, so an SpO2
                // value of 97 appears as 97%.
                value.setVisibility(View.GONE);
                pulseLayout.setVisibility(View.VISIBLE);
                playImage.setVisibility(View.VISIBLE);
                pulse.setText(vital.getValue());
                spo2.setText(vital.getSPO2Value()+"%");
                // isPlaying is read from the model, so the icon changes only when the row is bound
                // again. The tap itself only reports the bind-time position to onPlayImageClick.
                playImage.setImageResource(vital.isPlaying()?R.drawable.pause:R.drawable.play);
                ehrReportImage.setVisibility(View.GONE);
                playImage.setOnClickListener(v -> event.onPlayImageClick(position));
            }else{
                // Only blood pressure rows show the pulse-rate line. An empty or null pulse rate
                // becomes 0, so the text reads as the pulse string followed by 0 BPM.
                if(vital.getTitle().equals(mContext.getResources().getString(R.string.pressure))){
                    String pulseRate = "";
                    if(TextUtils.isEmpty(vital.getPulseRateValue())){
                        pulseRate = "0";
                    }else{
                        pulseRate = vital.getPulseRateValue();
                    }
                    pulse_rate.setText(mContext.getResources().getString(R.string.pulse)+" "+ pulseRate +" BPM");
                }else{
                     // Other rows also get text here even though the line is hidden. This keeps a
                     // recycled holder from carrying over an old pressure row's pulse.
                     pulse_rate.setText(mContext.getResources().getString(R.string.pulse)+" 0 BPM");
                }
                value.setVisibility(View.VISIBLE);
                pulseLayout.setVisibility(View.GONE);
                playImage.setVisibility(View.GONE);
                ehrReportImage.setVisibility(View.GONE);
                value.setText(vital.getValue());
            }
            // Picks the BMI icon by value. Exactly "0.0" clears it, below 18.5 is underweight,
            // 18.5 through 25 inclusive is normal, and above 25 is overweight; for example, 22.4
            // is normal and 25.1 is overweight. The "0.0" check is a string match, so "0" is
            // parsed and counts as underweight. Any other value must parse as a double.
            if (vital.getTitle().equals(mContext.getResources().getString(R.string.bmi))){
                if (vital.getValue().contentEquals("0.0")){
                    image_bmi.setImageResource(android.R.color.transparent);
                }else if (Double.parseDouble(vital.getValue())<18.5){
                    image_bmi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_underweight_bmi));
                }else if (18.5 <= Double.parseDouble(vital.getValue()) && Double.parseDouble(vital.getValue()) <= 25 ){
                    image_bmi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_normal_bmi));
                }else{
                    image_bmi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_overweight_bmi));
                }
            }
            // These are bound after the branches, so title, unit, icon and add button are set the
            // same way for every layout.
            title.setText(vital.getTitle());
            unit.setText(vital.getUnit());
            vitalImage.setImageResource(vital.getImgSrc());
            addVitalButton.setOnClickListener(v -> event.onAddVitals(position));
        }

        /*---------------Popup for Represent Uploaded Document----------------------------------------------*/
        private void showPopupRecordFile(File file) {

            // Inflating with a null parent is acceptable here because the AlertDialog supplies the
            // view's parent once it is set.
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.popup_record_item, null);
            @SuppressLint("InflateParams") AlertDialog.Builder showresultBuilder = new AlertDialog.Builder(mContext);
            showresultBuilder.setView(popupView);

            // The dialog is shown before the file is opened. If the file cannot be opened, the
            // dialog stays open without an image and the method returns early.
            final AlertDialog showResultDialog = showresultBuilder.create();
            showResultDialog.show();
            TouchImageView resultImage = popupView.findViewById(R.id.itemImageView);
            InputStream ims = null;
            try {
                ims = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Decodes the whole file in RGB_565 for the zoomable TouchImageView.
                Bitmap m = BitmapFactory.decodeStream(ims, null, options);
                resultImage.setImageBitmap(m);
            } catch (FileNotFoundException e) {
                return;
            } finally {
                if (ims != null) {
                    try {
                        ims.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Lets rows notify the hosting screen. setItem reports EHR unit taps, oximeter play taps and
     * add-vital taps; each position-based callback receives the position given to setItem at bind
     * time.
     */
    public interface HomeAdapterEvent{
        void onCardReaderImageClick(int position);

        void onPlayImageClick(int position);

        void onANDBPClick();

        void onEHRClick();

        void onRefreshClick(int position);

        void onAddVitals(int position);
    }

}
