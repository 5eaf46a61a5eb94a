/*
 * Delivers a fetched chat message or error text; both callbacks default to no-ops.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.ChatMessage;

public interface ChatView {
    public default void onfetchChatData( ChatMessage chatMessages){ }

    public default void onChatError( String msg){ }

}
