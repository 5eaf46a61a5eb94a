/*
 * Backs a ListView of ICD code search results, checking a row's checkbox when an entry with the
 * same id appears in currentIcdCodeList. The isDelete flag chosen at construction switches every
 * row between a delete button and a checkbox-plus-favourite pair. getView looks up and rebinds all
 * child views and listeners on each call. Every tap is reported to the ClickListener with the row
 * position. update replaces only the data list; the selected list stays the one passed to the
 * constructor.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.ICDCode;

import java.util.ArrayList;

public class ProblemListAdapter extends BaseAdapter {
    /**
     * Plain holder for one row's views. getView fills a fresh one on each call and does not store
     * it on the view.
     */
    static class ViewHolder {
        LinearLayout layout_icd_item;
        TextView textSnoMedCode, textICD10Code, textICD9Code, textTitle;
        CheckBox checkUser;
        ImageView imageFavourites;
        ImageButton deleteBtn;
    }
    /**
     * Position is an index into the current data list. checkStatus is the checkbox state from when
     * the row was bound.
     */
    public interface ClickListener {
        public void onProblemItemTapped(int position, boolean checkStatus);
        public void onFavouriteButtonTapped(int position);
        public void onCheckButtonTapped(int position, boolean checkStatus);
        public void onDeleteButtonTapped(int position);
    }
    /**
     * Fixed at construction. true shows the delete button and hides the checkbox and favourite
     * icon; false does the reverse.
     */
    private boolean isDeleteVisible;
    private ClickListener clickListener;
    private ArrayList<ICDCode> data = new ArrayList<>();
    private ArrayList<ICDCode> currentIcdCodeList = new ArrayList<>();
    private Context mContext;
    public ProblemListAdapter(Context context, boolean isDelete, ArrayList<ICDCode> basicList,ArrayList<ICDCode> currentIcdCodeList, ClickListener click) {
        this.mContext = context;
        this.data = basicList;
        this.clickListener = click;
        this.isDeleteVisible = isDelete;
        this.currentIcdCodeList = currentIcdCodeList;

    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView is reused as is. The lookups below still run on every call, so
        // reused and new rows are bound the same way.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_icd_problem_search, parent, false);
        }
        holder.layout_icd_item = (LinearLayout) convertView.findViewById(R.id.layout_icd_item);
        holder.textICD9Code = (TextView) convertView.findViewById(R.id.text_icd_9_code);
        holder.textICD10Code = (TextView) convertView.findViewById(R.id.text_icd_10_code);
        holder.textSnoMedCode = (TextView) convertView.findViewById(R.id.text_sct_concept_id);
        holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
        holder.checkUser = (CheckBox) convertView.findViewById(R.id.check_invite);
        holder.imageFavourites = (ImageView) convertView.findViewById(R.id.imageFavourites);
        holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.deleteButton);
        holder.deleteBtn.setVisibility(isDeleteVisible ? View.VISIBLE : View.GONE);
        holder.checkUser.setVisibility(isDeleteVisible ? View.GONE : View.VISIBLE);
        holder.imageFavourites.setVisibility(isDeleteVisible ? View.GONE : View.VISIBLE);

        ICDCode icdCode = data.get(position);
        // Each code line has a fixed label prefix. A null code value is appended as the text null,
        // by Java string concatenation.
        String icd10Text = "ICD-10-CM: " + data.get(position).getCodeICD10CM();
        String sctcidText = "SCT CONCEPT ID: " + data.get(position).getSctConceptId();
        holder.textICD10Code.setText(icd10Text);
        holder.textSnoMedCode.setText(sctcidText);
        holder.textICD9Code.setText("ICD-9-CM: " + data.get(position).getKndgCode());
        holder.textTitle.setText(icdCode.getTitle());
        holder.checkUser.setChecked(searchInSelectedList(icdCode));
        // Captured once at bind time, so both the row listener and the checkbox listener report
        // the state before the tap. A checkbox tap therefore passes the value the box had before
        // it toggled.
        final boolean checkStatus = holder.checkUser.isChecked();
        holder.layout_icd_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                clickListener.onProblemItemTapped(position, checkStatus);
            }
        });
        holder.checkUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onCheckButtonTapped(position,checkStatus);

            }
        });
        holder.imageFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onFavouriteButtonTapped(position);
            }
        });
        holder.deleteBtn.setOnClickListener(view1 -> {
            clickListener.onDeleteButtonTapped(position);
        });

        return convertView;
    }
    /**
     * Linear scan comparing ids with contentEquals, stopping at the first match. An empty selected
     * list gives false, and each entry's getId must be non-null.
     */
    private boolean searchInSelectedList(ICDCode icdCode) {
        boolean checkStatus = false;
        for (int i = 0; i< currentIcdCodeList.size(); i++) {
            if (currentIcdCodeList.get(i).getId().contentEquals(icdCode.getId())) {
                checkStatus = true;
                break;
            }
        }
        return checkStatus;
    }
    /**
     * Only swaps the list reference that getCount, getItem and getView read. No change
     * notification is sent here, so redrawing is left to the caller.
     */
    public void update(ArrayList<ICDCode> icdCodeArrayList) {
        this.data = icdCodeArrayList;

    }
}
