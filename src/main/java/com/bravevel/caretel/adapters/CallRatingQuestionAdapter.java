/*
 * Shows call-rating questions either as multi-select check boxes or as single-choice radio
 * buttons, chosen once for the whole list by the duration passed in. Radio selection is tracked in
 * the adapter as one row index, mSelectedItem. Taps handled in the holder set it, and every bind
 * applies it. The text of the last radio checked is kept in summaryData for the caller to read.
 * Check box changes made by the user go out through TextListener with the question and
 * its new state.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.CallRating;

import java.util.ArrayList;

public class CallRatingQuestionAdapter extends RecyclerView.Adapter<CallRatingQuestionAdapter.CallRatingQuestionHolder> {
    private Context context;
    private int duration;
    private ArrayList<CallRating> callRatingArrayList;
    /**
     * -1 means no radio row is selected; otherwise it holds the adapter position of the single
     * checked row.
     */
    public int mSelectedItem = -1;
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    private TextListener textListener;
    public interface TextListener {//interface for get checkstring
        void getCheckString(CallRating callRating, boolean isChecked);
    }
    public CallRatingQuestionAdapter(Context context, ArrayList<CallRating> callRatingArrayList, int duration,TextListener textListener){
        this.context=context;
        this.duration=duration;
        this.callRatingArrayList=callRatingArrayList;
        this.textListener=textListener;
    }

    /**
     * Starts empty and is overwritten each time a radio button becomes checked.
     */
    public String summaryData="";

    @Override
    public CallRatingQuestionAdapter.CallRatingQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.list_item_question_normal,parent,false);
        return new CallRatingQuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(CallRatingQuestionHolder holder, int position) {
        CallRating callRating=callRatingArrayList.get(position);

        if(duration==1){//1 shows check boxes, 0 shows single-choice radio buttons
                holder.radioQuestionShortCall.setVisibility(View.GONE);
                holder.checkboxQuestionNormal.setVisibility(View.VISIBLE);
                holder.checkboxQuestionNormal.setText(callRating.getQuestion());
                holder.checkboxQuestionNormal.setChecked(checkedItems.get(position));

        }
        // Any duration other than 0 or 1 leaves both controls at the visibility they were inflated
        // with.
        if(duration==0){
                holder.checkboxQuestionNormal.setVisibility(View.GONE);
                holder.radioQuestionShortCall.setVisibility(View.VISIBLE);
                holder.radioQuestionShortCall.setText(callRating.getQuestion());
                // A row is checked only when its index matches, which makes radios in separate
                // rows act as one group.
                holder.radioQuestionShortCall.setChecked(position== mSelectedItem);

        }
        /*stores the text of the radio option that became checked */
        holder.radioQuestionShortCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) summaryData=buttonView.getText().toString();

            }
        });

        holder.checkboxQuestionNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is true only during a touch, so check-state changes made from code,
                // such as by rebinding, are not reported.
                if(compoundButton.isPressed()){ checkedItems.put(position,isChecked); textListener.getCheckString(callRating,isChecked); }
            }
        });

    }

    @Override
    public int getItemCount() {
        return callRatingArrayList.size();
    }
    public class CallRatingQuestionHolder extends RecyclerView.ViewHolder {
        private RadioGroup radioQuestion;
        private CheckBox checkboxQuestionNormal;
        private RadioButton radioQuestionShortCall;

        public CallRatingQuestionHolder(@NonNull View itemView) {
            super(itemView);
            this.checkboxQuestionNormal = (CheckBox) itemView.findViewById(R.id.checkboxQuestionNormal);
            radioQuestionShortCall = itemView.findViewById(R.id.radioQuestionShortCall);
            View.OnClickListener selectListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row or its radio records this row and redraws every row; for
                    // example, tapping row 2 after row 0 rebinds row 0 unchecked and row 2
                    // checked.
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();
                }
            };
            itemView.setOnClickListener(selectListener);
            radioQuestionShortCall.setOnClickListener(selectListener);
        }
    }

}
