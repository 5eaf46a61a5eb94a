/*
 * Builds one questionnaire item, or one yes/no symptom row, as a custom LinearLayout and reads the
 * user's answers back as JSON. In intake mode the one-, two- or three-argument constructor
 * inflates layout_question, setQuestion turns the question type into check boxes, a radio group,
 * text fields or date fields inside optionsLayout, and getAnswer walks those same children, writes
 * their state back into each IntakeOption tag and returns JSON entries. In symptom mode the
 * (Context, Context) constructor inflates layout_stroke_question, strokeDetailsSetquestion adds a
 * Yes/No group to layoutSymp, and getCovidDetails reads it. Each getter depends on the views its
 * setter built, so the setter must run first.
 */
package com.bravevel.caretel.Widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.models.IntakeOption;
import com.bravevel.caretel.models.IntakeQuestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T lets callers keep their own IntakeQuestion subtype; the view calls only IntakeQuestion members
 * on it and holds it in intakeQuestion between setQuestion and getAnswer.
 */
public class QuestionView<T extends IntakeQuestion> extends LinearLayout {
    private LinearLayout headLayout;
    private TextView headTextView, questionTextView;
    /**
     * Holds only the answer widgets; getAnswer casts every child to the widget class its question
     * type implies, so any other child view added here would make that cast fail.
     */
    private LinearLayout optionsLayout;
    private Context context;
    private T intakeQuestion;
    /**
     * getCovidDetails reads the symptom from the radio group's tag rather than from this field.
     */
    private CovidSymptoms covidSymptoms;
    /**
     * The symptom-mode views below are looked up only by initControls; in intake mode they stay
     * null, just as headLayout and optionsLayout stay null in symptom mode.
     */
    private TextView txtHeadSym;
    private LinearLayout layoutSymp;
    private EditText edtTravel;


// Constructor

    public QuestionView(Context context,Context covidSymptoms) {
        super(context);
        // Symptom-mode entry point: only the three symptom views are looked up here, so
        // setQuestion and getAnswer must not be used on a view built this way.
        initControls(context, null);
    }

    private void initControls(Context context, Object o) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly under this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_stroke_question, this);
        txtHeadSym = findViewById(R.id.txtHeadSym);
        layoutSymp  = findViewById(R.id.layoutSymp);
        edtTravel = findViewById(R.id.edtTravel);

    }


    /**
     * Used when the view is created in code; passing a null attribute set to the theme lookup
     * simply yields default attribute values.
     */
    public QuestionView(Context context) {
        super(context);

        initViews(context,null);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * super(context, attrs, defStyle) does not call initViews, so layout_question is inflated once
     * here.
     */
    public QuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    // View Inflater..
    private void initViews(Context context, AttributeSet set) {
        // The returned TypedArray is not read, only recycled; only the layout inflation below
        // affects the view.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                set,
                R.styleable.QuestionView,
                0, 0
        );
        typedArray.recycle();

        this.context = context;

        // Attaches the layout's children directly to this view, so the findViewById calls below
        // search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.layout_question, this);
        headTextView = findViewById(R.id.head);
        questionTextView = findViewById(R.id.question_text);
        headLayout = findViewById(R.id.headLayout);
        optionsLayout = findViewById(R.id.options);

    }

    /**
     * Appends widgets to optionsLayout and never clears it, so calling this twice on one view
     * leaves both sets in place and getAnswer then reports both.
     */
    public void setQuestion(T intakeQuestion) {
        this.intakeQuestion = intakeQuestion;

        int type;

        // This string-to-number mapping is repeated in getAnswer; the two must stay identical or
        // answers would be read with the wrong widget casts.
        switch (intakeQuestion.getQuestionType()){
            case "group_check": type = 1; break;
            case "radio": type = 2; break;
            case "check": type = 0; break;
            case "textfield": type = 3; break;
            case "datefield": type = 4;break;
            default: type = -1; break;
        }

        switch (type){
            // Plain "check" questions only add check boxes; headLayout is not made visible and the
            // head and question text are not set here.
            case 0:
                for (IntakeOption option : intakeQuestion.getOptionArrayList()){
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(option.getName());
                    checkBox.setTag(option);
                    // Only the exact string "true" checks the box; "false", an empty string or any
                    // other text leaves it unchecked.
                    checkBox.setChecked(option.getValue().contentEquals("true"));
                    checkBox.setPadding(10, 10, 10, 10);
                    optionsLayout.addView(checkBox);
                }

                break;

            case 1:
                // Types 1 to 4 reveal the heading block; for an unknown type nothing is added and
                // only the visibility lines at the end run.
                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());

                for (IntakeOption option : intakeQuestion.getOptionArrayList()){
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(option.getName());
                    checkBox.setTag(option);
                    checkBox.setChecked(option.getValue().contentEquals("true"));
                    checkBox.setPadding(10, 10, 10, 10);
                    optionsLayout.addView(checkBox);
                }

                break;

            case 2:
                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());
                RadioGroup radioGroup = new RadioGroup(context);
                radioGroup.setPadding(10, 10, 10, 10);
                // The group carries the question while each button carries its own option, which
                // is what getAnswer reads back.
                radioGroup.setTag(intakeQuestion);
                radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                for (IntakeOption option : intakeQuestion.getOptionArrayList()){
                    RadioButton radioBtn = new RadioButton(context);
                    radioBtn.setText(option.getName());
                    radioBtn.setTag(option);
                    radioBtn.setPadding(10, 10, 10, 10);
                    radioGroup.addView(radioBtn);
                    // Checking after addView lets the group track the checked button, so if
                    // several options hold "true" the later one stays checked and earlier ones are
                    // cleared.
                    radioBtn.setChecked(option.getValue().contentEquals("true"));
                }
                optionsLayout.addView(radioGroup);

                break;

            case 3:
                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());

                for (IntakeOption option : intakeQuestion.getOptionArrayList()){
                    EditText editText = new EditText(context);
                    editText.setPadding(20, 20, 20, 20);
                    editText.setText(option.getValue());
                    editText.setHint(option.getName());
                    editText.setTag(option);
                    optionsLayout.addView(editText);
                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
                break;

            case 4:
                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());

                for (final IntakeOption option : intakeQuestion.getOptionArrayList()){
                    final EditText editText = new EditText(context);
                    editText.setPadding(20, 20, 20, 20);
                    editText.setText(option.getValue());
                    editText.setHint(option.getName());
                    editText.setTag(option);
                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    optionsLayout.addView(editText);
                    // Without focus the keyboard never opens, so a tap goes to the click listener
                    // and the date can only be entered through the picker.
                    editText.setFocusable(false);

                    editText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setDate(editText);

                        }
                    });

                }
                break;
        }

        // Empty or null head or question text hides the matching TextView, whatever the type
        // branch set above.
        headTextView.setVisibility(TextUtils.isEmpty(intakeQuestion.getQuestionHead()) ? GONE : VISIBLE);
        questionTextView.setVisibility(TextUtils.isEmpty(intakeQuestion.getQuestion()) ? GONE : VISIBLE);
    }

    /**
     * Hold the last date picked in the dialog; setDate overwrites them with today's date before
     * each dialog opens.
     */
    int year, month, day;

    /**
     * Opens a date picker that starts on today and writes the chosen date into editText; the
     * option value itself is only updated when getAnswer runs.
     */
    private void setDate(final EditText editText) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Session.getDateFormat());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date today = new Date();
        final CharSequence strMonth = DateFormat.format("MM", today);
        CharSequence strYear = DateFormat.format("yyyy", today);
        CharSequence strDay = DateFormat.format("dd", today);
        year = Integer.valueOf(strYear.toString());
        // DatePickerDialog counts months from zero, so a month formatted as "03" becomes index 2.
        month = Integer.valueOf(strMonth.toString()) - 1;
        day = Integer.valueOf(strDay.toString());
        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Shifts the zero-based month back for display: month index 2, day 5 is written as
                // "3-5-" followed by the year, with no zero padding.
                editText.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);

                QuestionView.this.year = year;
                QuestionView.this.month = monthOfYear;
                QuestionView.this.day = dayOfMonth;

            }
        }, year, month, day);
        // Caps the picker at the current moment so no future date can be chosen.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        dpd.show();
    }

    /**
     * Returns one JSON object per answer with value, column_key and field_type, or null for an
     * unknown question type or a JSON error.
     */
    public ArrayList<JSONObject> getAnswer(){
        ArrayList<JSONObject> list = new ArrayList<>();

        try {
            int type;

            switch (intakeQuestion.getQuestionType()){
                case "group_check": type = 1; break;
                case "radio": type = 2; break;
                case "check": type = 0; break;
                case "textfield": type = 3; break;
                case "datefield": type = 4;break;
                default: type = -1; break;
            }

            switch (type){
                case 0:
                case 1:
                    // Every check box yields an entry, so unchecked options are sent with value
                    // "false" rather than left out.
                    for (int i=0; i<optionsLayout.getChildCount(); i++){
                        CheckBox checkBox = (CheckBox)optionsLayout.getChildAt(i);
                        IntakeOption option = (IntakeOption)checkBox.getTag();
                        option.setValue(checkBox.isChecked() ? "true" : "false");
                        checkBox.setTag(option);
                        JSONObject mObj = new JSONObject();

                        mObj.put("value", option.getValue());
                        mObj.put("column_key", option.getColumnKey());
                        mObj.put("field_type", intakeQuestion.getQuestionType());
                        list.add(mObj);
                    }

                    break;

                case 2:
                    // With no children in optionsLayout a fresh empty group stands in, the loop
                    // runs zero times and an empty list is returned.
                    RadioGroup radioGroup = new RadioGroup(context);
                    if (optionsLayout.getChildCount() > 0) {
                        radioGroup = (RadioGroup)optionsLayout.getChildAt(0);
                    }

                    for(int i = 0; i<radioGroup.getChildCount(); i++){
                        RadioButton radioButton = (RadioButton)radioGroup.getChildAt(i);

                        IntakeOption option = (IntakeOption)radioButton.getTag();
                        option.setValue(radioButton.isChecked() ? "true" : "false");
                        radioButton.setTag(option);

                        // Only the selected button produces an entry, and only radio entries also
                        // carry the option id; with nothing selected the list is empty.
                        if(radioButton.isChecked()){
                            JSONObject mObj = new JSONObject();
                            mObj.put("id", option.getId());
                            mObj.put("value", option.getValue());
                            mObj.put("column_key", option.getColumnKey());
                            mObj.put("field_type", intakeQuestion.getQuestionType());
                            list.add(mObj);
                        }

                    }
                    break;

                case 3:
                    // The height conversion applies only when the question text is exactly
                    // "Height" and expects the first field to hold feet and the second inches.
                    boolean isHeightQuestion =  intakeQuestion.getQuestion().contentEquals("Height");
                    try {
                        if (isHeightQuestion) {
                            EditText heightInFeet =  (EditText)optionsLayout.getChildAt(0);
                            EditText heightInInches =  (EditText)optionsLayout.getChildAt(1);
                            String strHeightInFeet, strHeightInInches;

                            // An empty field counts as zero, so only feet entered still gives a
                            // valid total.
                            strHeightInFeet = TextUtils.isEmpty(heightInFeet.getText().toString().trim()) ? "0" : heightInFeet.getText().toString().trim();
                            strHeightInInches = TextUtils.isEmpty(heightInInches.getText().toString().trim()) ? "0" : heightInInches.getText().toString().trim();

                            int inFeet = Integer.valueOf(strHeightInFeet);
                            int inInches = Integer.valueOf(strHeightInInches);
                            // Example: 5 feet and 7 inches give 5*12+7 = 67 inches, which times
                            // 2.54 is 170.18 centimetres.
                            int totalInchValue = (inFeet*12) + inInches;

                            double totalValueCenti = totalInchValue * 2.54;

                            JSONObject mObj = new JSONObject();

                            mObj.put("value", totalValueCenti);
                            mObj.put("column_key", "height");
                            mObj.put("field_type", intakeQuestion.getQuestionType());

                            list.add(mObj);

                            // Leaves the whole type switch, so a parsed height is sent once and
                            // the plain text loop below does not run.
                            break;
                        }
                    } catch (NumberFormatException | JSONException e) {
                        e.printStackTrace();
                    }

                    // Non-height text fields, or an unparsable height, are sent as plain text values.
                case 4:
                    for(int i = 0; i<optionsLayout.getChildCount(); i++){
                        EditText editText = (EditText)optionsLayout.getChildAt(i);
                        IntakeOption option = (IntakeOption)editText.getTag();
                        option.setValue(editText.getText().toString().trim());
                        editText.setTag(option);
                        JSONObject mObj = new JSONObject();
                        mObj.put("value", option.getValue());
                        mObj.put("column_key", option.getColumnKey());
                        mObj.put("field_type", intakeQuestion.getQuestionType());

                        list.add(mObj);
                    }

                    break;

                default:
                    // An unrecognised question type yields null rather than an empty list, so
                    // callers can tell the two apart.
                    return  null;
            }

        }catch (JSONException e){
            e.printStackTrace();
            // Any JSON error discards the entries built so far and returns null.
            return null;
        }

        return list;
    }

    /**
     * Fills the symptom layout with a horizontal Yes/No group tagged with the symptom; each call
     * adds another group to layoutSymp, and getCovidDetails reads only the first.
     */
    public void strokeDetailsSetquestion(CovidSymptoms covidSymptoms) {

        this.covidSymptoms = covidSymptoms;

        txtHeadSym.setText(covidSymptoms.getName());
        // The travel box starts hidden and is shown only through the listener below.
        edtTravel.setVisibility(GONE);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setPadding(10, 10, 10, 10);
        radioGroup.setTag(covidSymptoms);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Yes is added first and No second; getCovidDetails relies on exactly these two children.
        for (String option : new String[]{"Yes", "No"}){
            RadioButton radioBtn = new RadioButton(context);
            radioBtn.setPadding(10, 10, 10, 10);
            radioBtn.setText(option);
            radioGroup.addView(radioBtn);
        }
        // Only map id exactly "10" shows the travel box, matching the check in getCovidDetails.
        if (covidSymptoms.getMapId().contentEquals("10")){
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                    Log.d("caretelsocket", "onCheckedChanged: ");
                    // The id is the one the group assigned to the tapped button, so the lookup
                    // finds that button inside this view.
                    RadioButton btn = QuestionView.this.findViewById(selectedId);
                    if (btn.getText().toString().contains("Yes")){
                        edtTravel.setVisibility(VISIBLE);
                        edtTravel.requestFocus();
                    }else {
                        edtTravel.setVisibility(GONE);
                    }
                }
            });
        }
        layoutSymp.addView(radioGroup);
    }

    /**
     * Returns an object with viral_map_id, viral_master_id and answer for the selected button, or
     * an empty object if neither button is selected.
     */
    public JSONObject getCovidDetails() {
        JSONObject json = new JSONObject();
        try {
            RadioGroup radioGroup = (RadioGroup) layoutSymp.getChildAt(0);
            CovidSymptoms covidSymptoms = (CovidSymptoms) radioGroup.getTag();

            if (layoutSymp.getChildCount() > 0) {
                radioGroup = (RadioGroup) layoutSymp.getChildAt(0);
            }

            // Checks only the first two children, the Yes and No buttons added by
            // strokeDetailsSetquestion.
            for (int i = 0; i < 2; i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                if (radioButton.isChecked()) {
                    json.put("viral_map_id", covidSymptoms.getMapId());
                    json.put("viral_master_id", covidSymptoms.getMasterId());
                    // For map id "10" a Yes answer is replaced by the typed travel text; otherwise
                    // the button label is lowercased, so Yes becomes "yes" and No becomes "no".
                    if (covidSymptoms.getMapId().contentEquals("10") && radioButton.getText().toString().contentEquals("Yes")){
                        json.put("answer", edtTravel.getText().toString());
                    }else {
                        json.put("answer", radioButton.getText().toString().toLowerCase());
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error is only logged, so the caller may receive a partly filled or empty object.
        return json;
    }


}
