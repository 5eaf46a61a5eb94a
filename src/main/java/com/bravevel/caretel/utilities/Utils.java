package com.bravevel.caretel.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.app.TiaPerpheralApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static helpers shared by the screens: date formatting and time zone conversion, current
 * date/time strings, file parts and MIME types, permissions, network state, keyboard, dialogs and
 * notifications. Date helpers return "" when the value does not match its pattern.
 */
public class Utils {

    /**
     * Request code of the permission request made by askForPermissions; SplashActivity checks it
     * in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    public interface Predicate<T> {
        boolean apply(T type);
    }

    /**
     * Returns the items the predicate accepts, in order, as an ArrayList.
     */
    public static <T> Collection<T> filter(Collection<T> target, Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element : target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Re-formats a date string from one pattern to another, e.g. ("yyyy-MM-dd", "2024-03-05",
     * "MM-dd-yyyy") gives "03-05-2024".
     */
    public static String convertDate(String inputFormat, String date, String outputFormat) {
        return convert(inputFormat, date, TimeZone.getDefault(), outputFormat, TimeZone.getDefault());
    }

    /**
     * Reads a UTC (server) date and writes it in the device's time zone.
     */
    public static String convertDateFromUTC(String inputFormat, String date, String outputFormat) {
        return convert(inputFormat, date, TimeZone.getTimeZone("UTC"), outputFormat, TimeZone.getDefault());
    }

    /**
     * Reads a date of the device's time zone and writes it in UTC, as the server stores it.
     */
    public static String convertDateToUTC(String inputFormat, String date, String outputFormat) {
        return convert(inputFormat, date, TimeZone.getDefault(), outputFormat, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Re-formats a date in the user's time zone (Session.getTimeZone(), the device's when none is
     * stored).
     */
    public static String convertDateFromTimezone(String inputFormat, String date, String outputFormat) {
        TimeZone timeZone = TextUtils.isEmpty(Session.getTimeZone()) ? TimeZone.getDefault() : TimeZone.getTimeZone(Session.getTimeZone());
        return convert(inputFormat, date, timeZone, outputFormat, timeZone);
    }

    /**
     * Converts a UTC "yyyy-MM-dd HH:mm:ss" date to the same pattern in the device's time zone.
     */
    public static String convertTimeZone(String date) {
        return convertDateFromUTC("yyyy-MM-dd HH:mm:ss", date, "yyyy-MM-dd HH:mm:ss");
    }

    private static String convert(String inputFormat, String date, TimeZone inputZone, String outputFormat, TimeZone outputZone) {
        if (date == null)
            return "";
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
            inFormat.setTimeZone(inputZone);
            Date parsed = inFormat.parse(date);
            SimpleDateFormat outFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
            outFormat.setTimeZone(outputZone);
            return outFormat.format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Whole days from fromDate to toDate, both "yyyy-MM-dd HH:mm:ss"; 0 when either does not
     * parse.
     */
    public static int dateDifference(String fromDate, String toDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long difference = format.parse(toDate).getTime() - format.parse(fromDate).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(difference);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * Now as "yyyyMMddHHmmss".
     */
    public static String getDate() {
        return now("yyyyMMddHHmmss");
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Now as "HH:mm:ss".
     */
    public static String getTime() {
        return now("HH:mm:ss");
    }

    /**
     * Now as "yyyyMMddHHmm".
     */
    public static String getCurrentDate() {
        return now("yyyyMMddHHmm");
    }

    /**
     * Today as "dd-MM-yyyy".
     */
    public static String fetchCurrentDate() {
        return now("dd-MM-yyyy");
    }

    public static String fetchCurrentTime(String format) {
        return now(format);
    }

    /**
     * A message time (milliseconds since the epoch) as a local date and time.
     */
    public static String getUTCLongDate(long timeInMillis) {
        SimpleDateFormat format = new SimpleDateFormat(Session.getDateFormat() + ", hh:mm a", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(timeInMillis));
    }

    /**
     * The device's time zone id, e.g. "Asia/Kolkata", sent as the time_zone parameter.
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The device's country (ISO 3166 code, e.g. "US").
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Whole years of age on a birth date given as year, 0-based month and day.
     */
    public static int getAge(int year, int month, int day) {
        return getAgeInMonths(year, month, day) / 12;
    }

    /**
     * Months of age beyond the whole years, for the same birth date as getAge.
     */
    public static String getMonths(int year, int month, int day) {
        return String.valueOf(getAgeInMonths(year, month, day) % 12);
    }

    private static int getAgeInMonths(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int months = (today.get(Calendar.YEAR) - year) * 12 + (today.get(Calendar.MONTH) - month);
        if (today.get(Calendar.DAY_OF_MONTH) < day)
            months--;
        return Math.max(months, 0);
    }

    /**
     * A card date "yyyyMMdd" as "yyyy-MM-dd"; any other value is returned as it is.
     */
    public static String getSeparateDate(String date) {
        if (date == null || date.length() != 8)
            return date;
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * A card date "yyyyMMdd" as "dd/MM/yyyy", the Thai day-first order; any other value is
     * returned as it is.
     */
    public static String getThaiSeparateDate(String date) {
        if (date == null || date.length() != 8)
            return date;
        return date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);
    }

    public static int getRandom() {
        return new Random().nextInt(1000000);
    }

    /**
     * Rounds half up to the given decimal places, e.g. (22.857, 2) gives 22.86.
     */
    public static double roundDouble(double value, int places) {
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The MIME type from the extension of a path or URL, e.g. "image/png"; null when unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension) && url != null && url.lastIndexOf('.') >= 0)
            extension = url.substring(url.lastIndexOf('.') + 1);
        if (!TextUtils.isEmpty(extension))
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type;
    }

    /**
     * A multipart file part named partName holding the file at filePath, streamed by body.
     */
    public static MultipartBody.Part prepareFilePart(String partName, String filePath, RequestBody body) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    public static MultipartBody.Part prepareFilePartFile(String partName, String filePath, RequestBody body) {
        return prepareFilePart(partName, filePath, body);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Checks the runtime (dangerous) permissions that the manifest asks for. Returns true when all
     * are granted; otherwise requests the missing ones with PERMISSION_REQUEST_CODE and returns
     * false, and the answer comes to the activity's onRequestPermissionsResult.
     */
    public static boolean askForPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (isDangerous(packageManager, permission)
                            && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (missing.isEmpty())
            return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    private static boolean isDangerous(PackageManager packageManager, String permission) {
        try {
            PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system does not define can't be granted at run time.
            return false;
        }
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows a non-cancelable progress dialog with the message and returns it for dismissal.
     */
    public static ProgressDialog showLoadingDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * When neither GPS nor network location is on, offers to open the location settings.
     */
    public static void showLocationSettingsAlert(final Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            return;
        new AlertDialog.Builder(activity)
                .setTitle("Location settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * The city (locality) of a position, or "" when the geocoder finds none.
     */
    public static String getCityFromLocation(Context context, double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null)
                return addresses.get(0).getLocality();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) TiaPerpheralApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Plays the default notification sound and vibrates briefly.
     */
    public static void playNotificationSoundVibrate() {
        Context context = TiaPerpheralApp.getAppContext();
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null)
            ringtone.play();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(500);
    }
}
