/*
 * Builds the input widgets for one intake question from its type string and later reads them back
 * as JSON answers; it also has a second mode that shows a single Yes/No symptom row. The
 * constructor picks one of two inflated layouts. The one-Context and AttributeSet constructors set
 * up the views used by setQuestion and getAnswer. The two-Context constructor sets up the views
 * used by strokeDetailsSetquestion and getCovidDetails. The setters add children in a fixed order
 * and tag them with their question or option objects, and the getters find answers by that child
 * order and those tags, so each getter must follow its setter on the same instance.
 */
package com.bravevel.caretel.Widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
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

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionViewsDynamic<T extends IntakeQuestion> extends LinearLayout {

    private TextView headTextView;
    /**
     * Set by setQuestion; getAnswer switches on its type and reads the grouped-checkbox question
     * from a view tag rather than from this field.
     */
    private T intakeQuestion;
    private Context context;
    private LinearLayout optionsLayout, headLayout;
    /**
     * txtHeadSym is looked up only by initControls, so it is null on views built with the other
     * constructors.
     */
    private TextView questionTextView, txtHeadSym;
    /**
     * Kept by strokeDetailsSetquestion; getCovidDetails reads the same object back from the radio
     * group's tag instead.
     */
    private CovidSymptoms covidSymptoms;
    private LinearLayout layoutSymp;
    private EditText edtTravel;
    /**
     * Month is zero-based, as DatePicker expects; setDate refills all three with today's date
     * before each dialog, and the date listener overwrites them with the pick.
     */
    int year, month, day;
    /**
     * Uses the question layout, so only setQuestion and getAnswer apply to a view built this way.
     */
    public QuestionViewsDynamic(Context context) {

        super(context);
        initViews(context, null);
    }

    /**
     * The second Context is ignored; only the symptom layout's views are looked up, so
     * strokeDetailsSetquestion and getCovidDetails are the methods that apply here.
     */
    public QuestionViewsDynamic(Context context, Context context2) {
        super(context);
        initControls(context,null);
    }

    /**
     * Inflates layout_stroke_question into this view and looks up the symptom header, the
     * container that receives the Yes/No group, and the travel text box.
     */
    private void initControls(Context context,Object mObject) {
        this.context = context;
        inflate(context, R.layout.layout_stroke_question, this);
        txtHeadSym = findViewById(R.id.txtHeadSym);
        layoutSymp = findViewById(R.id.layoutSymp);
        edtTravel = findViewById(R.id.edtTravel);
    }

    /**
     * Used when the view is inflated from XML; follows the same question-layout path as the
     * one-Context constructor.
     */
    public QuestionViewsDynamic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * defStyle is ignored, and initViews runs once on this path, through this(context, attrs).
     */
    public QuestionViewsDynamic(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {

        // The styled attributes are recycled straight away and no value is read from them.
        context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.QuestionView, 0, 0).recycle();
        this.context = context;
        inflate(context, R.layout.activity_question_views_dynamic, this);

        headTextView = findViewById(R.id.head);
        questionTextView = findViewById(R.id.question_text);
        headLayout = findViewById(R.id.headLayout);
        optionsLayout = findViewById(R.id.options);

    }

    /**
     * Appends widgets to optionsLayout without clearing it first, so a second call on the same
     * view adds a second set after the first; getAnswer reads child 0 for text-like types. An
     * unrecognised type adds nothing.
     */
    public void setQuestion(T intakeQuestion) {

        this.intakeQuestion = intakeQuestion;
        switch (intakeQuestion.getQuestionType()) {
            case "Text Box":

                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());
                EditText editText = new EditText(context);
                editText.setPadding(20, 20, 20, 20);
                editText.setTextColor(getResources().getColor(R.color.white));
                editText.setBackground(getResources().getDrawable(R.drawable.dynamic_bg));
                editText.setText(intakeQuestion.getValue());
                // Tagging the field with the whole question lets getAnswer get the id and type
                // back from the view itself.
                editText.setTag(intakeQuestion);
                optionsLayout.addView(editText);
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;

            // Each option gets its own checkbox tagged with that option; a stored value of exactly
            // "true" checks it, any other string leaves it unchecked.
            case "Check Box":

                for (IntakeOption intakeOption : intakeQuestion.getOptionArrayList()) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(intakeOption.getName());
                    checkBox.setTag(intakeOption);
                    checkBox.setChecked(intakeOption.getValue().contentEquals("true"));
                    checkBox.setPadding(10, 10, 10, 10);
                    optionsLayout.addView(checkBox);
                }
                break;

            case "Radio Button":

                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());
                // The group is added as the single child of optionsLayout, and getAnswer reads it
                // back as child 0 and takes its tag as the question.
                RadioGroup radioGroup = new RadioGroup(context);
                radioGroup.setPadding(10, 10, 10, 10);
                radioGroup.setTag(intakeQuestion);
                radioGroup.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                for (IntakeOption intakeOption : intakeQuestion.getOptionArrayList()) {
                    RadioButton radioButton = new RadioButton(context);
                    radioButton.setText(intakeOption.getName());
                    radioButton.setTag(intakeOption);
                    radioButton.setPadding(10, 10, 10, 10);
                    radioGroup.addView(radioButton);
                    // The button is already inside the group, so checking it unchecks any earlier
                    // checked sibling; if several options hold "true", only the last stays
                    // selected.
                    radioButton.setChecked(intakeOption.getValue().contentEquals("true"));
                }
                optionsLayout.addView(radioGroup);
                break;

            case "Grouped CheckBox":

                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());
                // There is no wrapping container here, so the question is tagged on the question
                // text view, and getAnswer reads it from there.
                questionTextView.setTag(intakeQuestion);
                for (IntakeOption intakeOption : intakeQuestion.getOptionArrayList()) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(intakeOption.getName());
                    checkBox.setTextColor(getResources().getColor(R.color.white));
                    checkBox.setTag(intakeOption);
                    // Tints the box white so it matches the white label text.
                    CompoundButtonCompat
                            .setButtonTintList(checkBox, ColorStateList
                                    .valueOf(Color.WHITE));
                    checkBox.setChecked(intakeOption.getValue().contentEquals("true"));
                    checkBox.setPadding(10, 10, 10, 10);
                    optionsLayout.addView(checkBox);
                }
                break;
            case "Text Area":

                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());
                EditText textArea = new EditText(context);
                textArea.setLines(5);
                textArea.setPadding(20, 20, 20, 20);
                // With no vertical gravity given, the text starts at the top of the five-line box
                // instead of the EditText's default vertical centre.
                textArea.setGravity(Gravity.START);
                textArea.setBackground(getResources().getDrawable(R.drawable.dynamic_bg));
                textArea.setTextColor(getResources().getColor(R.color.white));
                textArea.setText(intakeQuestion.getValue());
                textArea.setTag(intakeQuestion);
                optionsLayout.addView(textArea);
                textArea.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "date_picker":

                headLayout.setVisibility(VISIBLE);
                headTextView.setText(intakeQuestion.getQuestionHead());
                questionTextView.setText(intakeQuestion.getQuestion());
                EditText textBox = new EditText(context);
                textBox.setPadding(20, 20, 20, 20);
                textBox.setBackground(getResources().getDrawable(R.drawable.dynamic_bg));
                textBox.setText(intakeQuestion.getValue());
                textBox.setTag(intakeQuestion);
                textBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                optionsLayout.addView(textBox);
                // Without focus the keyboard stays closed and a tap goes to the click listener;
                // the text is then set only by the date picker.
                textBox.setFocusable(false);
                textBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDate(textBox);
                    }
                });
                break;

            // The head text itself goes into optionsLayout as a bold label, and the usual head and
            // question texts are hidden.
            case "Header Text":

                headLayout.setVisibility(VISIBLE);
                headTextView.setVisibility(GONE);
                questionTextView.setVisibility(GONE);
                TextView headText = new TextView(context);
                headText.setPadding(10, 0, 10, 0);
                headText.setTextSize(15);
                headText.setTextColor(ContextCompat.getColor(context, R.color.white));
                headText.setTypeface(null, Typeface.BOLD);
                headText.setTag(intakeQuestion);
                headText.setText(intakeQuestion.getQuestionHead());
                headText.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                optionsLayout.addView(headText);
                break;
        }

        // These lines run after every case and override the visibility set above, except that the
        // head and question texts stay hidden for "Header Text". An empty head or
        // question text is hidden even for types that set it to VISIBLE.
        headTextView.setVisibility(TextUtils.isEmpty(intakeQuestion.getQuestionHead())
                || "Header Text".equals(intakeQuestion.getQuestionType()) ? View.GONE : View.VISIBLE);
        questionTextView.setVisibility(TextUtils.isEmpty(intakeQuestion.getQuestion())
                || "Header Text".equals(intakeQuestion.getQuestionType()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens a date dialog preset to today and writes the picked date into the given field.
     */
    private void setDate(final EditText ed) {
        SimpleDateFormat df = new SimpleDateFormat(Session.getDateFormat());
        df.setTimeZone(TimeZone.getDefault());

        Date todayDate = new Date();
        String thisMonth = (String) DateFormat.format("MM", todayDate);
        String thisYear = (String) DateFormat.format("yyyy", todayDate);
        String thisDay = (String) DateFormat.format("dd", todayDate);
        year = Integer.valueOf(thisYear);
        month = Integer.valueOf(thisMonth) - 1;//January Month index starts at 0 hence, subtract 1
        day = Integer.valueOf(thisDay);
        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month is zero-based, so 1 is added, and nothing is zero-padded: monthOfYear
                // 2 with dayOfMonth 5 gives text starting "3-5-".
                ed.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
                QuestionViewsDynamic.this.year = year;
                QuestionViewsDynamic.this.month = monthOfYear;
                QuestionViewsDynamic.this.day = dayOfMonth;
            }
        }, year, month, day);
        // Caps the picker at the current moment, so future dates cannot be chosen.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dpd.show();
    }

    /**
     * Returns a list of answer objects, which is empty when nothing is entered or checked; it
     * returns null for "Header Text", for unknown types and after a JSONException.
     */
    public ArrayList<JSONObject> getAnswer() {

        ArrayList<JSONObject> mArrayList = new ArrayList<>();
        try {
            switch (intakeQuestion.getQuestionType()) {
                case "Text Box":
                case "Text Area":
                case "date_picker":
                    // Relies on setQuestion having added the field as the first child. Blank or
                    // whitespace-only input adds nothing; otherwise one object with type, trimmed
                    // value and item_id is added.
                    EditText editText = (EditText) optionsLayout.getChildAt(0);
                    IntakeQuestion intakeQuestion1 = (IntakeQuestion) editText.getTag();
                    editText.setTag(intakeQuestion1);
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        JSONObject obj = new JSONObject();
                        obj.put("type", intakeQuestion1.getQuestionType());
                        obj.put("value", editText.getText().toString().trim());
                        obj.put("item_id", intakeQuestion1.getId());
                        mArrayList.add(obj);
                    }
                    return mArrayList;
                case "Header Text":
                    break;
                case "Check Box":
                    // Writes each box's state back into its option, so the option objects hold the
                    // current choice. Each checked box adds an object keyed value ("true"),
                    // column_key and field_type, unlike the keys used by the other types.
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        CheckBox checkBox1 = (CheckBox) optionsLayout.getChildAt(i);
                        IntakeOption intakeOption = (IntakeOption) checkBox1.getTag();
                        intakeOption.setValue(checkBox1.isChecked() ? "true" : "false");
                        checkBox1.setTag(intakeOption);
                        if (checkBox1.isChecked()) {
                            JSONObject obj = new JSONObject();
                            obj.put("value", intakeOption.getValue());
                            obj.put("column_key", intakeOption.getColumnKey());
                            obj.put("field_type", intakeQuestion.getQuestionType());
                            mArrayList.add(obj);
                        }
                    }
                    return mArrayList;
                case "Radio Button":

                    // At most one button in a group can be checked, so at most one object is
                    // added, with the chosen option's id as value; with none checked the list
                    // stays empty.
                    if (optionsLayout.getChildCount() > 0) {
                        RadioGroup radioGroup = (RadioGroup) optionsLayout.getChildAt(0);
                        IntakeQuestion type = (IntakeQuestion) radioGroup.getTag();
                        JSONObject obj = new JSONObject();
                        obj.put("type", type.getQuestionType());
                        obj.put("item_id", type.getId());
                        for (int c = 0; c < radioGroup.getChildCount(); c++) {
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(c);
                            IntakeOption intakeOption = (IntakeOption) radioButton.getTag();
                            intakeOption.setValue(radioButton.isChecked() ? "true" : "false");
                            radioButton.setTag(intakeOption);
                            if (radioButton.isChecked()) {
                                obj.put("value", intakeOption.getId());
                                mArrayList.add(obj);
                            }
                        }
                    }
                    return mArrayList;
                case "Grouped CheckBox":

                    // Always adds exactly one object, even when nothing is checked; value is an
                    // array of the checked option ids in view order, so options with ids 4 and 7
                    // checked give [4,7].
                    IntakeQuestion intakeQuestion = (IntakeQuestion) questionTextView.getTag();
                    JSONObject groudObj = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
                        IntakeOption intakeOption = (IntakeOption) checkBox.getTag();
                        if (checkBox.isChecked())
                            jsonArray.put(intakeOption.getId());
                        intakeOption.setValue(checkBox.isChecked() ? "true" : "false");
                        checkBox.setTag(intakeOption);
                    }
                    groudObj.put("item_id", intakeQuestion.getId());
                    groudObj.put("type", intakeQuestion.getQuestionType());
                    groudObj.put("value", jsonArray);
                    mArrayList.add(groudObj);
                    return mArrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for "Header Text", for unknown types and after a JSONException.
        return null;
    }

    /**
     * Needs a view built with the two-Context constructor. It sets the symptom name, hides the
     * travel box and appends a horizontal Yes/No group, tagged with the symptom, to layoutSymp.
     */
    public void strokeDetailsSetquestion(CovidSymptoms mobject)
    {

        covidSymptoms = mobject;
        txtHeadSym.setText(covidSymptoms.getName());

        edtTravel.setVisibility(GONE);
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setPadding(10, 10, 10, 10);
        radioGroup.setTag(covidSymptoms);
        radioGroup.setOrientation(HORIZONTAL);
        radioGroup.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // The buttons carry no tags, so getCovidDetails tells the answers apart by their label
        // text.
        String[] mystringArray = {"Yes","No"};

        for (String option : mystringArray) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setPadding(10,10,10,10);
            radioButton.setText(option);
            radioGroup.addView(radioButton);
        }

        // Only map id exactly "10" shows the travel text box, matching getCovidDetails. For it,
        // choosing "Yes" reveals and focuses the box, and choosing "No" hides it again.
        if(covidSymptoms.getMapId().contentEquals("10"))
        {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Log.d("starhealthsocket", "onCheckedChanged: ");
                    // RadioGroup gives id-less buttons generated ids when they are added, so the
                    // checked id can be found with findViewById on this view.
                    RadioButton radioButton = findViewById(checkedId);
                    if(radioButton.getText().toString().contains("Yes"))
                    {
                        edtTravel.setVisibility(VISIBLE);
                        edtTravel.requestFocus();
                    }
                    else
                    {
                        edtTravel.setVisibility(GONE);
                    }
                }
            });
        }
        // getCovidDetails reads this group back as child 0 of layoutSymp, so it should be the
        // first child added there.
        layoutSymp.addView(radioGroup);
    }

    /**
     * Returns an empty object when neither button is checked; otherwise viral_map_id,
     * viral_master_id and answer are filled in.
     */
    public JSONObject getCovidDetails() {
        JSONObject obj = new JSONObject();
        try {
            RadioGroup radioGroup = (RadioGroup) layoutSymp.getChildAt(0);
            CovidSymptoms covidSymptoms = (CovidSymptoms) radioGroup.getTag();

            if(layoutSymp.getChildCount() > 0)
            {
                radioGroup = (RadioGroup) layoutSymp.getChildAt(0);
            }


            // The count of 2 matches the two buttons added by strokeDetailsSetquestion, Yes then
            // No.
            for (int c = 0; c < 2; c++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(c);
                if (radioButton.isChecked())
                 {
                   obj.put("viral_map_id", covidSymptoms.getMapId());
                   obj.put("viral_master_id", covidSymptoms.getMasterId());
                   // For map id "10" with Yes, the answer is the travel text as typed, which may
                   // be empty; every other case sends the label in lower case, "yes" or "no".
                   if((covidSymptoms.getMapId().contentEquals("10")) && radioButton.getText().toString().contentEquals("Yes"))
                   {
                       obj.put("answer", edtTravel.getText().toString());
                   }
                   else
                   {
                       obj.put("answer", radioButton.getText().toString().toLowerCase());
                   }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the object still holds whatever keys were put before the failure.
        return obj;
    }

}
