/*
 * Inbox callbacks for fetched or saved InboxMaster data, errors and upload progress, all with
 * empty defaults.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.InboxMaster;

public interface InboxView {

    default void onInboxMasterSuccess(InboxMaster inboxMaster) {
    }

    default void onError(String msg) {
    }

    default void onInboxSaveSuccess(InboxMaster inboxMaster) {
    }

    default void onInboxError(String msg) {
    }

    default void onUploadProgress(int progress) {
    }
}
