/*
 * Keeps the app's per-user and per-call settings in one private SharedPreferences file, reached
 * through static getters and setters. The constructor must run before any accessor, because it
 * fills the static mPref and mEditor that those accessors read; a later construction replaces
 * both. Each setter writes one key through the shared editor and applies it, so getters see the
 * new value at once while the disk write finishes in the background. Getters return a fixed
 * default when a key is missing, mostly an empty string or false. Two values are stored as Gson
 * JSON.
 */
package com.bravevel.caretel.Sessions;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bravevel.caretel.models.InsuranceDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Session {

    /**
     * Static, so all accessors share one preferences handle; it is null until a Session is
     * constructed, and any accessor that uses it before then throws NullPointerException.
     */
    public static SharedPreferences mPref;
    /**
     * One editor shared by every setter; each setter applies right after its single put, so no
     * change is left pending between calls.
     */
    public static SharedPreferences.Editor mEditor;

    public Session(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. getSharedPreferences
        // returns the same cached instance for the same name, so repeated construction still
        // points at one store.
        mPref = context.getSharedPreferences("StrokeTeamOneApp", 0);
        mEditor = mPref.edit();
    }

    public static String getSessionId() {
        // Yields "" both when the key is missing and after clearSession() has stored "".
        return (mPref.contains("sessionId")) ? mPref.getString("sessionId", "") : "";
    }

    public static void setSessionId(String sessionId) {
        mEditor.putString("sessionId", sessionId);
        // apply() updates the in-memory map at once and writes to disk asynchronously, so a
        // following getSessionId() already sees the new value.
        mEditor.apply();
    }

    /**
     * Does not use the statics: it opens the same file by name, so it works even before any
     * Session exists.
     */
    public static void clearAllData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("StrokeTeamOneApp", 0);
        // commit() writes synchronously. Because the same cached preferences object backs mPref,
        // getters afterwards return their defaults, for example getAdmin() false and
        // getMaxSessions() "0".
        preferences.edit().clear().commit();
    }

    public static String getUserName() {
        return mPref.getString("userName", "");
    }

    public static void setUserName(String userName) {
        mEditor.putString("userName", userName);
        mEditor.apply();
    }

    public static String getUserLevel() {
        return mPref.getString("userLevel", "");
    }

    public static void setUserLevel(String userLevel) {
        mEditor.putString("userLevel", userLevel);
        mEditor.apply();
    }

    public static boolean getAdmin() {
        Boolean Admin = false;
        // Only the exact string "1" yields true; "0", an empty or missing value and any other text
        // all yield false.
        if (mPref.getString("admin", "").contentEquals("0")) {
            Admin = false;
        } else if (mPref.getString("admin", "").contentEquals("1")) {
            Admin = true;
        }
        return Admin;
    }

    /**
     * Takes a string, not a boolean, so callers must pass "1" for getAdmin() to report true.
     */
    public static void setAdmin(String admin) {
        mEditor.putString("admin", admin);
        mEditor.apply();
    }

    /**
     * Returns "" until setUserId has run, and again after clearAllData.
     */
    public static String getUserId() {
        return mPref.getString("userId", "");
    }

    public static void setUserId(String userId) {
        mEditor.putString("userId", userId);
        mEditor.apply();
    }

    /**
     * "LoginPatientId" and "patientId" are separate keys, so setting one leaves the other
     * unchanged.
     */
    public static String getLoginPatientId() {
        return mPref.getString("LoginPatientId", "");
    }

    public static void setLoginPatientId(String loginPatientId) {
        mEditor.putString("LoginPatientId", loginPatientId);
        mEditor.apply();
    }

    public static String getPatientId() {
        return mPref.getString("patientId", "");
    }
    public static void setPatientId(String patientId) {
        mEditor.putString("patientId", patientId);
        mEditor.apply();
    }

    /**
     * setIsCalling also reads this value for its log line.
     */
    public static String getEmergencyId() {
        return mPref.getString("emergencyId", "");
    }

    public static void setEmergencyId(String emergencyId) {
        mEditor.putString("emergencyId", emergencyId);
        mEditor.apply();
    }

    public static String getPartnerId() {
        return mPref.getString("partnerId", "");
    }

    public static void setPartnerId(String partnerId) {
        mEditor.putString("partnerId", partnerId);
        mEditor.apply();
    }

    public static String getChatBroadCastId() {
        // The key is "chatId", not the method's name; getter and setter must keep the same key to
        // see each other's value.
        return mPref.getString("chatId", "");
    }

    public static void setChatBroadCastId(String chatBroadCastId) {
        mEditor.putString("chatId", chatBroadCastId);
        mEditor.apply();
    }

    public static String getSelectedPatientId() {
        return mPref.getString("selectedPatientId", "");
    }

    public static void setSelectedPatientId(String selectedPatientId) {
        mEditor.putString("selectedPatientId", selectedPatientId);
        mEditor.apply();
    }

    public static String getSelectedUserId() {
        return mPref.getString("selectedUserId", "");
    }

    public static void setSelectedUserId(String selectedUserId) {
        mEditor.putString("selectedUserId", selectedUserId);
        mEditor.apply();
    }

    public static String getReceiverId() {
        // Stored under the key "receiver", separate from "chat_receiver_id" used by
        // getChatReceiverId.
        return mPref.getString("receiver", "");
    }

    public static void setReceiverId(String id) {
        mEditor.putString("receiver", id);
        mEditor.apply();
    }

    public static String getDoctorId() {
        return mPref.getString("doctorId", "");
    }

    public static void setDoctorId(String doctorId) {
        mEditor.putString("doctorId", doctorId);
        mEditor.apply();
    }

    /**
     * Paired with getSocketUrl further down; both use the key "socketUrl".
     */
    public static void setSocketUrl(String socketUrl) {
        mEditor.putString("socketUrl", socketUrl);
        mEditor.apply();
    }

    public static String getNodeUrl() {
        // The key "node_url" is separate from "server_url" used by the base URL pair, so each
        // address is set on its own.
        return mPref.getString("node_url", "");
    }

    public static void setNodeUrl(String nodeUrl) {
        mEditor.putString("node_url", nodeUrl);
        mEditor.apply();
    }

    public static String getBaseUrl() {
        return mPref.getString("server_url", "");
    }

    public static void setBaseUrl(String baseUrl) {
        mEditor.putString("server_url", baseUrl);
        mEditor.apply();
    }

    public static String getSocketUrl() {
        return mPref.getString("socketUrl", "");
    }

    public static String getTurnPass() {
        // The key contains a space; any other reader of this file must use it exactly, as with
        // "turn url" and "turn Uname".
        return mPref.getString("turn password", "");
    }

    public static void setTurnPass(String password) {
        mEditor.putString("turn password", password);
        mEditor.apply();
    }

    /**
     * Holds only a path string; no file is opened or checked here.
     */
    public static String getCertificatePath() {
        return mPref.getString("cert_file_path", "");
    }

    public static void setCertificatePath(String path) {
        mEditor.putString("cert_file_path", path);
        mEditor.apply();
    }

    public static String getProjectType() {
        return mPref.getString("projectType", "");
    }

    public static void setProjectType(String projectType) {
        mEditor.putString("projectType", projectType);
        mEditor.apply();
    }

    public static String getTurnUrl() {
        return mPref.getString("turn url", "");
    }

    public static void setTurnUrl(String url) {
        mEditor.putString("turn url", url);
        mEditor.apply();
    }

    public static String getFCMToken() {
        // Yields "" when unset and also after clearSessionDetails(), which stores "".
        return (mPref.contains("FCMToken")) ? mPref.getString("FCMToken", "") : "";

    }

    public static void setFCMToken(String fcmToken) {
        mEditor.putString("FCMToken", fcmToken);
        mEditor.apply();
    }
    /**
     * Gson returns null for an empty string, so this is null when no details were stored or after
     * clearAllData(); callers must check for it.
     */
    public static InsuranceDetails getPolicyDetails() {
        Gson gson = new Gson();
        String jsonString = mPref.getString("get_policy_details", "");

        return gson.fromJson(jsonString,
                new TypeToken<InsuranceDetails>(){}.getType());
    }

    /**
     * Serialises the whole object as JSON under one key; storing null writes the text "null",
     * which reads back as null.
     */
    public static void setPolicyDetails(InsuranceDetails policyDetails) {
        Gson gson = new Gson();
        String json = gson.toJson(policyDetails);

        mEditor.putString("get_policy_details", json);
        mEditor.apply();
    }

    public static String getTurnUName() {
        return mPref.getString("turn Uname", "");
    }

    public static void setTurnUName(String userName) {
        mEditor.putString("turn Uname", userName);
        mEditor.apply();
    }

    public static String getDeviceToken() {
        return mPref.getString("deviceToken", "");
    }

    public static void setDeviceToken(String deviceToken) {
        mEditor.putString("deviceToken", deviceToken);
        mEditor.apply();
    }

    public static String getLat() {
        // Coordinates are kept as strings and "" means no stored position; callers must convert
        // them to numbers.
        return (mPref.contains("latitude")) ? mPref.getString("latitude", "") : "";
    }

    public static void setLat(String latitude) {
        mEditor.putString("latitude", latitude);
        mEditor.apply();
    }

    public static String getLng() {
        return (mPref.contains("longitude")) ? mPref.getString("longitude", "") : "";
    }

    public static void setLng(String longitude) {
        mEditor.putString("longitude", longitude);
        mEditor.apply();
    }

    public static String getPopupMessage() {
        return mPref.getString("popupmessage", "");
    }

    public static void setPopupMessage(String popupmessage) {
        mEditor.putString("popupmessage", popupmessage);
        mEditor.apply();
    }

    public static String getUserType() {
        return mPref.getString("usertype", "");
    }

    public static void setUserType(String userType) {
        mEditor.putString("usertype", userType);
        mEditor.apply();
    }

    /**
     * The key "broadcastID" is distinct from "chatId", which getChatBroadCastId uses.
     */
    public static String getBroadcastID() {
        return mPref.getString("broadcastID", "");
    }

    public static void setBroadcastID(String broadcastID) {
        mEditor.putString("broadcastID", broadcastID);
        mEditor.apply();
    }

    public static String getDoctorName() {
        return mPref.getString("DoctorName", "");
    }

    public static void setDoctorName(String DoctorName) {
        mEditor.putString("DoctorName", DoctorName);
        mEditor.apply();
    }

    public static String getChatReceiverId() {
        return mPref.getString("chat_receiver_id", "");
    }

    public static void setChatReceiverId(String chatReceiverId) {
        mEditor.putString("chat_receiver_id", chatReceiverId);
        mEditor.apply();
    }

    public static String getChatDoctorName() {
        return mPref.getString("chat_doctor_name", "");
    }

    public static void setChatDoctorName(String DoctorName) {
        mEditor.putString("chat_doctor_name", DoctorName);
        mEditor.apply();
    }

    public static String getPatientName() {
        return mPref.getString("PatientName", "");
    }

    public static void setPatientName(String PatientName) {
        mEditor.putString("PatientName", PatientName);
        mEditor.apply();
    }

    /**
     * Overwrites the token and user name with "" instead of removing them, which getters cannot
     * tell apart from never set.
     */
    public static void clearSessionDetails() {
        setFCMToken("");
        setUserName("");
    }

    /**
     * Only the session id is reset; every other key, including user id and tokens, is kept.
     */
    public static void clearSession() {
        setSessionId("");
    }

    public static String getLocation() {
        return mPref.getString("location", "");
    }

    public static void setLocation(String location) {
        mEditor.putString("location", location);
        mEditor.apply();
    }


    /**
     * Held as a string; any numeric use needs parsing by the caller, and "" means unset.
     */
    public static String getTimeOut() {
        return mPref.getString("time_out", "");
    }

    public static void setTimeOut(String timeOut) {
        mEditor.putString("time_out", timeOut);
        mEditor.apply();
    }

    public static String getTimeZone() {
        return mPref.getString("time_zone", "");
    }

    public static void setTimeZone(String timeZone) {
        mEditor.putString("time_zone", timeZone);
        mEditor.apply();
    }

    public static String getDirectoryEnabled() {
        return mPref.getString("directory_enabled", "");
    }

    public static void setDirectoryEnabled(String enabled) {
        mEditor.putString("directory_enabled", enabled);
        mEditor.apply();
    }

    /**
     * Returns a boxed Boolean, which is never null here because getBoolean is given a default.
     */
    public static Boolean isCallFromWebRR() {
        return mPref.getBoolean("call_from_web", false);
    }

    public static void setCallFromWebRR(boolean flag) {
        mEditor.putBoolean("call_from_web", flag);
        mEditor.apply();
    }

    public static Boolean isCallFromRC() {
        return mPref.getBoolean("call_from_rc", false);
    }

    public static void setCallFromRC(boolean flag) {
        mEditor.putBoolean("call_from_rc", flag);
        mEditor.apply();
    }

    public static Boolean isCallToDoctor() {
        return mPref.getBoolean("call_to_doctor", false);
    }

    public static void setCallToDoctor(boolean flag) {
        mEditor.putBoolean("call_to_doctor", flag);
        mEditor.apply();
    }

    public static String getStateCode() {
        return mPref.getString("stateCode", "");
    }

    public static void setStateCode(String stateCode) {
        mEditor.putString("stateCode", stateCode);
        mEditor.apply();
    }

    /**
     * "org_id" and "organizationId" are different keys; writing one does not update the other.
     */
    public static String getOrgId() {
        return mPref.getString("org_id", "");
    }

    public static void setOrgId(String orgId) {
        mEditor.putString("org_id", orgId);
        mEditor.apply();
    }

    public static String getMobileNo() {
        return mPref.getString("mobileNo", "");
    }

    public static void setMobileNo(String mobileNo) {
        mEditor.putString("mobileNo", mobileNo);
        mEditor.apply();
    }

    /**
     * Stored as one raw string, with no parsing done here.
     */
    public static String getOpenEvents() {
        return mPref.getString("openEvents", "");
    }

    public static void setOpenEvents(String openEvents) {
        mEditor.putString("openEvents", openEvents);
        mEditor.apply();
    }

    public static boolean getIsCrashed() {
        return mPref.getBoolean("isCrashed", false);
    }

    public static void setIsCrashed(boolean isCrashed) {
        mEditor.putBoolean("isCrashed", isCrashed);
        mEditor.apply();
    }

    /**
     * Defaults to true, so this reports true until setDeviceRegistered() has been called once.
     * That setter stores false, after which this returns false until the data is cleared.
     */
    public static boolean isDeviceRegistered() {
        return mPref.getBoolean("isDeviceRegistered", true);
    }

    /**
     * Takes no argument and always writes false.
     */
    public static void setDeviceRegistered() {
        mEditor.putBoolean("isDeviceRegistered", false);
        mEditor.apply();
    }

    /**
     * The emergency, call and chat notification switches all default to on; only an explicit false
     * turns one off.
     */
    public static boolean getEmergencyAlertOnOff() {
        return mPref.getBoolean("emergencyNotificationsOnOff", true);
    }

    public static void setEmergencyAlertOnOff(boolean notOn) {
        mEditor.putBoolean("emergencyNotificationsOnOff", notOn);
        mEditor.apply();
    }

    public static boolean getEmergencyCallOnOff() {
        return mPref.getBoolean("callNotificationsOnOff", true);
    }

    public static void setEmergencyCallOnOff(boolean notOn) {
        mEditor.putBoolean("callNotificationsOnOff", notOn);
        mEditor.apply();
    }

    public static boolean getEmergencyChatOnOff() {
        return mPref.getBoolean("chatNotificationsOnOff", true);
    }

    public static void setEmergencyChatOnOff(boolean notOn) {
        mEditor.putBoolean("chatNotificationsOnOff", notOn);
        mEditor.apply();
    }

    public static boolean getIsCalling() {
        return mPref.getBoolean("isCalling", false);
    }

    /**
     * The log runs before the put, so it shows the previous isCalling value, not the one being
     * set.
     */
    public static void setIsCalling(boolean isCalling) {
        Log.d("TiaMD ", "Socket: emergencyID " + getEmergencyId() + " getIsCalling " + getIsCalling());

        mEditor.putBoolean("isCalling", isCalling);
        mEditor.apply();
    }

    public static boolean getIsRunning() {
        return mPref.getBoolean("isRunning", false);
    }

    public static void setIsRunning(boolean isRunning) {
        mEditor.putBoolean("isRunning", isRunning);
        mEditor.apply();
    }

    public static boolean getIsCallDropped() {
        return mPref.getBoolean("isCallDropped", false);
    }

    /**
     * The setter's name drops "Is", but it shares the key "isCallDropped" with getIsCallDropped.
     */
    public static void setCallDropped(boolean callDropped) {
        mEditor.putBoolean("isCallDropped", callDropped);
        mEditor.apply();
    }

    public static boolean getIsCallback() {
        return mPref.getBoolean("isCallback", false);
    }

    public static void setIsCallback(boolean isCallback) {
        mEditor.putBoolean("isCallback", isCallback);
        mEditor.apply();
    }


    public static boolean getIsCartCall() {
        return mPref.getBoolean("isCartCall", false);
    }

    public static void setIsCartCall(boolean isCartCall) {
        mEditor.putBoolean("isCartCall", isCartCall);
        mEditor.apply();
    }

    /**
     * An unset app code and an unset country code both fall back to the same fixed string.
     */
    public static String getAppCode() {
        return mPref.getString("appCode", "CARETELTIACAREAND");
    }

    public static void setAppCode(String appCode) {
        mEditor.putString("appCode", appCode);
        mEditor.apply();
    }

    public static String getCountryCode() {
        return mPref.getString("CountryCode", "CARETELTIACAREAND");
    }

    public static void setCountryCode(String countryCode) {
        mEditor.putString("CountryCode", countryCode);
        mEditor.apply();
    }

    /**
     * A boolean key, separate from the string key "terms" written by setTerms.
     */
    public static boolean getTermsConditions() {
        return mPref.getBoolean("terms_conditions", false);
    }

    public static void setTermsConditions(boolean termsConditions) {
        mEditor.putBoolean("terms_conditions", termsConditions);
        mEditor.apply();
    }

    public static boolean getIsCallForwarding() {
        return mPref.getBoolean("isCallForwarding", false);
    }

    public static void setIsCallForwarding(boolean isCallForwarding) {
        mEditor.putBoolean("isCallForwarding", isCallForwarding);
        mEditor.apply();
    }

    public static String getEncounterId() {
        return mPref.getString("encounter_id", "");
    }

    public static void setEncounterId(String encounterId) {
        mEditor.putString("encounter_id", encounterId);
        mEditor.apply();
    }

    public static boolean getIsNormalCallFromWeb() {
        return mPref.getBoolean("isNormalCallFromWeb", false);
    }

    public static void setIsNormalCallFromWeb(boolean isNormalCallFromWeb) {
        mEditor.putBoolean("isNormalCallFromWeb", isNormalCallFromWeb);
        mEditor.apply();
    }
    /**
     * The getter's spelling differs from the setter's, but both use the key
     * "isEmergencyFromMobile".
     */
    public static boolean getIsEmergencyFromMObile() {
        return mPref.getBoolean("isEmergencyFromMobile", false);
    }

    public static void setIsEmergencyFromMobile(boolean isEmergencyFromMobile) {
        mEditor.putBoolean("isEmergencyFromMobile", isEmergencyFromMobile);
        mEditor.apply();
    }
    public static boolean getIsIceConnected() {
        return mPref.getBoolean("isIceConnected", false);
    }

    public static void setIsIceConnected(boolean isIceConnected) {
        mEditor.putBoolean("isIceConnected", isIceConnected);
        mEditor.apply();
    }
    /**
     * When nothing is stored, the default is a pattern of day, abbreviated month and four-digit
     * year.
     */
    public static String getDateFormat() {
        return mPref.getString("dateFormat", "dd MMM yyyy");
    }

    /**
     * The default home screen id is "1", stored and returned as a string.
     */
    public static String getHomeScreen() {
        return mPref.getString("homeScreen", "1");
    }

    public static void setHomeScreen(String homeScreenId) {
        mEditor.putString("homeScreen", homeScreenId);
        mEditor.apply();
    }

    public static String getOrganizationId() {
        return mPref.getString("organizationId", "");
    }

    public static void setOrganizationId(String organizationId) {
        mEditor.putString("organizationId", organizationId);
        mEditor.apply();
    }

    public static String getOrganizationName() {
        return mPref.getString("organizationName", "");
    }

    public static void setOrganizationName(String organizationName) {
        mEditor.putString("organizationName", organizationName);
        mEditor.apply();
    }

    /**
     * Feature flags such as this are stored as strings, while switches like isCalling use
     * booleans. A key must keep one type, since reading a string key with getBoolean throws
     * ClassCastException.
     */
    public static String getChatEnable() {
        return mPref.getString("chatEnable", "");
    }

    public static void setChatEnable(String chatEnable) {
        mEditor.putString("chatEnable", chatEnable);
        mEditor.apply();
    }

    public static String getBroadcastCallEnable() {
        return mPref.getString("broadcastCallEnable", "");
    }

    public static void setBroadcastCallEnable(String broadcastCallEnable) {
        mEditor.putString("broadcastCallEnable", broadcastCallEnable);
        mEditor.apply();
    }

    /**
     * The key spelling "concentForm" must stay as written; it is separate from
     * "consentFormEnable".
     */
    public static String getConcentForm() {
        return mPref.getString("concentForm", "");
    }

    public static void setConcentForm(String concentForm) {
        mEditor.putString("concentForm", concentForm);
        mEditor.apply();
    }

    public static String getConsentFormEnable() {
        return mPref.getString("consentFormEnable", "");
    }

    public static void setConsentFormEnable(String consentFormEnable) {
        mEditor.putString("consentFormEnable", consentFormEnable);
        mEditor.apply();
    }

    /**
     * Writes "detailedRegistration" as a plain string with no transformation.
     */
    public static void setDetailedRegistration(String detailedRegistration) {
        mEditor.putString("detailedRegistration", detailedRegistration);
        mEditor.apply();
    }

    public static String getInboxMessageFlag() {
        return mPref.getString("inboxMessageFlag", "");
    }

    public static void setInboxMessageFlag(String inboxMessageFlag) {
        mEditor.putString("inboxMessageFlag", inboxMessageFlag);
        mEditor.apply();
    }

    public static String getInsuranceEnable() {
        return mPref.getString("insuranceEnable", "");
    }

    public static void setInsuranceEnable(String insuranceEnable) {
        mEditor.putString("insuranceEnable", insuranceEnable);
        mEditor.apply();
    }

    public static String getInsuranceMandatoryEnable() {
        return mPref.getString("insuranceMandatoryEnable", "");
    }

    public static void setInsuranceMandatoryEnable(String insuranceMandatoryEnable) {
        mEditor.putString("insuranceMandatoryEnable", insuranceMandatoryEnable);
        mEditor.apply();
    }

    /**
     * Defaults to the string "0", so a caller parsing it gets 0 when unset instead of a parse
     * failure on "".
     */
    public static String getMaxSessions() {
        return mPref.getString("maxSessions", "0");
    }

    public static void setMaxSessions(String maxSessions) {
        mEditor.putString("maxSessions", maxSessions);
        mEditor.apply();
    }

    public static String getMessageEnable() {
        return mPref.getString("messageEnable", "");
    }

    public static void setMessageEnable(String messageEnable) {
        mEditor.putString("messageEnable", messageEnable);
        mEditor.apply();
    }

    public static String getMultipleAppointments() {
        return mPref.getString("multipleAppointments", "");
    }

    public static void setMultipleAppointments(String multipleAppointments) {
        mEditor.putString("multipleAppointments", multipleAppointments);
        mEditor.apply();
    }

    public static String getVisitTypeStatus() {
        return mPref.getString("visitTypeStatus", "");
    }

    public static void setVisitTypeStatus(String visitTypeStatus) {
        mEditor.putString("visitTypeStatus", visitTypeStatus);
        mEditor.apply();
    }

    public static void setTerms(String terms) {
        mEditor.putString("terms", terms);
        mEditor.apply();
    }

    public static String getTermsNconditionReadStatus() {
        return mPref.getString("termsNconditionReadStatus", "");
    }

    public static String getTermsNconditionSize() {
        return mPref.getString("termsNconditionSize", "");
    }

    public static void setTermsNconditionSize(String termsNconditionSize) {
        mEditor.putString("termsNconditionSize", termsNconditionSize);
        mEditor.apply();
    }

    public static String getLimitExceed() {
        return mPref.getString("limitExceed", "");
    }

    public static String getLimitExceedMessage() {
        return mPref.getString("limitExceedMessage", "");
    }

    /**
     * "selectedMemberId" is stored apart from "selectedMemberRelationship", so updating one leaves
     * the other as it was.
     */
    public static void setSelectedMemberId(String selectedMemberId) {
        mEditor.putString("selectedMemberId", selectedMemberId);
        mEditor.apply();
    }

    public static String getSelectedMemberRelationship() {
        return mPref.getString("selectedMemberRelationship", "");
    }

    public static String getIsFromLabOrder() {
        return mPref.getString("isFromLabOrder", "");
    }

    public static String getOrderId() {
        return mPref.getString("orderId", "");
    }

    public static String getJitsiUrl() {
        return mPref.getString("jitsiUrl", "");
    }

    public static String getLastAppointmentId() {
        return mPref.getString("lastAppointmentId", "");
    }

    public static void setLastAppointmentId(String lastAppointmentId) {
        mEditor.putString("lastAppointmentId", lastAppointmentId);
        mEditor.apply();
    }

    /**
     * The key keeps the method's spelling "appoinment"; renaming either side would detach values
     * already stored.
     */
    public static String getappoinmentBookingId() {
        return mPref.getString("appoinmentBookingId", "");
    }

    public static void setappoinmentBookingId(String appoinmentBookingId) {
        mEditor.putString("appoinmentBookingId", appoinmentBookingId);
        mEditor.apply();
    }

    public static String getappoinmentDoctorId() {
        return mPref.getString("appoinmentDoctorId", "");
    }

    public static void setappoinmentDoctorId(String appoinmentDoctorId) {
        mEditor.putString("appoinmentDoctorId", appoinmentDoctorId);
        mEditor.apply();
    }

    public static void setChatUserid(String chatUserid) {
        mEditor.putString("chatUserid", chatUserid);
        mEditor.apply();
    }

    public static void setDoctorUserId(String doctorUserId) {
        mEditor.putString("doctorUserId", doctorUserId);
        mEditor.apply();
    }

    public static void setEmergencyGroupId(String emergencyGroupId) {
        mEditor.putString("emergencyGroupId", emergencyGroupId);
        mEditor.apply();
    }

    public static void setGroupCallCallerId(String groupCallCallerId) {
        mEditor.putString("groupCallCallerId", groupCallCallerId);
        mEditor.apply();
    }

    public static void setMessageId(String messageId) {
        mEditor.putString("messageId", messageId);
        mEditor.apply();
    }

    /**
     * Network speed and audio and video status are saved as plain strings with no parsing.
     */
    public static void setNetworkSpeed(String networkSpeed) {
        mEditor.putString("networkSpeed", networkSpeed);
        mEditor.apply();
    }

    public static void setAudioStatus(String audioStatus) {
        mEditor.putString("audioStatus", audioStatus);
        mEditor.apply();
    }

    public static void setVideoStatus(String videoStatus) {
        mEditor.putString("videoStatus", videoStatus);
        mEditor.apply();
    }

    public static boolean getIntakeFrom() {
        return mPref.getBoolean("intakeFrom", false);
    }

    public static void setIntakeFrom(boolean intakeFrom) {
        mEditor.putBoolean("intakeFrom", intakeFrom);
        mEditor.apply();
    }

    public static boolean isCallConnected() {
        return mPref.getBoolean("isCallConnected", false);
    }

    /**
     * The key "groupCallAppointment" has no "is" prefix, unlike "isGroupCall" and
     * "isGroupInitiator"; these are three independent flags.
     */
    public static boolean isGroupCallAppointment() {
        return mPref.getBoolean("groupCallAppointment", false);
    }

    public static void setGroupCallAppointment(boolean groupCallAppointment) {
        mEditor.putBoolean("groupCallAppointment", groupCallAppointment);
        mEditor.apply();
    }

    public static void setIsGroupCall(boolean isGroupCall) {
        mEditor.putBoolean("isGroupCall", isGroupCall);
        mEditor.apply();
    }

    public static void setIsGroupInitiator(boolean isGroupInitiator) {
        mEditor.putBoolean("isGroupInitiator", isGroupInitiator);
        mEditor.apply();
    }

    /**
     * Stored as Gson JSON; an empty list when nothing is stored.
     */
    public static ArrayList<String> getWaitingRoomOrder() {
        // A missing key gives "", which Gson turns into null; the return below handles that case.
        Gson gson = new Gson();
        String jsonString = mPref.getString("waitingRoomOrder", "");
        // The TypeToken carries the full ArrayList<String> type past erasure so that Gson builds a
        // list of strings.
        ArrayList<String> waitingRoomOrder = gson.fromJson(jsonString,
                new TypeToken<ArrayList<String>>(){}.getType());

        return waitingRoomOrder != null ? waitingRoomOrder : new ArrayList<String>();
    }

    public static void setWaitingRoomOrder(ArrayList<String> waitingRoomOrder) {
        Gson gson = new Gson();
        // A JSON array keeps list order, so the list reads back in the order it was saved; null is
        // written as "null" and reads back as an empty list.
        String json = gson.toJson(waitingRoomOrder);

        mEditor.putString("waitingRoomOrder", json);
        mEditor.apply();
    }

}
