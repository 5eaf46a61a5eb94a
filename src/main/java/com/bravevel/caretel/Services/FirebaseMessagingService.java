package com.bravevel.caretel.Services;

/**
 * Push message types. Firebase Cloud Messaging is not part of this build, so this class only holds
 * the type values that a notification puts into the "from_notification_data" extra of the screen
 * it opens.
 */
public class FirebaseMessagingService {

    public static final String CHAT_REQUEST = "chat_request";
}
