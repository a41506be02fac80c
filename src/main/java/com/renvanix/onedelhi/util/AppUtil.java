package com.renvanix.onedelhi.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renvanix.onedelhi.R;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AppUtil {

    private static final String PREF_NAME = "PREF_NextBus";
    public static final String ERROR_TAG = "ERROR_NextBus_App";
    public static final String LOG_TAG = "Log_NextBus_App";
    private static Toast toast;

    public static boolean isNetworkAvailable(Context context) {
        boolean isNetAvailbale = false;
        boolean isOnline = false;
        boolean is3G = false;

        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

        for (NetworkInfo element : networkInfo) {
            // Only WIFI and MOBILE network types count; a connected network of any other type,
            // such as ethernet, reports no network.
            if (element.getTypeName().equalsIgnoreCase("WIFI"))
                if (element.isConnected())
                    isOnline = true;
            if (element.getTypeName().equalsIgnoreCase("MOBILE"))
                if (element.isConnected())
                    is3G = true;
        }
        isNetAvailbale = isOnline || is3G;
        return isNetAvailbale;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static String getDeviceId_or_Ime(Context context) {
        // Below API 23 the telephony device id is tried first; if the permission is missing, the
        // ANDROID_ID is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                return getDeviceId(context);
            }
        } else return getDeviceId(context);
    }

    /**
     * Get OS Version release.
     *
     * @param context Context
     * @return OS Version release String
     */
    public static String getOs(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get Application Version
     *
     * @param context Context
     * @return int of version code
     */
    public static int getAppVersion(Context context) {
        int appVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Returns 0 when the package lookup fails.
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public String getDeviceEmailId(Context context) {
        String deviceEmail = "";

        try {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(context).getAccounts();
                for (Account account : accounts) {
                    if (emailPattern.matcher(account.name).matches()) {
                        String possibleEmail = account.name;
                        // Only an account that both looks like an email address and has the
                        // "com.google" type is returned; otherwise the empty string is returned.
                        if (account.type.equals("com.google")) {
                            deviceEmail = possibleEmail;
                            return deviceEmail;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return deviceEmail;
    }


    public static boolean isCurrentVersionJellyBeanAPI16AndAbove() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) return true;
        return false;
    }

    public String getDeviceIME_Or_ID1(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike getDeviceId_or_Ime, no SecurityException is caught here, so a missing
            // permission below API 23 throws to the caller.
            return telephonyManager.getDeviceId();
        }
        return getDeviceId(context);
    }

    // Method to store intValue in pref
    public static void saveIntValueInPrefrence(Context context, String key, int value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        // commit writes synchronously, so the value is on disk when this returns but the call
        // blocks the calling thread.
        editor.commit();
    }

    // Method to store stringValue in pref
    public static void saveStringValueInPrefrence(Context context, String key, String value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    // Method to store boolValue in pref
    public static void saveBooleanValueInPrefrence(Context context, String key,
                                                   boolean value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * Get the string value from prefrence if the key is present else return
     * blank.
     *
     * @return String value from prefrence
     */
    public static String getStringValueFromPrefrence(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Get the integer value from prefrence if the key is present else return 0.
     *
     * @return int value from prefrence
     */
    public static int getIntValueFromPrefrence(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static boolean isEmptyOrNull(String text) {
        boolean b;
        if (text == null || text.equalsIgnoreCase(""))
            b = true;
        else b = false;
        return b;
    }

    /**
     * Get the stored value from preferences and if its not there than return
     * false.
     *
     * @param context Current Context of Activiy
     * @param key     {@link String}
     * @return true or false
     */
    public static boolean getBooleanValueFromPrefrence(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Get instance of Editor of the SharedPreferences
     *
     * @param context Instance of the Current Context
     * @return {@link SharedPreferences.Editor}
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    }

    public static boolean isCurrentVersionICSAndAbove() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }

    }

    public static boolean isCurrentVersionHoneycombAndAbove() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }

    }

    public static <T> boolean isCollectionEmpty(List<T> arrayList) {
        boolean isCollectionEmpty = true;
        if (null != arrayList && arrayList.size() > 0) {
            isCollectionEmpty = false;
        }
        return isCollectionEmpty;
    }

    public static boolean containsData(String value) {
        return (value != null && !value.trim().equals(""));
    }

    public static String setStringNotNull(String value) {
        return (value == null) ? "" : value.trim();
    }

    public static boolean isEmpty(String value) {
        return !AppUtil.containsData(value);
    }
    public static boolean isNotNull(@Nullable Object value) {
        return value != null;
    }


    public static Integer checkForNull(Integer value) {
        return value == null ? 0 : value;
    }

    public static Long checkForNull(Long value) {
        return value == null ? 0l : value;
    }

    public static Object checkForNull(Object value) {
        return value == null ? "" : value;
    }


    public static String checkForNull(String value) {
        return (value == null) ? "" : trimString(value);
    }

    @SuppressLint("NewApi")
    public static boolean checkForEmpty(String value) {
        // A "null" text, as servers send it, counts as empty, and so does a null value.
        return "null".equals(value) || value == null || trimString(value).isEmpty();
    }

    public static String trimString(String value) {
        return value.trim();
    }

    public static int convertToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static Boolean convertToBoolean(int value) {
        return value == 1 ? true : false;
    }


    public static int convertToInt(String value) {
        int mValue = 0;
        try {
            // Null or non-numeric text, and values outside the int range, all return 0.
            mValue = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
        }
        return mValue;
    }

    public static long convertToLong(String value) {
        long mValue = 0l;
        try {
            mValue = Long.parseLong(value);
        } catch (NumberFormatException ex) {
        }
        return mValue;
    }

    public static double convertToDouble(String value) {
        double mValue = 0.0;
        try {
            // Blank or whitespace-only input returns 0.0 without attempting to parse.
            if (containsData(value)) {
                mValue = Double.parseDouble(value);
            }
        } catch (NumberFormatException ex) {
        }
        return mValue;
    }

    public static double parseDouble(String paramstring) {
        try {
            // A null string returns 0, and unparseable text also returns 0, so callers cannot tell
            // zero apart from bad input.
            if (paramstring != null) {
                return Double.parseDouble(paramstring);
            }
            return 0d;
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static String formatString(String patternString, Object... parameters) {
        return String.format(patternString, parameters);
    }


    public static boolean isEmailValid(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static long formattedDateInMilliSeconds(String format, String value) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        try {
            date = formatter.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails date stays null and 0 is returned; the ParseException is only printed.
        long dateInMill = date == null ? 0l : date.getTime();

        return dateInMill;
    }

    public static String formatMilliSeconds(long value, String formate) {
        String formattedDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.getDefault());
            formattedDate = sdf.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null,
                null);
        // The result of moveToFirst is not checked; a null cursor or missing column throws.
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            final String strFilePath = cursor.getString(idx);
            return strFilePath;
        } finally {
            cursor.close();
        }
    }

    /**
     * Convert date into UTC format
     *
     * @param outPutFormat - outPutFormat of the date
     * @param outputDate   - Date which we need to convert in UTC format
     * @param inputFormat  - inputFormat of the date
     * @return Date in UTC format
     * @throws ParseException
     */
    public static String getUTCDateTime(String outPutFormat, String outputDate, String inputFormat) throws ParseException {
        /**
         * first parsing input date
         */
        Date dateInMilliSeconds = AppUtil.getTimeInMilliSeconds(outputDate, inputFormat);
        /**
         * then set outputformat to simple date format
         */
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                outPutFormat, Locale.ENGLISH);
        /**
         * set the timezome to GMT
         */
        dateFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));
        String utcTime = dateFormatter.format(dateInMilliSeconds);
        return utcTime;
    }

    private static Date getTimeInMilliSeconds(String date, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.parse(date);
    }


    public static String getLocalDateTimeFromUTC(String outPutFormat, String outputDate, String inputFormat) throws ParseException {
        LogManager.printLog("formmattedTime", "" + outputDate);
        /**
         * first parsing input date
         */
        Date dateInMilliSeconds = AppUtil.getTimeInMilliSeconds(outputDate, inputFormat);
        LogManager.printLog("date", "" + dateInMilliSeconds.getTime());
        Date date = new Date();
        LogManager.printLog("Local Time", "" + TimeZone.getDefault().getOffset(date.getTime()));
        /**
         * dateInMiliSeconds => is the date which we want to convert from UTC to
         * local time zone
         */
        Date newDate = new Date(dateInMilliSeconds.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                outPutFormat, Locale.ENGLISH);
        /**
         * Converted date from UTC to local timezone.
         */
        String localTime = dateFormatter.format(newDate);
        return localTime;
    }

    /**
     * Get date from date format comes from the server or web-service and
     * convert to local {@link Date}.
     *
     * @param format    {@link String} according to which the date string is
     *                  parsed.
     * @param dateTime  {@link String} value of date & time.
     * @return {@link Date} if error occured while parsing date string than the
     * return will be null.
     */
    public static Date getDateFromWebserviceFormat(String format, String dateTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format,
                    Locale.getDefault());
            Date date = dateFormat.parse(dateTime);
            Date cDate = new Date();
            // The parsed date is treated as UTC and moved by the device zone's current offset; the
            // result is a Date carrying shifted millis, not a zone-aware value.
            date = new Date((date.getTime() + TimeZone.getDefault().getOffset(cDate.getTime())));
            return date;
        } catch (ParseException e) {
            LogManager.printLog("getCurrentDate", e.getMessage());
            return null;
        } catch (Exception e) {
            LogManager.printLog("getCurrentDate", e.getMessage());
            return null;
        }
    }

    /**
     * Get Localize time from date.
     *
     * @param date {@link Date}
     * @return Formatted time in current locale
     */
    public static String getTime(Date date) {
        String format = AppUtil.getDateAndTimeFormatByLocale("hh:mm a");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return AppUtil.formatTimeToAppStandard(simpleDateFormat.format(date));
    }


    /**
     * Converts the 'am' and 'pm' postfix of time string to 'AM' and 'PM'
     * postfix.
     *
     * @param _timeString {@link String}
     * @return Formatted time according to App standard
     */
    private static String formatTimeToAppStandard(String _timeString) {
        // Only the lower-case suffixes are changed; a locale that writes other markers is left as
        // formatted.
        return _timeString.replace("am", "AM").replace("pm", "PM");
    }


    /**
     * Get Localize date from date.
     *
     * @param date {@link Date}
     * @return Localize date as per Locale
     */
    public static String getDate(Date date) {
        String dateStr = "";
        // From API 18 the pattern is adapted to the locale; older versions fall back to the
        // locale's medium date style.
        if (AppUtil.isCurrentVersionJellyBeanAPI18AndAbove()) {
            SimpleDateFormat sdf = new SimpleDateFormat(AppUtil.getDateAndTimeFormatByLocale("dd MMM"), Locale.getDefault());
            dateStr = sdf.format(date);
        } else {
            DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM);
            dateStr = sdf.format(date);
        }
        return dateStr;
    }

    /**
     * Get Date & time Format as per current locale
     *
     * @param dateFormat {@link String} formet in which date string is wanted
     * @return Instance of {@link String}
     */
    @SuppressLint("NewApi")
    public static String getDateAndTimeFormatByLocale(String dateFormat) {
        if (AppUtil.isCurrentVersionJellyBeanAPI18AndAbove())
            return android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), dateFormat);
        else
            return dateFormat;
    }

    public static boolean isCurrentVersionJellyBeanAPI18AndAbove() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        return true;
    }

    public static String getCurrentDate(String pattern) {
        return (String) android.text.format.DateFormat.format(pattern, Calendar.getInstance());
    }

    /**
     * Method that converts distance String to two decimal place
     *
     * @param currentDistence distance of string
     * @return currentDistence distance with 2 decimal
     */
    public static String distenceUpToTwoDecimalPlaces(String currentDistence) {
        if (containsData(currentDistence)) {
            currentDistence = currentDistence.trim();
            // indexOf returns -1 when there is no period, so startIndex becomes 2; that value
            // marks "no period" in the check below. For "12.3456" the period is at 2, so
            // startIndex is 5 and the result is "12.34".
            int startIndex = currentDistence.indexOf(".") + 3;
            int stringLength = currentDistence.length();
            // It is used to check whether period is present in the string
            if (!(startIndex == 2) && startIndex <= stringLength) {
                currentDistence = currentDistence.substring(0, startIndex);

            }
        }
        return currentDistence;


    }

    public static int getYearFromSpecificDateFomat(String dateString, String formate) {
        int year = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.getDefault());
        try {
            Date date = sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            LogManager.printLog("formateDateFromWebServiceFomat", e.getMessage());
        }
        // Returns 0 when parsing fails.
        return year;
    }

    /**
     * this method is use for conver 24 hours into 12 hours
     *
     * @param hour   hour of day, 0 to 23
     * @param minute minute of hour
     * @return time as "hh:mm AM" or "hh:mm PM"
     */

    public static String conver24TimeInto12Time(int hour, int minute) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String minuteText = decimalFormat.format(minute);
        if (hour < 12) {
            // Midnight hour 0 shows as 12 AM; hours 1 to 11 keep their value.
            hour = hour == 0 ? 12 : hour;
            return new StringBuilder().append(decimalFormat.format(hour)).append(":").append(minuteText).append(" ").append("AM").toString();
        }
        // Noon stays 12 PM and 13 to 23 become 1 to 11. With hour 15 and minute 5 the result is
        // "03:05 PM".
        hour = hour == 12 ? hour : hour - 12;
        return new StringBuilder().append(decimalFormat.format(hour)).append(":").append(minuteText).append(" ").append("PM").toString();
    }

    /**
     * Converts the Current Date Format to Required Format
     *
     * @param currentDateFormat format the date string is in
     * @param requirdDateFormat format to convert the date to
     * @param date              date string to convert
     * @return converted date string, or null if the date could not be parsed
     */

    public static String convertCurrentDateFormatToRequiredDateFormat(String currentDateFormat, String requirdDateFormat, String date) {
        String formattedDate = null;
        Date newDate = null;
        SimpleDateFormat formatter1 = new SimpleDateFormat(currentDateFormat, Locale.getDefault());
        try {
            newDate = formatter1.parse(date);

            SimpleDateFormat formatter = new SimpleDateFormat(requirdDateFormat, Locale.getDefault());
            formattedDate = formatter.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when the date text does not match the current format.
        return formattedDate;
    }

    /**
     * Method to verify the dob of user with the minimum age of 18 years.
     *
     * @param dob String containing the date of birth in dd-MM-yyyy format.
     * @return boolean True/False.
     */
    public static boolean isValidDOB(String dob) {
        boolean isValid = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date age = sdf.parse(dob);
            Calendar c = Calendar.getInstance();
            c.setTime(age);
            GregorianCalendar date = new GregorianCalendar(c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));

            Calendar minAdultAge = new GregorianCalendar();
            // Compares against the current moment minus 18 years, including the current time of
            // day.
            minAdultAge.add(Calendar.YEAR, -18);
            // Valid when the birth date is on or before today minus 18 years, so a person turning
            // 18 today passes. The rebuilt GregorianCalendar drops the time of day from the parsed
            // date.
            isValid = !minAdultAge.before(date);
        } catch (Exception e) {
            LogManager.printLog("isValidDOB", e.getMessage());
            return false;
        }
        return isValid;
    }

    /**
     * Hides the soft keyboard of the activity
     *
     * @param context activity whose keyboard is hidden
     */

    public static void hide_keyboard(Activity context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = context.getCurrentFocus();
            if (v == null)
                v = new View(context);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }


    public static String removeLastCharFromString(String value, char lastChar) {
        try {
            int lastIndex = value.length() - 1;
            // An empty string makes charAt throw, and the catch returns it unchanged; a null value
            // is returned as null too.
            return value.charAt(lastIndex) == lastChar ? value.substring(0, lastIndex) : value;
        } catch (Exception ex) {
            return value;
        }
    }

    public static String prepareDateOfBirth(String value) {
        // A year such as "1990" becomes "01-01-1990", the dd-MM-yyyy form isValidDOB expects;
        // blank input gives null.
        return !AppUtil.isEmpty(value) ? "01-01-" + value : null;
    }

    /**
     * Method that displays a toast message, unless one is already visible
     *
     * @param context context
     * @param msg     message of the string
     * @param isShort true for a short toast, false for a long one
     */
    public static void makeToast(Context context, String msg, boolean isShort) {

        if (isShort) {
            // A new toast is shown only when none exists or the previous one is no longer visible,
            // so a message sent while another is on screen is dropped, not queued.
            if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

                toast.show();
            }
        } else {
            if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);


                toast.show();
            }
        }

    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as a mask; with SRC_IN the bitmap drawn next keeps
        // only the pixels inside it, giving the rounded corners.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // The transfer mode must be set after the mask is drawn, or the mask itself would be drawn
        // with SRC_IN onto an empty canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    /**
     * Gets the Device Super Info in a string and returns it
     *
     * @return String with Device Super Info
     */
    public static String getDeviceSuperInfo() {
        Log.i("NextBus", "==>getDeviceSuperInfo");
        try {
            String s = "";
            s += "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
            s += "\n OS API Level: " + Build.VERSION.SDK_INT;
            s += "\n Device: " + Build.DEVICE;
            s += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
            s += "\n BRAND: " + Build.BRAND;
            s += "\n MANUFACTURER: " + Build.MANUFACTURER;
            s += "\n SERIAL: " + Build.SERIAL;
            return s;

        } catch (Exception e) {
            Log.e("NextBus", "Error getting Device INFO");
            return "Device info not available";
        }
    }

    /**
     * Convert the image to string
     *
     * @param bitmap image in the bitmap format
     * @return string in base64
     */

    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, AppConstant.IMAGE_QTY, baos);
        byte[] b = baos.toByteArray();
        String temp = "";
        try {
            temp = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("===>", temp);
        return temp;
    }

    /**
     * Get the application release version name from Manifest fie
     *
     * @param context context
     * @return version name of the application
     */
    public static String appVersion(Context context) {
        String version = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup fails, pInfo stays null and this throws NullPointerException.
        version = pInfo.versionName;

        return version;
    }

    /**
     * @param parametersString Plain String
     *
     * @return Encrypted String with the IV appended if successfully encrypted else returns empty string
     */
    public String getEncription(String parametersString) {
        String encriptedString = "";
        try {
            CriptoHelper criptinghrlprObje = new CriptoHelper();
            String criptingKey = CriptoHelper.SHA256();
            // A fresh IV is made per call and appended after the ciphertext, so the same plain
            // text encrypts differently each time and the decrypting side must split the last 16
            // characters off.
            String IV = CriptoHelper.generateRandomIV(16);
            encriptedString = criptinghrlprObje.encrypt(parametersString, criptingKey, IV);
            encriptedString = encriptedString.trim();
            IV = IV.trim();
            // Both parts are trimmed before joining so the IV always occupies exactly the last 16
            // characters of the result.
            encriptedString = encriptedString + IV;

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, checked or not, leaves the empty string, so callers cannot tell a failed
        // encryption apart from encrypting to nothing.
        return encriptedString;
    }

    /**
     * @param parametersString Encrypted String with the 16 character IV appended
     * @return Decrypted String if successfully decrypted else empty string
     */
    public String getDecryption(String parametersString) {
        String encriptedString = "";
        try {
            CriptoHelper criptinghrlprObje = new CriptoHelper();
            String criptingKey = CriptoHelper.SHA256();
            // The last 16 characters are taken as the IV, matching the 16-character IV that
            // getEncription appends; input shorter than 16 characters throws here and yields an
            // empty string.
            String IV = parametersString.substring(parametersString.length() - 16, parametersString.length());
            parametersString = parametersString.substring(0, parametersString.length() - 16);
            encriptedString = criptinghrlprObje.decrypt(parametersString, criptingKey, IV);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encriptedString;
    }

    public String getEncriptionNextBus(String parametersString) {
        String encriptedString = "";
        try {
            CriptoHelper criptinghrlprObje = new CriptoHelper();
            // Uses the NextBus key instead of the key in getEncription, so text from this method
            // only decrypts with getDecryptionNextBus.
            String criptingKey = CriptoHelper.SHA256NextBus();
            String IV = CriptoHelper.generateRandomIV(16);
            encriptedString = criptinghrlprObje.encrypt(parametersString, criptingKey, IV);
            encriptedString = encriptedString.trim();
            IV = IV.trim();
            encriptedString = encriptedString + IV;

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encriptedString;
    }

    public String getDecryptionNextBus(String parametersString) {
        String encriptedString = "";
        try {
            CriptoHelper criptinghrlprObje = new CriptoHelper();
            String criptingKey = CriptoHelper.SHA256NextBus();
            // Same layout as getDecryption: the last 16 characters are the IV written by
            // getEncriptionNextBus; the two pairs use different keys and are not interchangeable.
            String IV = parametersString.substring(parametersString.length() - 16, parametersString.length());
            parametersString = parametersString.substring(0, parametersString.length() - 16);
            encriptedString = criptinghrlprObje.decrypt(parametersString, criptingKey, IV);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encriptedString;
    }


    /**
     * Method that shows a snack bar message with a cancel action
     *
     * @param view    view
     * @param msg     snackbar message
     * @param context context of the activity from where it is called
     */
    public static void makeSnackBar(View view, String msg, Context context) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.text_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }
}
