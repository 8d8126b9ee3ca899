/*
 * Static helpers for an Android video SDK that keeps videos for offline playback: they check for
 * and stop a download service process, register new offline videos in a local database with a
 * random storage folder, and manage an AES key kept in the app's files directory.
 * decryptOfflineVideo uses getSecretKeyForEncryption to turn a folder of numbered encrypted chunks
 * into one playable file. The remaining helpers report screen size, runtime permission state and
 * network connectivity. No method keeps state between calls; the key file and the database are the
 * only shared data.
 */
package com.dorretix.testdekkhosdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import contants.DekkhoConstant;

import database.OfflineVideosHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import models.offlinevideos.OfflineVideosResponseBodySrc;


public class CommonUtil {


    /**
     * Returns true for null, for text that is blank after trimming, and for the literal word
     * "null" with any surrounding spaces, so "  null " counts as empty.
     */
    public static boolean isEmptyString(String text) {

        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }


    //Download service kill and check if it is running
    public static boolean isDownloadServiceServiceRunning(Context context, Class<?> serviceClass) {
        if(null == context || null == serviceClass){
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name of each service the system reports, so any
        // running instance of that class counts.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static void killDownloadService(Context context){
        if(null == context) {
            return;
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

        // Kills only the first process named with the app's package plus the ":downloadservice"
        // suffix, then stops; nothing happens if no such process is running.
        for (ActivityManager.RunningAppProcessInfo runningApp : runningAppProcesses) {
            String packageProcessName = context.getPackageName()+":downloadservice";
            if(runningApp.processName.equals(packageProcessName)){
                android.os.Process.killProcess(runningApp.pid);
                return;
            }
        }
    }


    /**
     * Returns the default display's size in pixels, or null when the context is null or reading
     * the display throws.
     */
    public static Point getScreenSize(Context context){
        Point screenSize = null;
        try{
            if(null != context){
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                screenSize = new Point();
                display.getSize(screenSize);
                return screenSize;
            }
        }catch (Exception ex){
            Log.e("Display Exception", Log.getStackTraceString(ex));
            return null;
        }

        return screenSize;
    }

    /**
     * Returns -1 for a missing argument, an id already saved, a list that already holds 20 videos,
     * or too little free space on external storage. Otherwise it makes a new folder, inserts a row
     * and returns that row's database id.
     */
    public static int addSaveOfflineVIdeos(Context con, Object videoDetails, String id, OfflineVideosResponseBodySrc videoSrc){
        if(null == videoDetails || null == con || CommonUtil.isEmptyString(id) || null == videoSrc){
            return -1;
        }
        OfflineVideosHandler offlineVideosHandler = new OfflineVideosHandler(con);
        if(null == offlineVideosHandler){
            return -1;
        }

        // Every early return after this point closes the handler first, so the database is never
        // left open on a rejected request.
        offlineVideosHandler.open();

        OfflineVideosData offlinevideosdata = offlineVideosHandler.findVideo("VIDEO_ID",id);
        if(null != offlinevideosdata){
            offlineVideosHandler.close();
            return -1;
        }

        ArrayList<OfflineVideosData> offlineVideoslist = offlineVideosHandler.getAllOfflineVideos();
        File externalFilesDir  = con.getExternalFilesDir(null);
        long freeSize = externalFilesDir.getFreeSpace();

        if(offlineVideoslist.size() >= 20){
            offlineVideosHandler.close();
            return -1;
        }

        // The free space must be strictly greater than the size reported by the source; equal
        // space is rejected too.
        if(freeSize <= videoSrc.getSize()){
            offlineVideosHandler.close();
            return-1;
        }

        String filepath = externalFilesDir.toString();
        Random random = new Random(System.currentTimeMillis());
        int min = 10000;
        int max = 20000;
        File file;
        // A number that another saved video's folder already has is drawn again.
        do {
            // nextInt(10000) gives 0 to 9999, so folder names run from 10000 to 19999; a draw of
            // 4321 gives folder 14321.
            int randomnumber = min + random.nextInt(max - min);
            String randomfolder = filepath + File.separator + randomnumber;
            file = new File(randomfolder);
        } while (file.exists());
        file.mkdirs();

        // The video details and the source object are stored as JSON strings, and the two trailing
        // zero values start the row's numeric fields at zero.
        OfflineVideosData rowdata = new OfflineVideosData(String.valueOf(5), file.toString(), videoSrc.getSrc(), CommonUtil.getJsonString(videoDetails), CommonUtil.getJsonString(videoSrc),0L,0, id);
        offlineVideosHandler.addOfflineVideos(rowdata);
        // The id is taken from the last row of the list read back after the insert.
        offlineVideoslist = offlineVideosHandler.getAllOfflineVideos();
        rowdata = offlineVideoslist.get(offlineVideoslist.size()-1);
        offlineVideosHandler.close();

        return rowdata.getId();
    }

    private static String getJsonString(Object obj) {
        // Dates are written in the service's date format so they match what the rest of the SDK
        // expects.
        Gson gson = new GsonBuilder().setDateFormat(DekkhoConstant.SERVICE_DATE_FORMAT).create();
        return gson.toJson(obj);
    }


    /**
     * Below Android M, permissions are granted at install time, so this returns true. On newer
     * versions a missing permission triggers a request and returns false at once; the user's
     * answer arrives later through the activity's permission callback.
     */
    public static boolean checkSelfPermission(Activity activity,String permission,int PermissionCode) {
        if(null == activity){
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, PermissionCode);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }


    /**
     * Replaces any existing key file with the key's raw encoded bytes and returns the same bytes
     * as Base64. Returns an empty string when the key is null or the files directory is missing.
     */
    private static String storeKeyinFileSystem(Context con, SecretKey key) throws Exception {
        if(null == key){
            return "";
        }
        File path = con.getFilesDir();
        if(!path.exists()){
            return "";
        }
        String KEY = path.toString() + File.separator+"secretKey";
        File saveEncryptionKeyFile=new File(KEY);
        if(saveEncryptionKeyFile.exists()){
            saveEncryptionKeyFile.delete();
        }
        saveEncryptionKeyFile.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveEncryptionKeyFile));
        bos.write(key.getEncoded());
        bos.flush();
        bos.close();

        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }


    /**
     * Reads the whole "secretKey" file in the given folder and wraps its bytes as an AES key.
     * Returns null when the file is missing or reading fails.
     */
    private static SecretKey getKeyinFileSystem(File path) {
        String filepath = path.toString() + File.separator+"secretKey";
        Log.i("path",filepath);
        File inputKeyFile = new File(filepath);

        if (inputKeyFile.exists()) {
            int keyLength = (int) inputKeyFile.length();
            byte[] encodedKey = new byte[keyLength];

            try {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                        inputKeyFile));
                bis.read(encodedKey, 0, encodedKey.length);
                bis.close();
                return new SecretKeySpec(encodedKey, "AES");
            } catch (FileNotFoundException e) {
                Log.e("Exception", Log.getStackTraceString(e));
            } catch (IOException e) {
                Log.e("Exception", Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks for the key in three places in turn: internal storage first, then the external files
     * folder, and finally a newly generated key. Whatever is found outside internal storage is
     * written there.
     */
    public static SecretKey getSecretKeyForEncryption(Context con) {
        SecretKey secretKey = getKeyinFileSystem(con.getFilesDir());
        Log.i("SecretKey", "Cheking");
        if (secretKey == null) {
            try {
                // The key is kept in the app's own storage. One that an earlier version kept on
                // external storage, beside the videos, is moved in, so its videos still play.
                File earlierKeyFolder = con.getExternalFilesDir(null);
                secretKey = getKeyinFileSystem(earlierKeyFolder);
                if (null == secretKey) {
                    Log.i("SecretKey", "generating");
                    secretKey = generateKey();
                }
                if (null != secretKey) {
                    // The key is stored before the external copy is deleted. A failed write throws
                    // into the catch below, so the delete is skipped and the old key is kept.
                    storeKeyinFileSystem(con, secretKey);
                    new File(earlierKeyFolder, "secretKey").delete();
                }

            } catch (Exception e) {
                Log.e("Exception", Log.getStackTraceString(e));
            }
        }

        Log.i("SecretKey", secretKey.toString());
        return secretKey;
    }

    /**
     * The key size is whatever the default AES provider chooses when only a random source is
     * given.
     */
    private static SecretKey generateKey() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(secureRandom);
        return keyGen.generateKey();
    }

    /**
     * Joins and decrypts the numbered chunks in the folder at filepath into one file and returns
     * that file's path. It returns an empty string when the context is null, the permission is not
     * yet granted, no key is available, the folder is missing, space is short, or any step throws.
     */
    public static String decryptOfflineVideo(String filepath,Context context) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        try {
            // The context is cast to Activity because the permission request needs one.
            if(null == context || !checkSelfPermission((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE, 105)){
                return "";
            }
            SecretKey secretKey = getSecretKeyForEncryption(context);
            if(null == context || CommonUtil.isEmptyString(filepath) ||  null == secretKey){
                return "";
            }

            File externalFilesDir  = context.getExternalFilesDir(null);
            File file = new File(filepath);
            if(!file.exists()){
                Log.e("PLAY OFFLINE VIDEO","VALIDATION FILE NOT FOUND");
                return "";
            }
            long freeSize = externalFilesDir.getFreeSpace();
            long videofileSize = file.length();
            if(freeSize <= videofileSize){
                Log.e("PLAY OFFLINE VIDEO","MEMORY ERROR");
                return "";
            }
            // "temp" is appended directly to the external directory's path string, so the output
            // is a file beside that directory rather than inside it.
            String decryptedFilePath = externalFilesDir + "temp";

            File decryptedFile = new File(decryptedFilePath);
            // The output is always recreated empty, because chunks are appended to it and
            // leftovers from an earlier playback would corrupt the result.
            if(!decryptedFile.exists()){
                decryptedFile.createNewFile();
            }else{
                decryptedFile.delete();
                decryptedFile.createNewFile();
            }
            File files[] = file.listFiles();
            // Chunks are named 1.aes, 2.aes, ... and appended in order to the output file
            for(int i = 0; i< files.length; i++) {
                FileInputStream fis = new FileInputStream(filepath + File.separator + (i + 1) + ".aes");
                // Allows the disk reads and writes below to run on the calling thread without
                // StrictMode penalties.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                FileOutputStream fos = new FileOutputStream(decryptedFilePath, true);
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                // Each chunk gets a new cipher started from the same IV, so every chunk is
                // decrypted from its own first byte, independently of the others.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));
                CipherInputStream cis = new CipherInputStream(fis, cipher);
                // The chunk is copied through a 1 MiB buffer, which is 1048576 bytes.
                byte[] buf = new byte[1048576];
                int bytesRead;
                while ((bytesRead = cis.read(buf)) != -1) {
                    fos.write(buf, 0, bytesRead);
                }

                fos.flush();
                fos.close();
                cis.close();
            }

            return decryptedFilePath ;
        } catch (Exception e) {
            Log.e("Decrypt Exception", Log.getStackTraceString(e),e);
            return "";
        }
    }

    /**
     * Returns true as soon as any reported network is in the CONNECTED state, and false when the
     * context is null, the service is missing or no network is connected.
     */
    public static boolean isInternetPresent(Context con){
        if(null != con){
            ConnectivityManager cm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null != cm){
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if(null != netInfo){
                    for (int i = 0; i< netInfo.length; i++) {
                        if(netInfo[i].getState() == NetworkInfo.State.CONNECTED){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
