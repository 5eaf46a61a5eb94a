/*
 * Binds a list of InboxMaster messages to reply rows in a RecyclerView, one row per message in
 * list order. onBindViewHolder fills each row from its message: the HTML body with tappable links,
 * the sender, a specialty for doctor messages, and a name and MRN header on the first row only. It
 * also sets a date line with a Today or Yesterday prefix and an ordinal day from getDaySuffix, an
 * optional signature image, an attachment layout chosen by MIME type, and a favourite tint. Taps
 * on attachments, delete and favourite go to the ReplyEventListener given to the constructor,
 * which does the actual work.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.R;
import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.utilities.Utils;
import com.google.maps.internal.ratelimiter.Preconditions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class InboxReplyAdapter extends RecyclerView.Adapter<InboxReplyAdapter.ReplyHolder> {

    private Context context;
    /**
     * The caller's list is held by reference, not copied, so changes the caller makes to it show
     * at the next bind; update swaps in a different list.
     */
    private ArrayList<InboxMaster> msgArrayList;
    private ReplyEventListener replyEventListener;
    private String inboxType;
    /**
     * day is rewritten on every bind from the message's created-at day and is read only within
     * that same bind, to pick the ordinal suffix.
     */
    private int day, isSelect = 0;

    public InboxReplyAdapter(Context context, String inboxType, ArrayList<InboxMaster> msgArrayList, ReplyEventListener replyEventListener) {
        this.context = context;
        this.msgArrayList = msgArrayList;
        this.replyEventListener = replyEventListener;
        this.inboxType = inboxType;
    }

    /**
     * Replaces the whole list and redraws every row; an empty list shows no rows, but the list
     * must not be null because getItemCount calls size on it.
     */
    public void update(ArrayList<InboxMaster> msgArrayList) {
        this.msgArrayList = msgArrayList;
        notifyDataSetChanged();
    }


    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_reply, parent, false);
        return new ReplyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReplyHolder holder, final int position) {

        InboxMaster inboxMaster = msgArrayList.get(position);
        // Html.fromHtml turns the message markup into styled text, and the LinkMovementMethod set
        // next is what lets links inside it respond to taps.
        holder.txtMsg.setText(Html.fromHtml(inboxMaster.getContent()));
        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());

        // Only row 0 fills and shows the header; other rows hide it.
        if (position == 0) {
            holder.txtPatientNameTitile.setVisibility(View.VISIBLE);
            holder.textPatientName.setVisibility(View.VISIBLE);
            holder.txtMrnTitile.setVisibility(View.VISIBLE);
            holder.txtMrn.setVisibility(View.VISIBLE);
            // The header name is the receiver when the message is from a doctor ("1") and the
            // sender otherwise; the test is an exact string match, so "0", "" or any other value
            // takes the sender branch.
            if (inboxMaster.getIsFromDoctor().contentEquals("1")) {
                holder.textPatientName.setText(inboxMaster.getReceiverName());
            } else {
                holder.textPatientName.setText(inboxMaster.getSenderName());
            }

        } else {
            holder.txtPatientNameTitile.setVisibility(View.GONE);
            holder.textPatientName.setVisibility(View.GONE);
            holder.txtMrnTitile.setVisibility(View.GONE);
            holder.txtMrn.setVisibility(View.GONE);
        }

        // Only doctor messages show the specialty, wrapped as "(" + specialty + ")"; other
        // messages hide the view so a recycled row does not keep an earlier specialty.
        if (inboxMaster.getIsFromDoctor().contentEquals("1")) {
            holder.MainPatientName.setText(inboxMaster.getSenderName());
            holder.txtSpecialty.setText("(" +inboxMaster.getSpeciality()+ ")");
            holder.txtSpecialty.setVisibility(View.VISIBLE);
        } else {
            holder.MainPatientName.setText(inboxMaster.getSenderName());
            holder.txtSpecialty.setVisibility(View.GONE);
        }

        holder.MainPatientName.setText(inboxMaster.getSenderName());
        holder.txtMrn.setText(inboxMaster.getMrn());

        // Today's date is brought from "yyyyMMddHHmm" down to "yyyy-MM-dd" so it can be compared
        // as plain text with the received date below.
        String CurrentDateInFormat = Utils.getCurrentDate();
        String CurrentDateFormats = "yyyyMMddHHmm";
        CurrentDateInFormat = Utils.convertDate(CurrentDateFormats, CurrentDateInFormat, "yyyy-MM-dd");

        String receivedDateInFormat = inboxMaster.getCreatedAt();
        String receivedDateFormat = "yyyy-MM-dd HH:mm:ss";
        receivedDateInFormat = Utils.convertDateFromUTC(receivedDateFormat, receivedDateInFormat, "yyyy-MM-dd");

        // The date is "yyyy-MM-dd", so the split gives year, month, day.
        String receivedInDateS[] = receivedDateInFormat.split("[-]", 0);

        String receivedDateInSlashFormat = inboxMaster.getCreatedAt();
        String receivedDateSlashFormat = "yyyy-MM-dd HH:mm:ss";
        receivedDateInSlashFormat = Utils.convertDateFromUTC(receivedDateSlashFormat, receivedDateInSlashFormat, "dd");
        // The two-digit day text is parsed to an int, e.g. "05" gives 5, which getDaySuffix turns
        // into "th" for the date pattern.
        day = Integer.parseInt(receivedDateInSlashFormat);

        Calendar nextDay = Calendar.getInstance();
        // clear() drops the current time so the calendar holds only the received year, month and
        // day; Calendar months start at 0, hence the minus one on the month.
        nextDay.clear();
        nextDay.set(Integer.parseInt(receivedInDateS[0]), Integer.parseInt(receivedInDateS[1]) - 1, Integer.parseInt(receivedInDateS[2]));
        // Adding one day rolls over month and year ends, e.g. the 31st of December becomes the 1st
        // of January of the next year; if that next day equals today, the message arrived
        // yesterday.
        nextDay.add(Calendar.DATE, 1);
        // The suffix is quoted so the date pattern prints it as literal text; for day 22 the
        // pattern becomes "dd'nd' MMM yyyy,  hh.mm aa".
        String daySuffix = "dd'" + getDaySuffix(day) + "' MMM yyyy,  hh.mm aa";

        // The "Today" or "Yesterday" prefix is chosen from the UTC-converted date, the same
        // conversion the date shown uses.
        if (CurrentDateInFormat.contentEquals(receivedDateInFormat))
            holder.txtDate.setText("Today " + Utils.convertDateFromUTC(receivedDateFormat, inboxMaster.getCreatedAt(), daySuffix));
        // the day after the received date is compared in the same zero-padded form
        else if (CurrentDateInFormat.contentEquals(String.format(Locale.US, "%04d-%02d-%02d", nextDay.get(Calendar.YEAR), nextDay.get(Calendar.MONTH) + 1, nextDay.get(Calendar.DAY_OF_MONTH))))
            holder.txtDate.setText("Yesterday " + Utils.convertDateFromUTC(receivedDateFormat, inboxMaster.getCreatedAt(), daySuffix));
        else

            holder.txtDate.setText((Utils.convertDateFromUTC(receivedDateFormat, inboxMaster.getCreatedAt(), daySuffix)));

        // The signature image loads only for doctor messages with a non-empty signature; otherwise
        // it is hidden.
        if (inboxMaster.getIsFromDoctor().contentEquals("1") && !inboxMaster.getSignature().contentEquals("")) {
            holder.imgSignature.setVisibility(View.VISIBLE);
            Glide.with(context).load(inboxMaster.getSignature()).into(holder.imgSignature);
        } else {
            holder.imgSignature.setVisibility(View.GONE);
        }


        // No attachment hides the file name and both attachment layouts.
        if (TextUtils.isEmpty(inboxMaster.getAttachments())) {

            holder.textPath.setVisibility(View.GONE);
            holder.layoutPath.setVisibility(View.GONE);
            holder.layoutPdf.setVisibility(View.GONE);
        }
        // A favourite value of "1" tints the star sky blue; any other value sets the star_ color,
        // which also resets a recycled row.
        if (inboxMaster.getFavourite().contentEquals("1")) {
            holder.imageFavourites.setColorFilter(context.getResources().getColor(R.color.sky_blue));
        } else {
            holder.imageFavourites.setColorFilter(context.getResources().getColor(R.color.star_));
        }

        if (!TextUtils.isEmpty(inboxMaster.getAttachments())) {

            // JPEG and PNG attachments use the image layout; PDFs use the PDF layout; other types
            // hide both layouts.
            if (Utils.getMimeType(inboxMaster.getAttachments()).contentEquals("image/jpeg") || Utils.getMimeType(inboxMaster.getAttachments()).contentEquals("image/png")) {
                String name = inboxMaster.getAttachments();
                // Only the text after the last "/" is shown, e.g. "files/scan.jpg" gives
                // "scan.jpg"; with no slash lastIndexOf returns -1, so the whole string is shown.
                String path = name.substring(name.lastIndexOf("/") + 1);
                holder.textPath.setText(path);
                holder.layoutPdf.setVisibility(View.GONE);
                holder.textPdf.setVisibility(View.GONE);
                holder.layoutPath.setVisibility(View.VISIBLE);
                holder.textPath.setVisibility(View.VISIBLE);
                // The attachment listeners report the position captured at bind time together with
                // the attachment string, so the host gets the file without looking it up again.
                holder.layoutPath.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replyEventListener.onLayoutPath(position, inboxMaster.getAttachments());

                    }
                });


            } else if (Utils.getMimeType(inboxMaster.getAttachments()).contains("application/pdf")) {
                String name = inboxMaster.getAttachments();
                String path = name.substring(name.lastIndexOf("/") + 1);
                holder.textPdf.setText(path);
                holder.layoutPath.setVisibility(View.GONE);
                holder.textPath.setVisibility(View.GONE);
                holder.layoutPdf.setVisibility(View.VISIBLE);
                holder.textPdf.setVisibility(View.VISIBLE);
                holder.layoutPdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replyEventListener.onLayoutPdf(position, inboxMaster.getAttachments());

                    }
                });
            } else {
                holder.layoutPath.setVisibility(View.GONE);
                holder.textPath.setVisibility(View.GONE);
                holder.layoutPdf.setVisibility(View.GONE);
                holder.textPdf.setVisibility(View.GONE);
            }

        }
        // Delete and favourite read holder.getAdapterPosition() when tapped, so they report the
        // row's current place even after rows above it change.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyEventListener.onImageDelete(holder.getAdapterPosition());
            }
        });
        holder.imageFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyEventListener.onImageFavorite(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Returns the English ordinal suffix for a day of month; Preconditions.checkArgument rejects
     * any value outside 1 to 31. Days 11, 12 and 13 are tested first because they end in 1, 2 and
     * 3 yet take "th". After that the last digit decides, so 1, 21 and 31 give "st", 22 gives
     * "nd", 23 gives "rd", and 4 or 20 give "th".
     */
    public String getDaySuffix(int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    @Override
    public int getItemCount() {
        return msgArrayList.size();
    }


    /**
     * Holds one row's views, looked up once when the row is inflated so that every later bind
     * reuses them.
     */
    public class ReplyHolder extends RecyclerView.ViewHolder {

        private TextView txtPatientNameTitile, txtMrnTitile, txtDate, textPatientName, MainPatientName, txtMsg, textPdf, textPath, txtSpecialty, txtMrn;
        private RelativeLayout layoutPdf, layoutPath;
        private ImageView imgDelete, imageFavourites, imgSignature;

        public ReplyHolder(View itemView) {
            super(itemView);
            MainPatientName = (TextView) itemView.findViewById(R.id.MainPatientName);
            txtMsg = (TextView) itemView.findViewById(R.id.txtMsg);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            txtSpecialty = (TextView) itemView.findViewById(R.id.speciality);
            imageFavourites = (ImageView) itemView.findViewById(R.id.imageFavourites);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            layoutPath = (RelativeLayout) itemView.findViewById(R.id.layoutPath);
            textPath = (TextView) itemView.findViewById(R.id.textPath);
            textPatientName = (TextView) itemView.findViewById(R.id.textPatientName);
            txtPatientNameTitile = (TextView) itemView.findViewById(R.id.txtPatientNameTitile);
            layoutPdf = (RelativeLayout) itemView.findViewById(R.id.layoutPdf);
            textPdf = (TextView) itemView.findViewById(R.id.textPdf);
            txtMrn = (TextView) itemView.findViewById(R.id.textMrn);
            txtMrnTitile = (TextView) itemView.findViewById(R.id.txtMrnTitile);
            imgSignature = (ImageView) itemView.findViewById(R.id.imgsignature);

        }
    }

    /**
     * Callbacks the host implements; the adapter only reports taps and never changes the message
     * list itself.
     */
    public interface ReplyEventListener {
        void onImageDelete(int position);

        void onLayoutPdf(int position, String attachStr);

        void onLayoutPath(int position, String attachStr);

        void onImageFavorite(int position);

    }
}
