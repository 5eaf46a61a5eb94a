package com.bravevel.caretel.constants;

import com.bravevel.caretel.retrofit.TiaPerpheralAPIClient;

/**
 * App-wide constants: the inbox list types, the chat notification ids, the key of the chat
 * text cipher and the server folder of discharge files.
 */
public class AppConstants {

    /**
     * Inbox list types; the same words as the inbox_type request parameter.
     */
    public static final String INBOX_TYPE_INBOX = "inbox";
    public static final String INBOX_TYPE_SEND = "sent";

    /**
     * Notification ids of chat requests, accepts and rejections.
     */
    public static final int CHAT_REQUEST_ID = 10001;
    public static final int CHAT_ACCEPT_ID = 10002;
    public static final int CHAT_REQUEST_REJECT_ID = 10003;

    /**
     * AESCrypt key of chat texts. Chat texts are encrypted by SocketConnection with AESCrypt(),
     * whose key is "", so the recent-chat previews decrypt with the same key.
     */
    public static final String NODE = "";

    /**
     * Server folder that discharge summary files are downloaded from (the file name follows). It
     * lies on the server that the setting caretel.resource.url names.
     */
    public static final String SERVER_DISCHARGE_PATH = System.getProperty(TiaPerpheralAPIClient.RESOURCE_URL_PROPERTY,
            TiaPerpheralAPIClient.DEFAULT_RESOURCE_URL) + "discharge/";
}
