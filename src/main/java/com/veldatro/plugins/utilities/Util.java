/*
 * Static helpers for an Android plugin layer, grouped by concern: screen measuring and scaling,
 * toasts and dialogs, permissions, network checks, JSON and SharedPreferences access, file I/O on
 * external, private and asset storage, zip extraction and object serialization. The class holds no
 * per-call state; its only field is a shared Random. Most file readers funnel through
 * readDataFromInputStream, and every writer or reader releases its stream through closeStream in a
 * finally block. Nearly every method catches its own exceptions, logs them and returns a fallback
 * such as null, false, 0, -1 or a caller-supplied default instead of throwing.
 */
package com.veldatro.plugins.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TAG and TAG_ASSET_BUNDLE are used unqualified and are not declared here, so they come from the
 * implemented RGDebugTags interface.
 */
@RequiresApi(value = Build.VERSION_CODES.GINGERBREAD_MR1)
public final class Util implements RGDebugTags {
    /**
     * One Random instance shared by every getRandomInt call.
     */
    private static Random random = new Random();

    public static void setDebugFlag(boolean isDebug) {
        // The flag is logged before it changes, so this line is written under the old debug
        // setting.
        RGPluginsLog.importantLog(TAG, "Set debug flag for Native Logs: " + isDebug);
        RGPluginsLog.isDebug = isDebug;
    }

    @SuppressLint("NewApi")
    public static boolean isAppInPinnedMode(Context context) {
        boolean value = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED) {
                value = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (am.isInLockTaskMode()) {
                value = true;
            }
        }
        return value;
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        // The context must be an Activity, since the toast is built on that Activity's UI thread.
        // Any other Context fails this cast.
        Activity act = (Activity) context;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                // The top offset is 150 units of a 720-high design, scaled to the real screen. A
                // 1440-pixel-high screen gives 150 * 2.0 = 300 pixels.
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) Util.getScaledHeight(context, 150));

                // For Customizing TextSize per view
                int id = android.R.id.message;
                View v = toast.getView();
                ((TextView) v.findViewById(id)).setTextSize(14);

                toast.show();
            }
        });
    }

    /**
     * Maps a length given on a 1024-wide design to this screen. On a 2048-wide screen the factor
     * is 2.0, so width 150 becomes 300.0.
     */
    public static float getScaledWidth(Context context, int width) {
        return (width * getScaleFactorForWidth(context, 1024));
    }

    /**
     * Same as getScaledWidth, against a 720-high design. On a 1080-high screen the factor is 1.5,
     * so 100 becomes 150.0.
     */
    public static float getScaledHeight(Context context, int height) {
        return (height * getScaleFactorForHeight(context, 720));
    }

    /**
     * The result is the real screen width divided by baseWidth. It is computed in float so
     * fractional factors survive: 1280 / 1024 = 1.25.
     */
    public static float getScaleFactorForWidth(Context context, int baseWidth) {
        float mScaleFactorWidth = ((float) getScreenWidth(context)) / baseWidth;
        showLog("baseWidth: " + 1024 + ",ScreenWidth: " + getScreenWidth(context) + ", ScaleFactorWidth: " + mScaleFactorWidth);

        return mScaleFactorWidth;
    }

    /**
     * Height counterpart of getScaleFactorForWidth, built on getScreenHeight.
     */
    public static float getScaleFactorForHeight(Context context, int baseHeight) {
        float mScaleFactorHeight = ((float) getScreenHeight(context)) / baseHeight;
        showLog("baseHeight: " + 720 + ",ScreenHeight: " + getScreenHeight(context) + ", ScaleFactorHeight: " + mScaleFactorHeight);

        return mScaleFactorHeight;
    }

    //This Dialog Accept String Update String In Buttons Text
    @SuppressLint("NewApi")
    public static void showDialog(Context context, String message,
                                  String posBtnText, String negBtnText, String neutralBtnText) {
        // On API 11 and up the strings travel to the fragment as Bundle arguments under fixed
        // keys. Below that a plain Dialog is built directly from the same four strings.
        RGDialog rgDialog = new RGDialog();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putString("txtPositiveBtn", posBtnText);
            args.putString("txtNegativeBtn", negBtnText);
            args.putString("txtNeutralBtn", neutralBtnText);
            rgDialog.setArguments(args);
            // The context must be an Activity to supply the fragment manager.
            rgDialog.show(((Activity) context).getFragmentManager(), RGDialog.DIALOG_TAG);

        } else {
            Dialog dialog = RGDialog.getDialog(context, message, posBtnText, negBtnText, neutralBtnText);
            dialog.show();
        }
    }

    public static void requestForPermission(Context c, String permission, String rationaleMessage, String btnCancel, String btnGiveAccess, String btnDeny) {
        // The button labels are passed on in a different order than received: give-access comes
        // before cancel.
        PermissionDialog.requestForPermission(c, permission, rationaleMessage, btnGiveAccess, btnCancel, btnDeny);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isPermissionGranted(Context c, String permission) {
        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so a
        // result of 0 or more means granted.
        return c.checkSelfPermission(permission) >= 0;
    }

    public static void cancelPermissionDialog() {
        PermissionDialog.cancelDialog();
    }

    public static void openAppSettings(Context context) {
        Intent appINfoIntent =
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the settings screen open even when the context is not an Activity.
        appINfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(appINfoIntent);
    }

    public static String getAppDataDir(Context context) {
        // Returns null when the context has no ApplicationInfo.
        return context.getApplicationInfo() != null ? context.getApplicationInfo().dataDir : null;
    }

    public static void printLog(String tag, String message) {
        // A failure in logging is printed to stderr instead of reaching the caller.
        try {
            Log.d(tag, message);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    //Write File to your sd card
    public static String writeFileInExternalStorage(String folderPath, String fileName, String data) {
        String externalPath = Environment.getExternalStorageDirectory().toString();
        File file = new File(externalPath + File.separator + folderPath + File.separator + fileName);

        file.mkdirs();
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            Log.d("VeldaTro", "File Write to: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            externalPath = null;
        } finally {
            closeStream(fos);
        }
        return externalPath;
    }

    /**
     * Resolves filePath inside the app-specific external directory named by directoryName. Missing
     * parent folders are created first. The result is null when storage is unreadable, the parent
     * cannot be created, or the file is absent.
     */
    public static String readFileFromExternalStorage(Context context, String directoryName, String filePath) {
        String data = null;
        if (isExternalStorageReadable()) {
            File file = new File(context.getExternalFilesDir(directoryName), filePath);

            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                Log.e("RGAndroidUtils", "Directory Not Created for :" + filePath);
            } else {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    data = readDataFromInputStream(inputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static String getLanguageCode(String nativeLangName) {
        String languageCode = "en";
        try {
            // Locale normalizes the code to lower case, so "EN" yields "en". A null name throws
            // inside the try and leaves the fallback "en".
            Locale loc = new Locale(nativeLangName);
            languageCode = loc.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return languageCode;
    }

    public static Bitmap getBitmapFromImageId(Context context, int id) {
        Bitmap bitmap = null;
        // Only positive ids are decoded; 0, as getResIDFromName returns for an unknown name, gives
        // null.
        if (id > 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inScaled false keeps the image at its stored pixel size, with no scaling for screen
            // density.
            opt.inScaled = false;
            opt.inDither = true;
            bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), id, opt);
        }
        return bitmap;
    }

    public static int getResIDFromName(Context context, String assetName) {
        // Looks the name up only among this package's drawables. An unknown name yields 0.
        return context.getResources().getIdentifier(assetName, "drawable", context.getPackageName());
    }

    public static boolean isMobileDataConnection(Context context) {
        // Starts as true and turns false only when a network whose type name is WIFI (any case) is
        // connected. With no networks listed, the result stays true.
        boolean isMobileData = true;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = manager.getAllNetworkInfo();
        for (NetworkInfo anInfo : info) {
            RGPluginsLog.importantLog(TAG, "Network Type Name: " + anInfo.getTypeName());
            if (anInfo.getTypeName().equalsIgnoreCase("WIFI") && anInfo.isConnected()) {
                isMobileData = false;
                break;
            }
        }
        return isMobileData;
    }

    //Check Sd-Card Mounted or Not
    public static String getExternalStoragePath() {
        String state = Environment.getExternalStorageState();

        String state_data;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            state_data = Environment.getExternalStorageDirectory().getPath() + File.separator;
        } else {
            state_data = null;
        }
        return state_data;
    }

    public static boolean isLoggerEnabled() {
        // On a Windows host, logging stays on. Elsewhere it is on only if RGPluginsLogs.txt at the
        // external storage root exists and contains "rgpluginslogs" in any letter case.
        boolean isLoggerEnabled = true;
        String os = System.getProperty("os.name").toLowerCase(Locale.getDefault());
        if (!os.contains("windows")) {
            String logs = readFileFromExternalStorage("RGPluginsLogs.txt");
            if (logs == null || !logs.toLowerCase(Locale.getDefault()).contains("rgpluginslogs")) {
                isLoggerEnabled = false;
            }
        }
        return isLoggerEnabled;
    }

    public static String getStringFromJson(JSONObject jsonObject, String key) {
        return getStringFromJson(jsonObject, key, null);
    }

    /**
     * defaultValue is overwritten only when getString succeeds, so a missing key returns the
     * caller's default, and null for the two-argument form.
     */
    public static String getStringFromJson(JSONObject jsonObject, String key, String defaultValue) {
        try {
            defaultValue = jsonObject.getString(key);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }

        return defaultValue;
    }

    public static boolean getBooleanFromJson(JSONObject jsonObject, String key) {
        // A missing key, or one that is not a boolean, yields false.
        boolean value = false;

        try {
            value = jsonObject.getBoolean(key);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }

        return value;
    }

    public static void putValueInJsonObject(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
    }

    public static void putValueInJsonObject(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
    }

    public static JSONObject getJsonObject(String data) {
        // Null input skips parsing and returns null. Malformed JSON is logged and also returns
        // null.
        JSONObject jsonObject = null;

        try {
            if (data != null) {
                jsonObject = new JSONObject(data);
            }
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }

        return jsonObject;
    }

    /**
     * The put and get methods without a preferences-name parameter all use this one private
     * preferences file.
     */
    public static SharedPreferences getSharedPref(Context ctx) {
        return ctx.getSharedPreferences("RG_Push_Data", Context.MODE_PRIVATE);
    }

    public static void putStringInSharedPref(Context c, String key, String value) {
        SharedPreferences settings = getSharedPref(c);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success flag is ignored.
        editor.commit();
    }

    public static void putIntInSharedPref(Context c, String key, int value) {
        SharedPreferences settings = getSharedPref(c);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntFromSharedPref(Context c, String key) {
        SharedPreferences settings = getSharedPref(c);
        // A key that was never stored reads as 0.
        return settings.getInt(key, 0);
    }

    public static String getStringFromPref(Context c, String key) {
        SharedPreferences settings = getSharedPref(c);
        // A key that was never stored reads as null.
        return settings.getString(key, null);
    }

    //Write File to your sd card
    public static void saveFileInExternalStorage(String folderName, String fileName, String data) {
        FileOutputStream fos = null;
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), folderName);
            folder.mkdirs();
            File file = new File(folder, fileName);
            // FileOutputStream replaces any earlier content of the file. getBytes uses the
            // platform default charset.
            fos = new FileOutputStream(file);
            fos.write(data.getBytes());

            RGPluginsLog.d(TAG, "File Saved: " + file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            RGPluginsLog.e(e);
        } catch (IOException e) {
            RGPluginsLog.e(e);
        } finally {
            closeStream(fos);
        }
    }

    /**
     * A null path throws inside the try, so it yields false rather than an exception.
     */
    public static boolean isFileExists(String filePath) {
        boolean fileExists = false;

        try {
            File file = new File(filePath);
            fileExists = file.exists();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }


        return fileExists;
    }

    public static void deleteDirectory(String path) {
        deleteDirectory(new File(path));
    }

    public static void deleteDirectory(File dir) {
        try {
            dir.delete();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
    }

    /**
     * Creates only the parent of dir, and only one level of it, since mkdir does not make missing
     * ancestors.
     */
    public static void createDirectory(File dir) {
        try {
            String parentPath = dir.getParent();
            File parent = new File(parentPath);
            parent.mkdir();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
    }

    public static void createParentDirectories(String fileName) {
        try {
            File dir = new File(fileName);
            // A bare file name such as "a.txt" has no parent, so getParent returns null and new
            // File(null) throws. That throw is caught and logged, and nothing is created.
            String parentPath = dir.getParent();
            File parent = new File(parentPath);
            parent.mkdirs();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
    }

    public static String getFileName(String filePath) {
        // A null path makes the File constructor throw, which leaves the empty-string fallback.
        String fileName = "";
        try {
            File file = new File(filePath);
            fileName = file.getName();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
        return fileName;
    }

    public static void deleteFileFromExternalStorage(String folderName, String fileName) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), folderName);
            folder.mkdirs();

            File file = new File(folder, fileName);
            file.delete();
            // exists() is checked after delete, so the log shows false when the file is gone.
            RGPluginsLog.d(TAG, "Delete File: " + file.getAbsolutePath() + ": " + file.exists());
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
    }

    public static void saveFileInPrivateStorage(Context context, String fileName, String data) {

        FileOutputStream fos = null;
        try {
            // The old file is removed before openFileOutput, so each save starts from an empty
            // file in the app's private files directory.
            context.deleteFile(fileName);
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            RGPluginsLog.d(TAG, fileName + " Saved");
        } catch (FileNotFoundException e) {
            RGPluginsLog.e(e);
            RGPluginsLog.d(TAG, fileName + " Not Saved");

        } catch (IOException e) {
            RGPluginsLog.e(e);
            RGPluginsLog.d(TAG, fileName + " Not Saved");
        } finally {
            closeStream(fos);
        }
    }

    /**
     * The path is relative to the external storage root. The result is null if storage is
     * unreadable or the file is missing.
     */
    public static String readFileFromExternalStorage(String filePath) {

        if (isExternalStorageReadable()) {
            File file = new File(Environment.getExternalStorageDirectory(), filePath);
            try {
                FileInputStream inputStream = new FileInputStream(file);
                return readDataFromInputStream(inputStream);
            } catch (FileNotFoundException e) {
                RGPluginsLog.d("Cannot find file at " + file.getPath());
            }
        }
        return null;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Both a writable and a read-only mount count as readable.
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    public static String readFileFromPrivateStorage(Context context, String fileName) {

        String data = null;
        try {
            // Reads from the app-private files directory that saveFileInPrivateStorage writes to.
            // A missing file gives null.
            FileInputStream inputStream = context.openFileInput(fileName);
            data = readDataFromInputStream(inputStream);
        } catch (FileNotFoundException e) {
            RGPluginsLog.e(e);
        }
        return data;
    }

    public static String readFileFromAsset(Context context, String fileName) {
        String data = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            data = readDataFromInputStream(inputStream);
        } catch (IOException e) {
            RGPluginsLog.e(e);
        }
        return data;
    }

    /**
     * File.length reports 0 for a file that does not exist, so a missing file and an empty one
     * look the same. A null path also gives 0.
     */
    public static long getFileLength(String filePath) {
        long length = 0;

        try {
            File file = new File(filePath);
            length = file.length();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }

        return length;
    }

    /**
     * 0 means the file is missing or its time could not be read.
     */
    public static long getLastModifiedDate(String filePath) {
        long lastModifiedDate = 0;

        try {
            File file = new File(filePath);
            lastModifiedDate = file.lastModified();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }

        return lastModifiedDate;
    }

    public static String readValueFromMetaData(Context context, String key) {
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // The metadata value is turned into text with toString, so a numeric entry comes back
            // in its string form.
            value = applicationInfo.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            RGPluginsLog.e(e);
        }
        return value;
    }

    /**
     * These methods take the preferences file name as a parameter, unlike the fixed file used by
     * getSharedPref.
     */
    public static String getStringFromPrefrences(Context context, String prefName, String key, String defaultValue) {
        SharedPreferences prefrence = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return prefrence.getString(key, defaultValue);
    }

    public static void putStringInPrefrences(Context context, String prefName, String key, String value) {
        SharedPreferences prefrence = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putIntInPrefrences(Context context, String prefName, String key, int value) {
        SharedPreferences prefrence = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntFromPrefrences(Context context, String prefName, String key, int defaultValue) {
        SharedPreferences prefrence = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return prefrence.getInt(key, defaultValue);
    }

    public static String getTimestamp() {
        // The pattern gives 14 digits from year down to second with no separators. Four-digit-year
        // stamps therefore sort as text in time order.
        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        String timeStamp = sdf.format(Calendar.getInstance().getTime());
        return timeStamp;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        boolean isNetworkConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        return isNetworkConnected;
    }

    // Returns true when the string is null or empty
    public static boolean isStringValid(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * A missing key is logged and returns null.
     */
    public static final String getStringValueFromJson(JSONObject json, String key) {
        String data = null;
        try {
            data = json.getString(key);
        } catch (JSONException e) {
            RGPluginsLog.e(e);
        }
        return data;
    }

    public static final double getDoubleValueFromJson(JSONObject json, String key) {
        // -1 is the fallback for a missing or non-numeric key, so a stored -1 cannot be told apart
        // from a failure.
        double data = -1;
        try {
            data = json.getDouble(key);
        } catch (JSONException e) {
            RGPluginsLog.e(e);
        }
        return data;
    }

    /**
     * Read as a double, then narrowed to float. -1 again marks failure.
     */
    public static final float getFloatValueFromJson(JSONObject json, String key) {
        double data = -1;
        try {
            data = json.getDouble(key);
        } catch (JSONException e) {
            RGPluginsLog.e(e);
        }
        return (float) data;
    }

    /**
     * -1 marks a missing or non-numeric key. The key is logged before the exception.
     */
    public static final int getIntValueFromJson(JSONObject json, String key) {
        int data = -1;
        try {
            data = json.getInt(key);
        } catch (JSONException e) {
            RGPluginsLog.d(TAG, "Error In Reading String value from Key: " + key);
            RGPluginsLog.e(e);
        }
        return data;
    }

    public static float getFloatFromPrefrences(Context context, String prefName, String key, float defaultValue) {
        try {
            SharedPreferences prefrence = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // A read failure, such as the key holding a non-float value, is logged and returns the
            // caller's default.
            defaultValue = prefrence.getFloat(key, defaultValue);
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
        return defaultValue;
    }

    public static void putFloatInPrefrences(Context context, String prefName, String key, float value) {
        SharedPreferences prefrence = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Only direct children of view that are Buttons get the listener; buttons nested in child
     * groups are not reached.
     */
    public static void setClickListener(View.OnClickListener listener, ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (v instanceof Button) {
                v.setOnClickListener(listener);
            }
        }
    }

    public static boolean extractZipFile(String zipFile, String targetDirectory, int bufferSize) {
        ZipInputStream zis = null;
        try {
            File targetDir = new File(targetDirectory);
            if (!targetDir.exists()) {
                createDirectory(targetDir);
            }
            // Canonical form resolves ".." and links. The trailing separator keeps a sibling such
            // as "out2" from matching the prefix of "out/".
            String targetRoot = targetDir.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                // Entry names are joined onto the target as given, so an entry named "../x.txt"
                // points above the target. The canonical check below catches it.
                String path = targetDirectory + File.separator + ze.getName();

                // Skip entries that would end up outside the target directory
                if (!new File(path).getCanonicalPath().startsWith(targetRoot)) {
                    RGPluginsLog.d("Skipping Zip entry outside target: " + ze.getName());
                    zis.closeEntry();
                    continue;
                }

                if (!ze.isDirectory()) {
                    // A failure while writing one entry is logged inside extractFileFromZipFile
                    // and does not make this method return false. Only an IOException from the zip
                    // stream itself does.
                    extractFileFromZipFile(zis, path, bufferSize);
                } else {
                    File unzipFile = new File(path);
                    // mkdir makes one level only; deeper folders for files are made in
                    // extractFileFromZipFile.
                    unzipFile.mkdir();
                }
                zis.closeEntry();
            }
            RGPluginsLog.d(TAG_ASSET_BUNDLE, "Zip File Extracted");
        } catch (IOException e) {
            RGPluginsLog.d("Error in Zip File Extraction");
            RGPluginsLog.e(e);
            return false;
        } finally {
            closeStream(zis);
        }
        return true;
    }

    /**
     * Returns true only when the file existed and was deleted. A null or empty path, a missing
     * file or any error gives false.
     */
    public static boolean deleteFile(String filePath) {
        try {
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                if (file.exists()) {
                    RGPluginsLog.d("File Exist true, Now deleting file: " + filePath);
                    return file.delete();
                } else {
                    RGPluginsLog.d(TAG, "File " + filePath + "Does Not Exists");
                }
            }
        } catch (Exception e) {
            RGPluginsLog.d("Error in deleting file: " + filePath);
            RGPluginsLog.e(e);
        }
        return false;
    }

    public static boolean writeFile(String path, String data) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // createFile makes any missing parent folders so the stream can open.
            createFile(file);

            // append false replaces earlier content.
            fos = new FileOutputStream(path, false);
            fos.write(data.getBytes());

            return true;
        } catch (Exception e) {
            RGPluginsLog.d("Error in Writing File at " + path);
            RGPluginsLog.e(e);
        } finally {
            closeStream(fos);
        }

        return false;
    }

    public static boolean copyFile(String filePathSrc, String filePathdes) {
        FileChannel src = null;
        FileChannel dest = null;
        try {
            // Copies the whole source starting at offset 0, then cuts a longer existing
            // destination to the source's length.
            src = new RandomAccessFile(filePathSrc, "r").getChannel();
            dest = new RandomAccessFile(filePathdes, "rw").getChannel();
            dest.transferFrom(src, 0, Long.MAX_VALUE);
            dest.truncate(src.size());


            return true;
        } catch (Exception e) {
            RGPluginsLog.d("Error in Writing File at " + filePathdes);
            RGPluginsLog.e(e);
        } finally {
            closeStream(src);
            closeStream(dest);
        }

        return false;
    }

    /**
     * Copies only the current zip entry: read returns -1 at the end of that entry, not at the end
     * of the archive. bufferSize sets both the array size and the chunk read each time.
     */
    private static void extractFileFromZipFile(ZipInputStream zis, String filePath, int bufferSize) {
        BufferedOutputStream bos = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }

            // Opening with append false replaces any earlier copy of the file.
            bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            int count = 0;
            byte[] buffer = new byte[bufferSize];
            while ((count = zis.read(buffer, 0, bufferSize)) != -1) {
                bos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            RGPluginsLog.e(e);
        } finally {
            closeStream(bos);
        }

    }

    public static void createFile(String filePath) {
        File file = new File(filePath);
        createFile(file);
    }

    /**
     * An existing file is left untouched. Otherwise missing parent folders are made first, then an
     * empty file is created.
     */
    public static void createFile(File file) {
        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                RGPluginsLog.e(e);
            }
        }
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports. The match is on the
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        int width = 0;
        // From API 17, getRealSize gives the full display, including areas taken by system bars.
        // Older releases fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }

    @SuppressLint("NewApi")
    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        int height = 0;
        // Same API split as getScreenWidth, for the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }
        return height;
    }

    public static int getRandomInt() {
        // The bound is exclusive, so results range from 0 to Integer.MAX_VALUE - 1 and are never
        // negative.
        return random.nextInt(Integer.MAX_VALUE);
    }

    public static void showLog(String message) {
        // The tag is also prefixed onto the message text itself.
        Log.d(TAG, TAG + message);
    }

    public static void showErrorLog(String message) {
        Log.e(TAG, TAG + message);
    }

    public static void showLog(String tag, String message) {
        Log.d(tag, tag + message);
    }

    public static void showErrorLog(String tag, String message) {
        Log.e(tag, tag + message);
    }

    /**
     * The file sits in the app-private directory from getDir. deserializeObject and
     * deleteSerializedObject rebuild the same path, so all three must receive the same fileName.
     */
    public static void serializeObject(Context context, Object obj, String fileName) {

        Context appContext = context.getApplicationContext();
        ObjectOutputStream os = null;

        try {
            File dir = appContext.getDir("", Context.MODE_PRIVATE);
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            // The file is created if absent. The stream below then overwrites any earlier content.
            file.createNewFile();

            showLog("Serialize: " + file.getAbsolutePath());
            os = new ObjectOutputStream(new FileOutputStream(file));
            os.writeObject(obj);
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            closeStream(os);
        }

    }

    /**
     * Returns null when the file is missing or cannot be read back as an object. The caller casts
     * the result to the expected type.
     */
    public static Object deserializeObject(Context context, String fileName) {
        Object obj = null;
        Context appContext = context.getApplicationContext();
        ObjectInputStream is = null;

        try {
            File dir = appContext.getDir("", Context.MODE_PRIVATE);
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            showLog("Deserialize: " + file.getAbsolutePath());
            is = new ObjectInputStream(new FileInputStream(file));
            obj = is.readObject();
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            closeStream(is);
        }
        return obj;
    }

    public static void deleteSerializedObject(Context context, String fileName) {
        Context appContext = context.getApplicationContext();
        try {
            File dir = appContext.getDir("", Context.MODE_PRIVATE);
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);

            // Deleting a file that is not there does nothing.
            if (file.exists())
                file.delete();

        } catch (Exception e) {
            showErrorLog(e.getMessage());
        }
    }

    /**
     * Function to read data from InputStream
     *
     * @param inputStream
     * @return String from inputStream
     */
    public static String readDataFromInputStream(InputStream inputStream) {
        // InputStreamReader here uses the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        // Reads in 4096-char blocks until read returns -1. The result is never null; an empty
        // stream gives an empty string.
        char[] buffer = new char[4096];
        try {
            // Line breaks are kept, so the text reads back as it was written.
            int count;
            while ((count = bufferedReader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, count);
            }
        } catch (IOException e) {
            // After an IOException, the text read so far is still returned.
            e.printStackTrace();
        } finally {
            // Both the raw stream and the reader are closed, so callers must not reuse
            // inputStream.
            closeStream(inputStream);
            closeStream(bufferedReader);
        }
        return stringBuilder.toString();
    }

    /**
     * Copies every byte in 2048-byte blocks. It also keeps a UTF-8 decoded copy of the data for
     * the debug log, then closes both streams, flushing the output first.
     */
    public static void copyInputStreamToOutputStream(InputStream inputStream, OutputStream outputStream) {
        try {
            int val;
            byte[] buff = new byte[1024 * 2];
            System.out.println("in.available() ==> " + inputStream.available());


            StringBuffer sb = new StringBuffer();
            while ((val = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, val);
                sb.append(new String(buff, 0, val, "utf-8"));
            }
            showLog("copyInputStreamToOutputStream()->>Data: " + sb.toString());

        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
    }

    /**
     * Closes a stream and swallows any IOException. Output streams are flushed before closing.
     * Other Closeables (readers, file channels, random access files) are closed as they are; any
     * other object is ignored, and null is accepted.
     */
    public static void closeStream(Object object) {
        if (object != null) {
            if (object instanceof InputStream) {
                InputStream inputStream = (InputStream) object;
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (object instanceof OutputStream) {
                OutputStream outputStream = (OutputStream) object;
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (object instanceof ZipInputStream) {
                ZipInputStream zipInputStream = (ZipInputStream) object;
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (object instanceof Closeable) {
                try {
                    ((Closeable) object).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole file at an absolute or working-directory path as text. A missing file is
     * logged and gives null.
     */
    public static String readFile(String filePath) {
        String data = null;
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            data = readDataFromInputStream(inputStream);
        } catch (FileNotFoundException e) {
            RGPluginsLog.e(e);
        }
        return data;
    }

}
