/*
 * Declares, as a Retrofit service interface, the HTTP contract the app uses to reach its backend.
 * Each method names a path resolved against the base URL of the Retrofit instance that creates it.
 * Each returns a Call that sends nothing until it is executed or enqueued, and a Call can run only
 * once unless cloned. Most methods POST a form-encoded map of fields and get back a ResponseResult
 * wrapping a typed payload. Uploads use multipart bodies, a handful of methods POST with no body,
 * and one streams a file by GET from a caller-given URL. Nothing in the interface enforces an
 * order between calls, so any sequencing is up to the code that invokes them.
 */
package com.bravevel.caretel.retrofit;

import com.bravevel.caretel.models.AlertModel;
import com.bravevel.caretel.models.AlertsMessages;
import com.bravevel.caretel.models.AppData;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.AppointmentCall;
import com.bravevel.caretel.models.AppointmentSlots;
import com.bravevel.caretel.models.BMIResponse;
import com.bravevel.caretel.models.CallRating;
import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Concern;
import com.bravevel.caretel.models.Coordinator;
import com.bravevel.caretel.models.Country;
import com.bravevel.caretel.models.CountryCodes;
import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.models.DischargeSummary;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.Document;
import com.bravevel.caretel.models.EmergencyPatient;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.models.ICDCode;
import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.models.IntakeInsurance;
import com.bravevel.caretel.models.LabOrder;
import com.bravevel.caretel.models.LabOrderUpload;
import com.bravevel.caretel.models.MarkedImage;
import com.bravevel.caretel.models.MedicationSigResponse;
import com.bravevel.caretel.models.Medicine;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.OtherRecord;
import com.bravevel.caretel.models.Organizations;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.PatientRecord;
import com.bravevel.caretel.models.Prescription;
import com.bravevel.caretel.models.RadiologyOrder;
import com.bravevel.caretel.models.RegisterPatient;
import com.bravevel.caretel.models.ResponseResult;
import com.bravevel.caretel.models.SearchOtherPastResponse;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.models.VisitType;
import com.bravevel.caretel.models.VitalResponse;
import com.bravevel.caretel.models.VitalType;
import com.bravevel.caretel.models.WaitingIntakeFormData;
import com.bravevel.caretel.models.WaitingRoomIntakeHead;
import com.bravevel.caretel.models.WaitingRoomPatient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit.create turns this interface into a proxy and parses each method's annotations the first
 * time that method is invoked, unless eager validation is on. A malformed declaration therefore
 * surfaces as an exception at its first call, not at startup. Return types are read with their
 * generic arguments, which is how the converter learns the payload type inside ResponseResult.
 */
public interface TiaPerpheralAPIInterface {

    @FormUrlEncoded
    @POST("appCheck")
    Call<ResponseResult<AppData>> fetchResources(@Field("appCode") String appCode, @Field("version") String version,
                                                 @Field("type") String type);

    @FormUrlEncoded
    @POST("getAppDetailsByLocation")
    Call<ResponseResult<AppData>> fetchLocationResources(@FieldMap HashMap<String, String> mParams);

    /**
     * The reply is parsed into a ResponseResult carrying a User, the same payload type used by
     * registration, OTP and user-id verification, the QR scan and the mobile-number change. A
     * change to User's fields therefore affects all of these responses.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseResult<User>> login(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("registrationPatient")
    Call<ResponseResult<User>> registerUser(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchUserCountryList")
    Call<ResponseResult<AppData>> fetchResourceCountryList(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("verifyOtpCode")
    Call<ResponseResult<User>> verifyOTP(@FieldMap HashMap<String, String> mParams);

    /**
     * Declared with the raw ResponseResult, so the converter is given no payload type argument. As
     * with every raw-typed method here, callers should not expect a typed data object from the
     * reply.
     */
    @FormUrlEncoded
    @POST("otpGenerate")
    Call<ResponseResult> generateOTP(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("verifyUserId")
    Call<ResponseResult<User>> verifyUserId(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ResponseResult> forgotPassWord(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("changePassword")
    Call<ResponseResult> passwordChange(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("logout")
    Call<ResponseResult> logOut(@FieldMap HashMap<String, String> mParams);

    @POST("getCountryCode")
    Call<ResponseResult<CountryCodes>> fetchCountryCodes();

    @FormUrlEncoded
    @POST("fetchDoctorDirectory")
    Call<ResponseResult<Doctor>> fetchDoctorList(@FieldMap HashMap<String, String> mParams);

    /**
     * Despite the download naming, this is an ordinary buffered POST whose reply is parsed into
     * PatientHistory. The same payload type comes back from the referral, vital-history and
     * encounter-history endpoints.
     */
    @FormUrlEncoded
    @POST("downloadVisitDetails")
    Call<ResponseResult<PatientHistory>> downloadVisitDetails(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("downloadReferalDetails")
    Call<ResponseResult<PatientHistory>> downloadReferralDetails(@FieldMap HashMap<String, String> mParams);
    //patient registration

    @FormUrlEncoded
    @POST("patientRegistration")
    Call<ResponseResult<RegisterPatient>> registerPatient(@FieldMap HashMap<String, String> mParams);

    //family members

    @FormUrlEncoded
    @POST("getPatientRelationship")
    Call<ResponseResult<PatientIntakeResponse>> getPatientRelationship(@FieldMap HashMap<String, String> mParams);

    /**
     * City and state lookups here are parsed into the shared PatientIntakeResponse, the payload
     * type most intake fetches use. fetchPatientStateList and fetchPatientCityList further down
     * hit different paths and parse into PatientMasterInfoDetails, so the two pairs are not
     * interchangeable.
     */
    @FormUrlEncoded
    @POST("fetchCityList")
    Call<ResponseResult<PatientIntakeResponse>> fetchIntakeCityList(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchStateList")
    Call<ResponseResult<PatientIntakeResponse>> fetchIntakeStateList(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("addDependentDetails")
    Call<ResponseResult> addNewFamilyMembers(@FieldMap HashMap<String, String> mParams);

    /**
     * The method name differs from the path it posts to, fetchPatientDetails, so match this call
     * by the path string when tracing the request.
     */
    @FormUrlEncoded
    @POST("fetchPatientDetails")
    Call<ResponseResult<FamilyMemberMaster>> fetchPatientsList(@FieldMap HashMap<String, String> mParams);

    //Intake forms

    @FormUrlEncoded
    @POST("uploadImageremove")
    Call<ResponseResult> uploadImageremove(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("searchpatientlist")
    Call<ResponseResult<Patient>> searchPatient(@FieldMap HashMap<String, String> mParams);

    /**
     * Another body-less POST. Its Country payload is separate from the CountryCodes reply of
     * getCountryCode and from the intake data returned by getCountryRelationship.
     */
    @POST("fetchCountryList")
    Call<ResponseResult<Country>> fetchCountryList();

    @FormUrlEncoded
    @POST("fetchpatientinformation")
    Call<ResponseResult<PatientIntakeResponse>> fetchPatientInformation(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("savePatientInformation")
    Call<ResponseResult> saveIntakePatientInformation(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchethnicityfields")
    Call<ResponseResult<PatientIntakeResponse>> fetchEthnicityFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchracefields")
    Call<ResponseResult<PatientIntakeResponse>> fetchRaceFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("saveEthnicity")
    Call<ResponseResult> saveEthnicityFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("savePatientRaceInformation")
    Call<ResponseResult> savePatientRaceInformation(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchpastsurgicalhistory")
    Call<ResponseResult<PatientIntakeResponse>> fetchPastSurgicalHistoryFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchpastmedicalhistory")
    Call<ResponseResult<PatientIntakeResponse>> fetchPastMedicalHistoryFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchsocialhistory")
    Call<ResponseResult<PatientIntakeResponse>> fetchSocialHistoryFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchemploymentfields")
    Call<ResponseResult<PatientIntakeResponse>> fetchEmploymentFields(@FieldMap HashMap<String, String> mParams);

    /**
     * Save paths in this group follow no single naming pattern, for example
     * SurgicalhistorySaveReg, InTakepastmedicalhistorySave and saveSocialHistoryFields. Retrofit
     * sends each string exactly as written, so renaming a Java method must leave its path
     * untouched.
     */
    @FormUrlEncoded
    @POST("SurgicalhistorySaveReg")
    Call<ResponseResult> savePastSurgicalHistory(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("InTakepastmedicalhistorySave")
    Call<ResponseResult> savePastMedicalHistory(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("saveSocialHistoryFields")
    Call<ResponseResult> saveSocialHistory(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("saveEmployment")
    Call<ResponseResult> saveEmploymentInformation(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchreviewsystem")
    Call<ResponseResult<PatientIntakeResponse>> fetchReviewFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("savereviewsystem")
    Call<ResponseResult> saveReviewInformation(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchallergylist")
    Call<ResponseResult<PatientIntakeResponse>> fetchMedicationAllergies(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("deleteallergy")
    Call<ResponseResult> deleteallergies(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchcontraindicationsfields")
    Call<ResponseResult<PatientIntakeResponse>> fetchContraIndicationFields(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("savecontraindications")
    Call<ResponseResult> saveContraIndicationInformation(@FieldMap HashMap<String, String> mParams);

    //future appointments
    @FormUrlEncoded
    @POST("fetchappointmentlist")
    Call<ResponseResult<MemberAppointment>> fetchAppointmentList(@FieldMap HashMap<String, String> mParams);

    /**
     * Posts to the same fetchappointmentlist path as fetchAppointmentList, but asks the converter
     * to read the payload as a list of Appointment instead of a MemberAppointment. The method a
     * caller picks decides how the same reply is parsed, and conversion can fail when the declared
     * type does not match the reply's shape.
     */
    @FormUrlEncoded
    @POST("fetchappointmentlist")
    Call<ResponseResult<ArrayList<Appointment>>> fetchPatientAppointmentList(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("makeBooking")
    Call<ResponseResult<MemberAppointment>> saveAppointment(@FieldMap HashMap<String, String> params);

    //doctors list
    @FormUrlEncoded
    @POST("fetchDoctorsList")
    Call<ResponseResult<Appointment>> fetchDoctorsList(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchAvailableTimeSlots")
    Call<ResponseResult<Appointment>> fetchTimeSlots(@FieldMap HashMap<String, String> mParams);

    //Appointment book

    @FormUrlEncoded
    @POST("CreateBooking")
    Call<ResponseResult<Appointment>> createBooking(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("createPatientDetails")
    Call<ResponseResult<EmergencyPatient>> createEmergencyPatient(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchautofields")
    Call<ResponseResult<PatientIntakeResponse>> fetchAutoFields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveAutofields")
    Call<ResponseResult> saveAutoInformation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchworkerscompensationfields")
    Call<ResponseResult<PatientIntakeResponse>> fetchCompensationFields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveWorkersCompensation")
    Call<ResponseResult> saveWorkerInformation(@FieldMap HashMap<String, String> params);

    //Appointment history

    @FormUrlEncoded
    @POST("appointmentReschedule")
    Call<ResponseResult<MemberAppointment>> appointmentReschedule(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("qrCodeScanData")
    Call<ResponseResult<User>> qrCodeScanData(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getAppointmentHistory")
    Call<ResponseResult<MemberAppointment>> fetchTeleAppointments(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("cancelBooking")
    Call<ResponseResult> cancelBooking(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchVitals")
    Call<ResponseResult<VitalResponse>> fetchVital(@FieldMap HashMap<String, String> params);

    //relationship management
    @FormUrlEncoded
    @POST("getFamilymedicalHistory")
    Call<ResponseResult<PatientIntakeResponse>> getRelationshipDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchRelationship")
    Call<ResponseResult<FamilyMemberMaster>> fetchRelationShipDatas(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("familymedicalhistoryreg")
    Call<ResponseResult> saveRelationshipDetails(@FieldMap HashMap<String, String> params);

    @POST("saveinsurance")
    @Multipart
    Call<ResponseResult> saveIntakeInsurance(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("deleteinsurance")
    Call<ResponseResult> deleteIntakeInsurance(@FieldMap HashMap<String, String> params);

    /**
     * The insurance preset data and the patient's insurance list both parse into IntakeInsurance,
     * though they come from different paths.
     */
    @FormUrlEncoded
    @POST("fetchinsurancepreset")
    Call<ResponseResult<IntakeInsurance>> fetchIntakeInsurancePresetData(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchinsurancelist")
    Call<ResponseResult<IntakeInsurance>> fetchPatientInsuranceList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getPatientAppointments")
    Call<ResponseResult<AppointmentCall>> getPatientAppointments(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("savecurrentproblem")
    Call<ResponseResult> saveIntakeCurrentProblems(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deletecurrentproblem")
    Call<ResponseResult> deleteIntakeCurrentProblems(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchcurrentproblem")
    Call<ResponseResult<PatientIntakeResponse>> fetchIntakeCurrentProblems(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("searchcurrentproblem")
    Call<ResponseResult<PatientIntakeResponse>> fetchIntakeCurrentProblemsSearch(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchactivemedicationlist")
    Call<ResponseResult<PatientIntakeResponse>> fetchIntakeActiveMedications(@FieldMap HashMap<String, String> params);

    /**
     * Posts to editactivemedication; the Java name and the path differ.
     */
    @FormUrlEncoded
    @POST("editactivemedication")
    Call<ResponseResult> saveIntakeMedications(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteactivemedication")
    Call<ResponseResult> deleteActiveMedication(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchpastmedicationlist")
    Call<ResponseResult<PatientIntakeResponse>> fetchPastMedications(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchVitalsBMI")
    Call<ResponseResult<BMIResponse>> fetchVitalsBMI(@Field("session_id") String session_id, @Field("patient_id") String patient_id);

    /**
     * Problems here are exchanged as ICDCode payloads, apart from the intake current-problem
     * endpoints above, which return PatientIntakeResponse.
     */
    @FormUrlEncoded
    @POST("fetchproblem")
    Call<ResponseResult<ICDCode>> fetchProblem(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveproblem")
    Call<ResponseResult> saveProblem(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getCountryRelationship")
    Call<ResponseResult<PatientIntakeResponse>> fetchCountryRelationship(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getMedicineList")
    Call<ResponseResult<Medicine>> getMedicineList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("registerPatientWithForm")
    Call<ResponseResult<Appointment>> registerPatientWithForm(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("patientRegistrationForm")
    Call<ResponseResult<FormModel>> patientRegistrationForm(@FieldMap HashMap<String, String> params);

    /**
     * Each element of files becomes its own part. The array parameter has no part name, so each
     * MultipartBody.Part must carry its own name in its headers. A null array adds no file parts
     * at all.
     */
    @Multipart
    @POST("uploadrecords")
    Call<ResponseResult> uploadPatientRecords(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part[] files);

    /**
     * Posts to uploadHistory even though it reads records back; the name and the path differ.
     */
    @FormUrlEncoded
    @POST("uploadHistory")
    Call<ResponseResult<PatientRecord>> fetchPatientRecords(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchMarkedImages")
    Call<ResponseResult<MarkedImage>> fetchMarkedImages(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getRelatedVitals")
    Call<ResponseResult<VitalType>> getRelatedVitals(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchvitalhistory")
    Call<ResponseResult<PatientHistory>> fetchPatientHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchOtherDocuments")
    Call<ResponseResult<OtherRecord>> fetchOtherDocuments(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveVitalsNew")
    Call<ResponseResult> saveVitals(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteproblem")
    Call<ResponseResult> deleteProblem(@FieldMap HashMap<String, String> mParams);

    /**
     * Body-less overload of the map-taking fetchSpeciality further down. Both hit fetchspeciality,
     * so the overload chosen decides whether any form fields reach the server.
     */
    @POST("fetchspeciality")
    Call<ResponseResult<Appointment>> fetchSpeciality();

    @FormUrlEncoded
    @POST("inTakepastmedicalhistorySaveOthers")
    Call<ResponseResult> addOtherPastHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("inTakepastsurgicalhistorySaveOthers")
    Call<ResponseResult> addOtherSurgicalHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("inTakepastmedicalhistoryDeleteOthers")
    Call<ResponseResult> deleteOtherPastHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("inTakepastsurgicalhistoryDeleteOthers")
    Call<ResponseResult> deleteOtherSurgicalHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("searchgethistory")
    Call<ResponseResult<SearchOtherPastResponse>> searchPastMedicalHistory(@FieldMap HashMap<String, String> mParams);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * Vitals are written through two separate paths, addPatientVitals here and saveVitalsNew
     * behind saveVitals; they are not aliases.
     */
    @FormUrlEncoded
    @POST("addPatientVitals")
    Call<ResponseResult> addPatientVitals(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientEncounterHistory")
    Call<ResponseResult<PatientHistory>> fetchPatientEncounterHistory(@FieldMap HashMap<String, String> mParams);

    /**
     * Body-less POST; the CovidSymptoms payload is shared with the viral save and status calls
     * that follow.
     */
    @POST("fetchViralMaster")
    Call<ResponseResult<CovidSymptoms>> fetchCovidSymptoms();

    /**
     * Unlike most save calls, this one declares a CovidSymptoms payload in its reply, the same
     * type the master list and the patient status use.
     */
    @FormUrlEncoded
    @POST("savePatientViralDetails")
    Call<ResponseResult<CovidSymptoms>> saveCovidDetails(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientViralStatus")
    Call<ResponseResult<CovidSymptoms>> fetchPatientViralStatus(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("finishPatientAssesment")
    Call<ResponseResult> finishPatientAssesment(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientLabOrder")
    Call<ResponseResult<LabOrder>> fetchPatientLabOrder(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientRadiology")
    Call<ResponseResult<RadiologyOrder>> fetchPatientRadiology(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientPrescriptions")
    Call<ResponseResult<Prescription>> fetchPatientPrescriptions(@FieldMap HashMap<String, String> mParams);

    /**
     * Same part rules as uploadPatientRecords: named text parts from the map, plus one part for
     * each non-null array element.
     */
    @Multipart
    @POST("addResultFileUpload")
    Call<ResponseResult> uploadResult(@PartMap Map<String, RequestBody> mParams, @Part MultipartBody.Part[] file);

    @Multipart
    @POST("saveMarkedImages")
    Call<ResponseResult> saveMarkedImages(@PartMap Map<String, RequestBody> mParams, @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("fetchPatientDischargeSummary")
    Call<ResponseResult<DischargeSummary>> fetchPatientDischargeSummary(@FieldMap HashMap<String, String> mParams);

    @Multipart
    @POST("addPatientDischargeSummary")
    Call<ResponseResult> addPatientDischargeSummary(@PartMap Map<String, RequestBody> mParams, @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("fetchActiveMedicationPreList")
    Call<ResponseResult<MedicationSigResponse>> fetchActiveMedicationPreList(@FieldMap HashMap<String, String> mParams);

    /**
     * Although it fetches data, this is declared with the raw ResponseResult, so no payload type
     * is parsed for it.
     */
    @FormUrlEncoded
    @POST("fetchEcgLists")
    Call<ResponseResult> fetchEcgLists(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchAlertMessages")
    Call<ResponseResult<AlertsMessages>> fetchAlertMessages(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchCoordinatorsList")
    Call<ResponseResult<Coordinator>> fetchCoordinatorList(@FieldMap HashMap<String, String> mParams);

    /**
     * Body-less POST; its Document payload is the same type fetchAllDocuments returns for a
     * patient.
     */
    @POST("fetchdocumentTypes")
    Call<ResponseResult<Document>> fetchDocumentTypes();

    @FormUrlEncoded
    @POST("fetchAllDocuments")
    Call<ResponseResult<Document>> fetchAllDocuments(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("savePatientLocation")
    Call<ResponseResult> updatePatientLocation(@FieldMap HashMap<String, String> mParams);

    //organization, terms and consent
    @FormUrlEncoded
    @POST("fetchOrganizationList")
    Call<ResponseResult<Organizations>> fetchOrganizationList(@FieldMap HashMap<String, String> mParams);

    /**
     * The save reply carries a ConcentForm payload rather than only a status.
     */
    @FormUrlEncoded
    @POST("saveDoctorOrganization")
    Call<ResponseResult<ConcentForm>> saveDoctorOrganization(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchTermsandcondition")
    Call<ResponseResult<TermsAndCondition>> fetchTermsandcondition(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchTermsandConditionPreview")
    Call<ResponseResult<TermsAndCondition>> fetchTermsandConditionPreview(@FieldMap HashMap<String, String> mParams);

    /**
     * Neither this nor termsandconditionPDF streams a file. Both are ordinary buffered POSTs
     * parsed into TermsAndCondition, unlike downloadFile.
     */
    @FormUrlEncoded
    @POST("downloadTermsandConditionPreview")
    Call<ResponseResult<TermsAndCondition>> downloadTermsandConditionPreview(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("termsandconditionPDF")
    Call<ResponseResult<TermsAndCondition>> termsandconditionPDF(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("updateTermsAndConditionReadStatus")
    Call<ResponseResult> updateTermsAndConditionReadStatus(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("saveConsentDateandTime")
    Call<ResponseResult> saveConsentDateandTime(@FieldMap HashMap<String, String> mParams);

    //mobile number change
    @FormUrlEncoded
    @POST("changePatientMobileNumber")
    Call<ResponseResult<User>> changePatientMobileNumber(@FieldMap HashMap<String, String> mParams);

    /**
     * Verification answers with the raw ResponseResult, while the preceding change request returns
     * a User.
     */
    @FormUrlEncoded
    @POST("verifyPatientMobileNumber")
    Call<ResponseResult> verifyPatientMobileNumber(@FieldMap HashMap<String, String> mParams);

    //alerts
    @FormUrlEncoded
    @POST("fetchAlertMessage")
    Call<ResponseResult<AlertModel>> fetchAlertMessage(@FieldMap HashMap<String, String> mParams);

    /**
     * The delete reply is typed as AlertModel, the same type the fetch returns, so the caller can
     * read a payload back after deleting.
     */
    @FormUrlEncoded
    @POST("deleteAlertMessage")
    Call<ResponseResult<AlertModel>> deleteAlertMessage(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("markAllReadAlertMessages")
    Call<ResponseResult> markAllReadAlertMessages(@FieldMap HashMap<String, String> mParams);

    //inbox
    @FormUrlEncoded
    @POST("fetchInboxMessage")
    Call<ResponseResult<InboxMaster>> fetchInboxMessage(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchInboxMessagesDetails")
    Call<ResponseResult<InboxMaster>> fetchInboxMessagesDetails(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("markAsReadInboxMessages")
    Call<ResponseResult> markAsReadInboxMessages(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("deleteOrFavouriteInboxMessages")
    Call<ResponseResult> deleteOrFavouriteInboxMessages(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("deleteInboxMessages")
    Call<ResponseResult> deleteInboxMessages(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("deleteMessageThread")
    Call<ResponseResult> deleteMessageThread(@FieldMap HashMap<String, String> mParams);

    /**
     * The only multipart call that declares a typed reply, InboxMaster, matching the inbox fetches
     * above.
     */
    @Multipart
    @POST("saveInboxDetails")
    Call<ResponseResult<InboxMaster>> saveInboxDetails(@PartMap Map<String, RequestBody> mParams, @Part MultipartBody.Part[] file);

    //call feedback and concerns
    @FormUrlEncoded
    @POST("fetchQuestions")
    Call<ResponseResult<CallRating>> fetchQuestions(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("saveCallFeedback")
    Call<ResponseResult> saveCallFeedback(@FieldMap HashMap<String, String> mParams);

    /**
     * The payload type is a parameterized list. Retrofit passes the full generic type
     * ArrayList<Concern> to the converter, so the reply's payload must be list-shaped to parse.
     */
    @POST("fetchConcernTypes")
    Call<ResponseResult<ArrayList<Concern>>> fetchConcernTypes();

    @FormUrlEncoded
    @POST("saveConcernTypes")
    Call<ResponseResult> saveConcernTypes(@FieldMap HashMap<String, String> mParams);

    //patient details form
    @FormUrlEncoded
    @POST("fetchpatientAllList")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchpatientAllList(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientStateList")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchPatientStateList(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientCityList")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchPatientCityList(@FieldMap HashMap<String, String> mParams);

    /**
     * ID types come back as a list of SpinnerPreset, while insurance payers and reasons for visit
     * are declared as a single SpinnerPreset payload.
     */
    @FormUrlEncoded
    @POST("fetchIdTypes")
    Call<ResponseResult<ArrayList<SpinnerPreset>>> fetchIdTypes(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchInsurancePayers")
    Call<ResponseResult<SpinnerPreset>> fetchInsurancePayers(@FieldMap HashMap<String, String> mParams);

    /**
     * Unlike fetchracefields, this answers with the race options as a plain list.
     */
    @POST("fetchRaceFields")
    Call<ResponseResult<ArrayList<SpinnerPreset>>> fetchRaceFields();

    /**
     * The "data" part carries the encrypted form body built by the screen; the files go in the
     * array. Null files are skipped.
     */
    @Multipart
    @POST("savepatientDetails")
    Call<ResponseResult> savepatientDetails(@Part("data") RequestBody data, @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("deleteImages")
    Call<ResponseResult> deleteImages(@FieldMap HashMap<String, String> mParams);

    /**
     * Like the state, city and master-list fetches in this group, this reply parses into
     * PatientMasterInfoDetails.
     */
    @FormUrlEncoded
    @POST("fetchPatientInsuranceDetails")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchPatientInsuranceDetails(@FieldMap HashMap<String, String> mParams);

    //appointment booking
    @FormUrlEncoded
    @POST("fetchspeciality")
    Call<ResponseResult<Appointment>> fetchSpeciality(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchvisitype")
    Call<ResponseResult<VisitType>> fetchvisitype(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchReasonsForVisit")
    Call<ResponseResult<SpinnerPreset>> fetchReasonsForVisit(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchDoctorsCaseList")
    Call<ResponseResult<Appointment>> fetchDoctorsCaseList(@FieldMap HashMap<String, String> mParams);

    /**
     * Booking status and appointment request both return a Doctor payload, even though the second
     * one saves.
     */
    @FormUrlEncoded
    @POST("getDoctorBookingStatus")
    Call<ResponseResult<Doctor>> getDoctorBookingStatus(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("saveAppointmentRequest")
    Call<ResponseResult<Doctor>> saveAppointmentRequest(@FieldMap HashMap<String, String> mParams);

    /**
     * Creating and rescheduling multiple bookings both reply with MemberAppointment; their time
     * slots come from fetchMultipleBookingTimeSlots as AppointmentSlots.
     */
    @FormUrlEncoded
    @POST("createMultipleBooking")
    Call<ResponseResult<MemberAppointment>> createMultipleBooking(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("rescheduleMultipleBooking")
    Call<ResponseResult<MemberAppointment>> rescheduleMultipleBooking(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchMultipleBookingTimeSlots")
    Call<ResponseResult<AppointmentSlots>> fetchMultipleBookingTimeSlots(@FieldMap HashMap<String, String> mParams);

    //lab results
    @FormUrlEncoded
    @POST("fetchResultsOfTest")
    Call<ResponseResult<LabOrderUpload>> fetchResultsOfTest(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("deleteResultsOfTest")
    Call<ResponseResult> deleteResultsOfTest(@FieldMap HashMap<String, String> mParams);

    /**
     * Same two-part shape as savepatientDetails: a named data part plus an array of file parts.
     * Retrofit skips a null data body, so such a request carries only the files.
     */
    @Multipart
    @POST("resultOfTestUpload")
    Call<ResponseResult> resultOfTestUpload(@Part("data") RequestBody data, @Part MultipartBody.Part[] file);

    //waiting room
    @FormUrlEncoded
    @POST("fetchIntakeHeadDatas")
    Call<ResponseResult<ArrayList<WaitingRoomIntakeHead>>> fetchIntakeHeadDatas(@FieldMap HashMap<String, String> mParams);

    /**
     * Form details load as WaitingIntakeFormData, while the matching saveFormDatas sends a form
     * map and gets only the raw result back.
     */
    @FormUrlEncoded
    @POST("fetchFormDetails")
    Call<ResponseResult<WaitingIntakeFormData>> fetchFormDetails(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("saveFormDatas")
    Call<ResponseResult> saveFormDatas(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPhysicianDetails")
    Call<ResponseResult<Doctor>> fetchPhysicianDetails(@FieldMap HashMap<String, String> mParams);

    /**
     * Declared with the raw ResponseResult, so any time status it reports is not parsed into a
     * typed payload.
     */
    @FormUrlEncoded
    @POST("fetchAppointmentTimeStatus")
    Call<ResponseResult> fetchAppointmentTimeStatus(@FieldMap HashMap<String, String> mParams);

    @FormUrlEncoded
    @POST("fetchPatientIdProof")
    Call<ResponseResult<WaitingRoomPatient>> fetchPatientIdProof(@FieldMap HashMap<String, String> mParams);

    /**
     * Identity proof and identity are saved through two distinct paths of the same shape, and each
     * is paired with its own fetch that returns WaitingRoomPatient.
     */
    @Multipart
    @POST("savePatientIdProof")
    Call<ResponseResult> savePatientIdProof(@Part("data") RequestBody data, @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("fetchPatientIdentity")
    Call<ResponseResult<WaitingRoomPatient>> fetchPatientIdentity(@FieldMap HashMap<String, String> mParams);

    @Multipart
    @POST("savePatientIdentity")
    Call<ResponseResult> savePatientIdentity(@Part("data") RequestBody data, @Part MultipartBody.Part[] file);

    /**
     * Despite the get prefix, this is a form-encoded POST declared with the raw ResponseResult, so
     * its caller receives no parsed payload.
     */
    @FormUrlEncoded
    @POST("getAlertPatientInWaitingRoom")
    Call<ResponseResult> getAlertPatientInWaitingRoom(@FieldMap HashMap<String, String> mParams);

}
