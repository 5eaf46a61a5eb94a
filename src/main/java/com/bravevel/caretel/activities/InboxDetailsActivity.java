/*
 * Shows one inbox message thread with its replies and lets the user reply with an optional
 * attachment, favourite replies or the thread, delete single replies, or delete the whole thread.
 * onCreate reads the thread header from the intent and wires the header controls. It then starts
 * fetching the replies and builds the reply adapter, whose per-item callbacks lead back into the
 * dialog and request methods here. The intent extras "inboxFragmentList" and "inboxSendList"
 * choose between the received and sent views and set the inbox_type sent to the server. Fields
 * such as isDelete, isMainDelete, isFavorite and filePaths carry state between dialogs, pickers
 * and request callbacks. Replies are saved through InboxPresenter, which reports back through the
 * InboxView methods, while the other requests go directly through DataManager.
 */
package com.bravevel.caretel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.starhealth.ChatPDFImageViewActivity;
import com.bravevel.caretel.activities.starhealth.InboxAlertActivity;
import com.bravevel.caretel.adapters.InboxReplyAdapter;
import com.bravevel.caretel.constants.AppConstants;
import com.bravevel.caretel.models.Images;
import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.presenters.InboxPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.InboxView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Receives reply-save results and upload progress from InboxPresenter as an InboxView, and
 * resolved file paths from PickiT as a PickiTCallbacks.
 */
public class InboxDetailsActivity extends BaseActivity implements InboxView, PickiTCallbacks {

    private TextView textDocName, txtDate, textPatientName, textPatientMsg, txtHeadData, txtDeleteMe, txtdeleteAll,
            txtSpeciality, txtmrn, txtList, textImagePath, txtDocName, textPdf, textPath;
    /**
     * inboxDetailsList is the thread header parcel from the "inboxList" extra; its message id keys
     * the fetch, the thread delete and each reply sent.
     */
    private InboxMaster inboxReply, inboxDetailsList;
    private InboxReplyAdapter inboxReplyAdapter;
    /**
     * Replies currently shown; the adapter callbacks index into this field by adapter position,
     * and the fetch replaces it with the server's list, so position lookups assume the adapter was
     * last updated with this same list.
     */
    private ArrayList<InboxMaster> messageDetailslists = new ArrayList<>();
    private WebView webViewterms;
    private ImageView imgFav, imageFav, imgAttach, imgDelete, imgMainDelete;
    private LinearLayout layoutArrowBack, layoutReply, layoutGallery, layoutCamera, layoutDocuments;
    private RelativeLayout layoutPath, layoutPdf;
    private BottomSheetBehavior sheetBehavior;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    /**
     * Delete-confirmation dialog, kept in a field so the delete request callbacks can dismiss it.
     */
    private Dialog dialogs;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Images dataItem;
    private String content, dateFormat;
    /**
     * isFavorite holds the value the next favourite request sends and, on success, writes back to
     * the models as "1" or "0".
     */
    private Boolean isFavorite = false, isSelect = false;
    /**
     * True while the delete dialog is open for a single reply; together with the option tapped it
     * decides whether type "1" or "2" is sent.
     */
    private boolean isDelete = false;
    private int isfav = 0;
    /**
     * Scope of a whole-thread delete: true after the txtDeleteMe option (type "1"), false after
     * txtdeleteAll (type "2").
     */
    private Boolean isMainDelete = false;
    private TextInputEditText edtTitle;
    private EditText editText;
    private LinearLayout linear1;
    private View view3;
    /**
     * Path of the attachment for the next reply, set by camera capture or the picker and cleared
     * right after a send; an empty string means no attachment.
     */
    private String filePaths = "";
    /**
     * Reply bottom sheet, kept so reopening it and onDestroy can dismiss the previous one and the
     * save callbacks can hide it.
     */
    private BottomSheetDialog dialog;
    /**
     * Message id of the last favourite tap from a reply row.
     */
    private String favTapped = "0";
    /**
     * Position passed when the thread delete icon opens the dialog; that path ends in
     * deleteMessageThread, which does not use the position.
     */
    private int docPosition = 0;
    private boolean deleteall = false;
    /**
     * Ids of unread replies to mark as read, created once in initViews and appended to by
     * seenStatusArray.
     */
    private JSONArray jsonArray1;
    private String attachment = "", messageId, fromUserId = "";
    private InboxPresenter inboxPresenter;
    private ArrayList<Images> imageListItemArrayList;
    /**
     * Resolves a picked content Uri to a file path and reports it to PickiTonCompleteListener.
     */
    PickiT pickiT;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_inbox_details);
        pickiT = new PickiT(this, this, this);
        setToolBar(getResources().getString(R.string.inbox));
        setBottomNavigation(0);
        // initViews must run before initControls, which sets listeners on the found views.
        // initControls must read the header parcel before fetchInboxMessagesDetails uses its
        // message id.
        initViews();
        initControls();
        deleteall = false;
        fetchInboxMessagesDetails();

        // The adapter is built after the fetch is started; the fetch's onSuccess calls
        // inboxReplyAdapter.update, so the adapter must exist by the time that callback runs.
        setFetchDatas();
    }

    private void setFetchDatas() {
        // The "inboxFragmentList" extra marks a received thread; any other launch, including one
        // with neither extra, is shown as sent and relabels the list header.
        if (getIntent().hasExtra("inboxFragmentList")) {
            setAdapter(AppConstants.INBOX_TYPE_INBOX);
        } else {
            txtList.setText(getResources().getString(R.string.send));
            setAdapter(AppConstants.INBOX_TYPE_SEND);
        }
    }

    private void initViews() {
        inboxPresenter = new InboxPresenter(this);
        jsonArray1 = new JSONArray();
        dataItem = new Images();
        textDocName = findViewById(R.id.textDocName);
        txtDate = findViewById(R.id.txtDate);
        textPatientName = findViewById(R.id.textPatientName);
        textPatientMsg = findViewById(R.id.textPatientMsg);
        imgFav = findViewById(R.id.imageFavourites);
        txtSpeciality = findViewById(R.id.txtSpeciality);
        txtmrn = findViewById(R.id.txtmrn);
        txtList = findViewById(R.id.txtList);
        linear1 = findViewById(R.id.linear1);
        progressBar = findViewById(R.id.progressBar);
        imgDelete = findViewById(R.id.imgDelete);
        imgMainDelete = findViewById(R.id.imgMainDelete);
        layoutArrowBack = findViewById(R.id.layoutArrowBack);
        layoutReply = findViewById(R.id.layoutReply);
        recyclerView = findViewById(R.id.recyclerView);
        imgAttach = findViewById(R.id.imgAttach);
        layoutPath = findViewById(R.id.layoutPath);
        textPath = findViewById(R.id.textPath);
        textPdf = findViewById(R.id.textPdf);
        layoutPdf = findViewById(R.id.layoutPdf);
        layoutArrowBack.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        deleteall = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open reply sheet so its window isn't left attached to a destroyed
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Creates the reply adapter for the given inbox type and sends its per-item events back here;
     * each callback reads its item from messageDetailslists at the given position.
     */
    private void setAdapter(String type) {
        inboxReplyAdapter = new InboxReplyAdapter(this, type, messageDetailslists, new InboxReplyAdapter.ReplyEventListener() {
            @Override
            public void onImageDelete(int pos) {
                // Flags a single-reply delete and records that reply's sender, so showDeleteDialog
                // can decide whether to offer txtdeleteAll.
                isDelete = true;
                fromUserId = messageDetailslists.get(pos).getFromUserId();
                showDeleteDialog(pos);
            }

            @Override
            public void onImageFavorite(int pos) {
                // The request asks for the opposite of the item's current state: a reply with
                // favourite "1" sends false, and any other value sends true.
                if (messageDetailslists.get(pos).getFavourite().contentEquals("1")) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }
                // isfav 0 makes favouriteInboxMessages send this reply's id instead of the thread
                // id.
                isfav = 0;
                favTapped = messageDetailslists.get(pos).getMessageId();
                favouriteInboxMessages(favTapped);
            }

            @Override
            public void onLayoutPath(int pos, String filePath) {
                // The dialog loads the model's attachment URL; the filePath argument from the
                // adapter is not used here.
                showDialogImage(messageDetailslists.get(pos));
            }

            @Override
            public void onLayoutPdf(int pos, String filePath) {
                // PDF attachments open in ChatPDFImageViewActivity with the path the adapter
                // supplies.
                startActivity(new Intent(InboxDetailsActivity.this, ChatPDFImageViewActivity.class)
                        .putExtra("isChatPDF", true).putExtra("filePath", filePath));
            }
        });
        recyclerView.setAdapter(inboxReplyAdapter);
    }

    private void initControls() {
        // The header parcel must be present, since the fetch, favourite, reply and delete paths
        // all read from it.
        inboxDetailsList = getIntent().getParcelableExtra("inboxList");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The reply bar, header block and thread delete icon stay hidden until the fetch succeeds.
        linear1.setVisibility(View.GONE);
        layoutReply.setVisibility(View.GONE);
        imgMainDelete.setVisibility(View.GONE);
        layoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InboxMsgBottomNavigation();
            }
        });
        imgMainDelete.setOnClickListener(view -> {
            deleteall = true;
            isDelete = false;
            // Thread delete: isDelete false sends both dialog options to deleteMessageThread, and
            // the thread's sender decides whether txtdeleteAll is offered.
            fromUserId = inboxDetailsList.getFromUserId();
            showDeleteDialog(docPosition);
        });

        // The attachment row is chosen from the MIME type Utils derives from the attachment path;
        // a null type leaves both rows as the layout defines them. Only JPEG and PNG count as
        // images, and any type containing application/pdf counts as a PDF.
        if (Utils.getMimeType(inboxDetailsList.getAttachments()) != null) {
            if (Utils.getMimeType(inboxDetailsList.getAttachments()).contentEquals("image/jpeg") || Utils.getMimeType(inboxDetailsList.getAttachments()).contentEquals("image/png")) {
                // The shown name is the text after the last slash, so a path ending in
                // /uploads/scan.png shows scan.png; with no slash, lastIndexOf gives -1 and the
                // whole string is shown.
                String fileName = inboxDetailsList.getAttachments().substring(inboxDetailsList.getAttachments().lastIndexOf("/") + 1);
                textPath.setText(fileName);
                layoutPdf.setVisibility(View.GONE);
                textPdf.setVisibility(View.GONE);
                layoutPath.setVisibility(View.VISIBLE);
                textPath.setVisibility(View.VISIBLE);
                layoutPath.setOnClickListener(view -> showDialogImage(inboxDetailsList));

            } else if (Utils.getMimeType(inboxDetailsList.getAttachments()).contains("application/pdf")) {
                String fileName = inboxDetailsList.getAttachments().substring(inboxDetailsList.getAttachments().lastIndexOf("/") + 1);
                textPdf.setText(fileName);
                layoutPath.setVisibility(View.GONE);
                textPath.setVisibility(View.GONE);
                layoutPdf.setVisibility(View.VISIBLE);
                textPdf.setVisibility(View.VISIBLE);
                layoutPdf.setOnClickListener(view -> startActivity(new Intent(InboxDetailsActivity.this, ChatPDFImageViewActivity.class)
                        .putExtra("isChatPDF", true).putExtra("filePath", inboxDetailsList.getAttachments())));
            }
        }
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inboxAlertIntent = new Intent(InboxDetailsActivity.this, InboxAlertActivity.class);
            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any favourite value other than "1", null included, counts as not favourite, so
                // the tap requests favourite true. The star is tinted at once, before the request
                // is sent.
                if (!"1".equals(inboxDetailsList.getFavourite())) {
                    isFavorite = true;
                    imgFav.setColorFilter(getResources().getColor(R.color.sky_blue));
                } else {
                    isFavorite = false;
                    imgFav.setColorFilter(getResources().getColor(R.color.star_));
                }
                favouriteInboxMessages(inboxDetailsList.getMessageId());
            }
        });

    }

    private void showPdfDatas(InboxMaster inboxDetailsList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);

        ImageView imageView = view.findViewById(R.id.imageViews);
        Button btnItemOk = view.findViewById(R.id.btnClose);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        PDFView pdfView = findViewById(R.id.pdfView);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        FileLoader.with(this)
                .load(inboxDetailsList.getAttachments())
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        Log.d("starhealthsocket", "onLoad: ");
                        File file = response.getBody();
                        pdfView.fromFile(file)
                                .password(null)
                                .defaultPage(0)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .onDraw(new OnDrawListener() {
                                    @Override
                                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                                    }
                                })
                                .onPageError(new OnPageErrorListener() {
                                    @Override
                                    public void onPageError(int page, Throwable t) {
                                        Log.d("starhealthsocket", "onPageError: ");
                                        showToast(getResources().getString(R.string.loading_error));
                                    }
                                })
                                .onPageChange(new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged(int page, int pageCount) {
                                        Log.d("starhealthsocket", "onPageChanged: ");

                                    }
                                })
                                .onTap(new OnTapListener() {
                                    @Override
                                    public boolean onTap(MotionEvent e) {
                                        return false;
                                    }
                                })
                                .onRender(new OnRenderListener() {
                                    @Override
                                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

                                    }
                                })
                                .enableAnnotationRendering(true)
                                .invalidPageColor(Color.WHITE)
                                .load();
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        Log.d("starhealthsocket", "onError: ");
                        progressBar.setVisibility(View.GONE);
                        showToast(getResources().getString(R.string.loading_error));
                    }
                });

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();


        btnItemOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows an attachment image in a new dialog each call, loading its URL with Glide while the
     * dialog's spinner runs.
     */
    public void showDialogImage(InboxMaster inboxDetailsList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        ImageView imageView = view.findViewById(R.id.imageViews);
        Button btnItemOk = view.findViewById(R.id.btnClose);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(inboxDetailsList.getAttachments())
                .listener(new RequestListener<Drawable>() {
                    // Both listener methods only hide the spinner and return false, so Glide still
                    // puts the image or its error drawable into the ImageView as usual.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        btnItemOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is a local, not a field, so Close dismisses only this instance.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a favourite or unfavourite request for one message and, on success, mirrors the new
     * state locally without refetching.
     */
    private void favouriteInboxMessages(String favTapped) {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        // message_id starts as the thread id and is replaced by the favTapped argument when isfav
        // is 0. isfav is 0 at both call sites, so the id passed in is the one sent.
        params.put("message_id", inboxDetailsList.getMessageId());
        if (isfav == 0) {
            params.put("message_id", favTapped);
        }
        params.put("type", "favorite");
        params.put("is_favorite", isFavorite ? "true" : "false");
        DataManager.getDataManager().deleteOrFavouriteInboxMessages(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showToast(data);
                hideLoading();
                // Example: tapping a reply whose favourite is "0" sets isFavorite true and sends
                // is_favorite "true". On success every list item and the header with that id get
                // "1", and the full redraw shows it.
                for (InboxMaster message : messageDetailslists) {
                    if (message.getMessageId().contentEquals(favTapped)) {
                        message.setFavourite(isFavorite ? "1" : "0");
                    }
                }
                if (inboxDetailsList.getMessageId().contentEquals(favTapped)) {
                    inboxDetailsList.setFavourite(isFavorite ? "1" : "0");
                }
                inboxReplyAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(String error) {
                showToast(error);
                hideLoading();
            }
        });

    }

    private void deleteOrFavouriteInboxMessages(int pos) {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("message_id", messageDetailslists.get(pos).getMessageId());
        params.put("type", "delete");
        DataManager.getDataManager().deleteOrFavouriteInboxMessages(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showToast(data);
                hideLoading();
                messageDetailslists.remove(pos);
                inboxReplyAdapter.notifyItemRemoved(pos);

            }

            @Override
            public void onError(String error) {
                showToast(error);
                hideLoading();
            }
        });

    }

    /**
     * Opens the reply sheet. Any earlier sheet is dismissed first so only one stays open, and the
     * resize input mode makes the keyboard shrink the sheet instead of covering the text field.
     */
    private void InboxMsgBottomNavigation() {
        View bottomSheetDialog = getLayoutInflater().inflate(R.layout.inbox_bottomsheet, null);
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new BottomSheetDialog(this, R.style.BottomSheetStyle);
        dialog.setContentView(bottomSheetDialog);
        dialog.getBehavior().setHideable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        Button btnSend = bottomSheetDialog.findViewById(R.id.ImgSend);
        // editText and textImagePath are fields so checkValidation and the attachment handlers
        // reach the sheet that is open now.
        editText = bottomSheetDialog.findViewById(R.id.ediText);
        ImageView imgArrow = bottomSheetDialog.findViewById(R.id.imgArrow);
        ImageView imgAttach = bottomSheetDialog.findViewById(R.id.imgAttach);
        textImagePath = bottomSheetDialog.findViewById(R.id.textImagePath);
        txtDocName = bottomSheetDialog.findViewById(R.id.docName);
        // The greeting names the other party: the sender for a received thread, the receiver
        // otherwise.
        if (getIntent().hasExtra("inboxFragmentList")) {
            txtDocName.setText(inboxDetailsList.getSenderName() + ",");
        } else {
            txtDocName.setText(inboxDetailsList.getReceiverName() + ",");
        }
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidation()) {
                    showLoading(InboxDetailsActivity.this, getResources().getString(R.string.msg_please_wait));
                    // The from and to ids go to the presenter in opposite order for sent and
                    // received threads, so the reply is addressed to the other side; the thread's
                    // message id links the reply to it.
                    if (getIntent().hasExtra("inboxSendList")) {
                        inboxPresenter.saveInboxDetails(Session.getUserId(), inboxDetailsList.getFromUserId(), inboxDetailsList.getToUserId(), inboxDetailsList.getMessageId(), editText.getText().toString(), filePaths);
                    } else {
                        inboxPresenter.saveInboxDetails(Session.getUserId(), inboxDetailsList.getToUserId(), inboxDetailsList.getFromUserId(), inboxDetailsList.getMessageId(), editText.getText().toString(), filePaths);
                    }
                    // The attachment is cleared once handed to the presenter, so the next reply
                    // starts with none; the sheet's file-name label is not reset here.
                    filePaths = "";

                }
            }
        });
        // The arrow hides the sheet without dismissing it; opening the reply again replaces it
        // with a new one.
        imgArrow.setOnClickListener(view -> dialog.hide());
        imgAttach.setOnClickListener(view -> ShowAttach());
    }


    private boolean checkValidation() {
        // Sending needs message text; an attachment alone is refused.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            showToast("please enter a message");
            return false;
        }
        return true;
    }

    @Override
    public void onUploadProgress(int progress) {
        // Passes the presenter's upload progress on to updateProgresBar.
        updateProgresBar(progress);
    }

    @Override
    public void onInboxSaveSuccess(InboxMaster mResponse) {
        // On a saved reply the sheet is hidden, and the server's saved record is appended to the
        // list and given to the adapter, so it shows without a refetch.
        dialog.hide();
        hideLoading();
        showToast(mResponse.getMessage());
        Log.d("starhealthsocket", "arrayss1" + mResponse);
        if (messageDetailslists != null){
            messageDetailslists.add(mResponse.getSaveData());
            inboxReplyAdapter.update(messageDetailslists);

        }
    }

    @Override
    public void onInboxError(String error) {
        // On failure the sheet is hidden as well; reopening the reply builds a new sheet, so the
        // typed text does not come back.
        showToast(error);
        dialog.hide();
        hideLoading();
        Log.d("starhealthsocket", "arrayss2" + error);
    }

    /**
     * Shows the attachment source picker; each option dismisses the picker before launching its
     * chooser.
     */
    private void ShowAttach() {
        View mView = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        layoutGallery = mView.findViewById(R.id.layoutGallery);
        layoutCamera = mView.findViewById(R.id.layoutCamera);
        layoutDocuments = mView.findViewById(R.id.layoutDocuments);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mBottomSheetDialog.setContentView(mView);
        mBottomSheetDialog.show();


        layoutCamera.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            // The camera is refused while either Session call flag is set, and the already-in-call
            // message is shown instead.
            if (Session.isCallFromRC() || Session.isCallFromWebRR()) {
                showToast(getResources().getString(R.string.already_in_call));
            } else {
                cameraChooserIntent(0);
            }
        });

        layoutGallery.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            Utils.hideSoftKeyboard(this);
            // Gallery and documents share galleryChooserIntent, with true passed for documents and
            // false for the gallery.
            galleryChooserIntent(false, 0);
        });

        layoutDocuments.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            Utils.hideSoftKeyboard(this);
            galleryChooserIntent(true, 0);
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile imageFile = new CompressImageFile();
        // Results are handled only with RESULT_OK; a cancelled chooser leaves filePaths as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera capture
                case 9:
                    // mCurrentPhotoPath holds the capture path; its path part is compressed, and
                    // the compressed file's name is shown in the open reply sheet.
                    Uri uri = Uri.parse(mCurrentPhotoPath);
                    filePaths = imageFile.compressImage(InboxDetailsActivity.this, uri.getPath());
                    String fileName = filePaths.substring(filePaths.lastIndexOf("/") + 1);
                    textImagePath.setText(fileName);
                    File file = new File(uri.getPath());
                    // The captured file is handed to the media scanner; the completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(InboxDetailsActivity.this,
                            new String[]{uri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(final String path, final Uri uri) {
                                }
                            });
                    break;
                // gallery or document pick
                case 20:
                    if (data != null) {
                        Uri uriNew = data.getData();
                        // PickiT works out the file path and reports it through
                        // PickiTonCompleteListener, which sets filePaths.
                        pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;
            }
        }
    }

    /**
     * Tells the server which fetched replies are now seen; both callbacks ignore the result.
     */
    private void markAsReadInboxMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("message_id", seenStatusArray());
        DataManager.getDataManager().markAsReadInboxMessages(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Collects the ids of replies with seen status "0" that have isFromDoctor "1", as a JSON array
     * string such as ["12","15"], or "[]" when none were added. Ids go into the jsonArray1 field,
     * so a later call returns them with any added before.
     */
    private String seenStatusArray() {
        if (messageDetailslists.size() != 0) {
            Log.d("starhealthsocket", "sizess" + messageDetailslists.get(0).getSeenStatus());
            for (int i = 0; i < messageDetailslists.size(); i++) {
                if (messageDetailslists.get(i).getSeenStatus().contentEquals("0") && messageDetailslists.get(i).getIsFromDoctor().contentEquals("1")) {
                    jsonArray1.put(messageDetailslists.get(i).getMessageId());
                }
            }
        }
        return jsonArray1.toString();
    }

    /**
     * Loads the thread's replies for the header's message id; inbox_type is sent only when one of
     * the two list extras is present.
     */
    private void fetchInboxMessagesDetails() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("message_id", inboxDetailsList.getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            params.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            params.put("inbox_type", "sent");
        }
        DataManager.getDataManager().fetchInboxMessagesDetails(params, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster data) {
                progressBar.setVisibility(View.GONE);
                Log.d("starhealthsocket", "listitemss1" + data.getMrn());
                // The field is replaced with the server's list before the adapter update, so later
                // position lookups read the new list.
                messageDetailslists = data.getMessageDetailsArrayList();
                Log.d("starhealthsocket", "listitemss2" + data.getMrn());

                inboxReplyAdapter.update(messageDetailslists);
                linear1.setVisibility(View.VISIBLE);
                layoutReply.setVisibility(View.VISIBLE);
                imgMainDelete.setVisibility(View.VISIBLE);
                // Unread doctor replies are marked as read once the list is in place.
                markAsReadInboxMessages();

                // An empty thread hides the reply bar and header block again, while the thread
                // delete icon stays visible.
                if (messageDetailslists.size() == 0) {
                    linear1.setVisibility(View.GONE);
                    layoutReply.setVisibility(View.GONE);
                } else {
                    linear1.setVisibility(View.VISIBLE);
                    layoutReply.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                showToast(error);
            }
        });
    }

    /**
     * Builds the delete confirmation for a reply or the whole thread from isDelete and fromUserId,
     * which callers set just before the call.
     */
    private void showDeleteDialog(int pos) {
        View deleteDialog = LayoutInflater.from(this).inflate(R.layout.dialod_inbox_delete, null);
        dialogs = new Dialog(InboxDetailsActivity.this);
        dialogs.setContentView(deleteDialog);
        txtHeadData = deleteDialog.findViewById(R.id.txtHeadData);
        txtDeleteMe = deleteDialog.findViewById(R.id.txtDeleteMe);
        txtdeleteAll = deleteDialog.findViewById(R.id.txtdeleteAll);
        view3 = deleteDialog.findViewById(R.id.view3);
        // txtdeleteAll is offered only when Session's selected user sent the message; otherwise
        // only txtDeleteMe remains.
        if (Session.getSelectedUserId().contentEquals(fromUserId)) {
            txtdeleteAll.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
        } else {
            deleteall = true;
            txtdeleteAll.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }
        TextView txtCancel = deleteDialog.findViewById(R.id.txtCancel);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();
        // isDelete separates a single reply delete (set by the adapter callback) from a
        // whole-thread delete (the main delete icon, which sets it false).
        if (isDelete) {
            txtHeadData.setText(getResources().getString(R.string.msg_inbox));
        }
        // txtDeleteMe keeps isDelete true, so a reply delete sends type "1"; for the thread it
        // sets isMainDelete true, which also sends type "1".
        txtDeleteMe.setOnClickListener(view -> {
            if (isDelete) {
                isDelete = true;
                deleteInboxMessages(pos);
            } else {
                isMainDelete = true;
                deleteMessageThread();
            }

        });

        // txtdeleteAll clears the flag, giving type "2". Example: a reply dialog opened with
        // isDelete true and ended with this option sends type "2" for that reply's id. The adapter
        // sets isDelete to true again on the next reply delete.
        txtdeleteAll.setOnClickListener(view -> {
            if (isDelete) {
                isDelete = false;
                deleteInboxMessages(pos);
            } else {
                isMainDelete = false;
                deleteMessageThread();
            }

        });

        txtCancel.setOnClickListener(view -> dialogs.dismiss());
    }

    /**
     * Deletes the whole thread for the header's message id with the scope from isMainDelete.
     * Success closes the screen, and failure dismisses the dialog and shows the error.
     */
    private void deleteMessageThread() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("message_id", inboxDetailsList.getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            params.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            params.put("inbox_type", "sent");
        }
        params.put("type", isMainDelete ? "1" : "2");
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().deleteMessageThread(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                progressBar.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                dialogs.dismiss();
                showToast(error);
            }
        });
    }

    /**
     * Deletes one reply at the position captured when its dialog opened. On success the reply
     * leaves the list and the adapter, and the screen closes once no reply is left.
     */
    private void deleteInboxMessages(int pos) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("message_id", messageDetailslists.get(pos).getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            params.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            params.put("inbox_type", "sent");
        }
        // type "1" comes from the txtDeleteMe option and "2" from txtdeleteAll, through isDelete.
        params.put("type", isDelete ? "1" : "2");
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().deleteInboxMessages(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                progressBar.setVisibility(View.GONE);
                dialogs.dismiss();
                messageDetailslists.remove(pos);
                inboxReplyAdapter.notifyItemRemoved(pos);
                if (messageDetailslists.size() == 0) {
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                dialogs.dismiss();
                showToast(error);
            }
        });
    }

    /**
     * Only the completion callback acts; the Uri-returned, start and progress events need no
     * handling here.
     */
    @Override
    public void PickiTonUriReturned() {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        CompressImageFile imageFile = new CompressImageFile();
        // The previous attachment is saved first so a rejected pick can restore it.
        String previousFilePaths = filePaths;
        filePaths = path;
        // Only PDF, JPEG and PNG are accepted; a null path or any other type is rejected with an
        // "invalid file" message and the earlier selection is kept.
        if (filePaths != null && Utils.getMimeType(filePaths) != null && (Utils.getMimeType(filePaths).contentEquals("application/pdf")
                || Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
            // Images are compressed, and the compressed file's path replaces the picked one; PDFs
            // are kept as picked. Example: a pick ending in report.pdf shows report.pdf, while a
            // JPEG pick shows the compressed file's name.
            if (Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                filePaths = imageFile.compressImage(InboxDetailsActivity.this, filePaths);
                String fileName = filePaths.substring(filePaths.lastIndexOf("/") + 1);
                textImagePath.setText(fileName);
                Log.d("starhealthsocket", "filess" + filePaths);
            }
            String fileName = filePaths.substring(filePaths.lastIndexOf("/") + 1);
            textImagePath.setText(fileName);
            // An empty path after compression is reported as a corrupted file; filePaths stays
            // empty, so the next reply is sent without an attachment.
            if (TextUtils.isEmpty(filePaths)) {
                showToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        } else {
            filePaths = previousFilePaths;
            showToast(getResources().getString(R.string.invalid_file));
        }
    }
}
