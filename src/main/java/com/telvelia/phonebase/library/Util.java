/*
 * Static helpers: appending lines to a log file on external storage, converting dp to pixels,
 * hashing or XOR-mixing text with a key and encoding it in Base64, resolving and caching an app
 * directory, making random digit or alphanumeric strings, and parsing timestamps. Only getAppPath
 * keeps state, in the static appPath, and it shares getPackageName with the rest.
 */
package com.telvelia.phonebase.library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Util {

    static String appPath;
    static final String TAG="Util";

    public static void appendLog(String text) {
        // Opens the file in append mode on every call, so each call adds the text plus one line
        // break. I/O errors are only printed.
        String logPath=getPathExternal()+"/log.file";
        File logFile = new File(logPath);
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static String getPathExternal() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isEmulator() {
        return "goldfish".equals(Build.HARDWARE);
    }

    // This method converts density independent pixels to device specific pixels.
    public static int dp2Px(int dp) {
        // Uses the system display density and truncates the result: 3 dp at density 1.5 gives 4.5,
        // which becomes 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float dp2Px(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor: at 480 dpi, 10 dp gives 30 px. No rounding is
        // done.
        return dp * (metrics.densityDpi / 160f);
    }

    public static String Sha256(String source) {
        byte[] output = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(source.getBytes());
            output = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // DEFAULT Base64 ends with a newline, and trim removes it. A SHA-256 digest encodes to 44
        // characters, so no line wrap occurs inside it.
        return Base64.encodeToString(output, Base64.DEFAULT).trim();
    }

    public static String genHash(String text, String key)
    {
        byte[] text_b=text.getBytes();
        byte[] key_b=key.getBytes();
        byte[] res;

        boolean longKey;
        // The shorter of text and key is repeated to the length of the longer. For a 5-byte text
        // and a 2-byte key, res[i] = text[i] ^ key[i % 2] for i from 0 to 4.
        if (text_b.length >= key_b.length) {
            res=new byte[text_b.length];
            longKey=true;
        }
        else {
            res=new byte[key_b.length];
            longKey=false;
        }

        for (int i=0;i<res.length;i++)
            if (longKey)
                res[i]=(byte)(text_b[i]^key_b[i%key_b.length]);
            else
                res[i]=(byte)(text_b[i % text_b.length]^key_b[i]);

        // Stays null if SHA-256 is unavailable.
        String hash=null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(res);
            hash=Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static String genSignature(String text, String key)
    {
        if (key==null) return null;

        byte[] text_b=text.getBytes();
        // The key is Base64-decoded here, while genHash uses the key's raw string bytes.
        byte[] key_b= Base64.decode(key, Base64.DEFAULT);
        byte[] res;

        boolean longKey;
        if (text_b.length >= key_b.length) {
            res=new byte[text_b.length];
            longKey=true;
        }
        else {
            res=new byte[key_b.length];
            longKey=false;
        }

        for (int i=0;i<res.length;i++)
            if (longKey)
                res[i]=(byte)(text_b[i]^key_b[i%key_b.length]);
            else
                res[i]=(byte)(text_b[i % text_b.length]^key_b[i]);

        // Returns the XOR-mixed bytes in Base64 without hashing them. Once the output passes the
        // DEFAULT line length, it can contain inner line breaks that trim does not remove.
        return Base64.encodeToString(res, Base64.DEFAULT).trim();
    }


    public static String getAppPath(Context context) {
        // The path is worked out once and cached in a static field, so later calls return it
        // unchanged and ignore their context.
        if (appPath==null) {
            String state = Environment.getExternalStorageState();
            String dir = "/Android/data/" + getPackageName();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // With mounted external storage, the directory sits under the public Movies
                // folder. Otherwise it sits under internal files, and both paths end in
                // /Android/data/ plus the package name. The result of mkdirs is ignored.
                appPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()+dir;
                new File(appPath).mkdirs();
                Log.i(TAG, "External storage "+appPath);
            } else {
                appPath = context.getFilesDir().getAbsolutePath()+dir;
                new File(appPath).mkdirs();
                Log.i(TAG, "Internal storage "+appPath);
            }
        }
        return appPath;
    }

    public static String randomNumber(int length) {
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        String chars="0123456789";
        // Each character is picked uniformly by SecureRandom from the ten digits. A length of 0
        // gives an empty string, and a negative length makes the StringBuilder constructor throw.
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String randomString(int length) {
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        String chars="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static Date convertTime(String source) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The trailing Z needs a numeric offset such as +0100 after the seconds, and that parsed
        // offset fixes the instant. A string that does not match gives null.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        format.setTimeZone(tz);
        Date res=null;
        try {
            res=format.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getPackageName() {
        return "com.telvelia.phonebase";
    }

}
