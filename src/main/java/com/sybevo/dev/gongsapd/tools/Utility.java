/*
 * Gathers device and image helpers behind one lazily created instance; getKeyHash is the only
 * static one. A picked image goes through convertToBitmap, which decodes it, shrinks it to 768
 * pixels wide and turns it by its EXIF orientation. Then getImageTypeName and
 * getEncodeImgDataBase64 choose JPEG or PNG compression for encode. The FCM token and device id
 * are looked up first in LoginedUser, then in the login_info preferences, and only then in
 * Firebase or as a new random UUID.
 */
package com.sybevo.dev.gongsapd.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import timber.log.Timber;

public class Utility {

    private static final String TAG = "utility";

    private static Utility instance;

    public static Utility getInstance(){
        if(instance == null)
            instance = new Utility();

        return instance;
    }


    /**
     * Fetched on the first wake-lock request and reused afterwards.
     */
    private PowerManager powerManager;

    /**
     * Returns null if the bytes are not a decodable image.
     */
    public Bitmap decode(String base64Str) {
        // Base64.decode throws IllegalArgumentException for text that is not valid Base64, so only
        // undecodable image bytes, not bad text, give null.
        byte[] decodedBytes = Base64.decode(
                base64Str,
                Base64.DEFAULT
        );
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Returns the lower-cased text after the last dot, e.g. "dir/Photo.JPG" gives "jpg". With no
     * dot, lastIndexOf yields -1 and the whole lower-cased path comes back.
     */
    public String getImageTypeName(String path){
        if(path == null)
            return null;
        String returnImgType = null;

        try{
            int idx = path.lastIndexOf(".");

            returnImgType = path.toLowerCase().substring(idx+1);

        }catch(Exception e){
            return null;
        }

        return returnImgType;

    }

    /**
     * Only jpg, jpeg and png produce a result; gif, other types, a null type or a null bitmap
     * return null. Matching is case sensitive, so the type should come from getImageTypeName,
     * which lower-cases it.
     */
    public String getEncodeImgDataBase64(Context context, String imgType, Bitmap bitmap){
        //bitmap을 base64로 encoding
        String resultStr = null;

        try{
            if(imgType != null && bitmap != null){
                int imgTypeNum = -1;
                switch (imgType) {
                    case "jpeg":
                        imgTypeNum = 1;
                        break;
                    case "jpg":
                        imgTypeNum = 0;
                        break;
                    case "png":
                        imgTypeNum = 2;
                        break;
                    case "gif":
                        imgTypeNum = 3;
                        break;
                    default:
                        break;
                }

                // jpeg (1) and jpg (0) share the JPEG branch.
                switch (imgTypeNum) {
                    case 1:
                    case 0:
                        Common.log(TAG,"jpg base64변환함");
                        resultStr = encode(context, Bitmap.CompressFormat.JPEG,bitmap);
                        break;
                    case 2:
                        Common.log(TAG,"png base64변환함");
                        resultStr = encode(context, Bitmap.CompressFormat.PNG, bitmap);
                        break;
                    case 3:

                        break;
                    default:
                        break;

                }


            }else{
                Common.log(TAG,"imgType : 널이다");
            }
        }catch(Exception e){
            e.printStackTrace();
            Common.error(TAG,e.getMessage());
            return null;
        }


        return resultStr;
    }

    /**
     * Scales any bitmap at least 768 pixels wide to exactly 768 wide and keeps the aspect ratio:
     * 1536x1024 gives a rate of 2.0 and a size of 768x512. Narrower bitmaps come back as the same
     * object, whatever their height.
     */
    public Bitmap resizeBitmapImage(Bitmap source)
    {
        int maxResolution = 768;
        int width = source.getWidth();
        int height = source.getHeight();

        if(width < maxResolution)
        {
            return source;
        }

        float rate = width / (float) maxResolution;
        int newHeight = (int) (height / rate);
        int newWidth = maxResolution;

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }


    public String encode(Context context, Bitmap.CompressFormat compressFormat, Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Quality 80 only affects JPEG; PNG is lossless and ignores it.
        bitmap.compress(compressFormat, 80, baos);
        String base64 = "";

        try {
            base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

            Common.log(TAG,"encodeImg encodeToString했는데 널이다 : "+(base64 == null));

            // The Base64 text is encoded again from its UTF-8 bytes, so the returned string is
            // Base64 of Base64 and takes two decodes to reach the image bytes.
            base64 = Base64.encodeToString(base64.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Falls through and returns the single-encoded text assigned just before.
            e.printStackTrace();
            Common.error(TAG,"encode 하는데 UnsupportedEncodingException : "+e.getMessage());
        } catch (Exception e){
            e.printStackTrace();
            Common.error(TAG,"encode 하는데 Exception : "+e.getMessage());
            return null;
        }

        Common.log(TAG,"base64 인코딩 한 것 : "+base64);

        return base64;
    }

    /**
     * Returns null when the file can't be decoded, because resizeBitmapImage then fails on the
     * null bitmap and the empty catch swallows the exception. Out-of-memory errors and unreadable
     * EXIF data also give null.
     */
    public Bitmap convertToBitmap(Image image)
    {
        try {
            Bitmap bm = BitmapFactory.decodeFile(image.getPath());

            Common.log(TAG,"bitmap filePath에서 가져와서 널 : "+(bm == null));

            bm = resizeBitmapImage(bm);

            Common.log(TAG,"bitmap filePath에서 사이즈 조저하고 널 : "+(bm == null));


            // EXIF is read from the same file because BitmapFactory does not apply the orientation
            // tag.
            ExifInterface exif = new ExifInterface(image.getPath());

            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int exifDegree = exifOrientationToDegrees(exifOrientation);

            bm = rotateBitmap(bm, exifDegree);

            Common.log(TAG,"bitmap 회전하고 널 : "+(bm == null));

            return bm;
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            Common.error(TAG,"OutOfMemoryError : "+e.getMessage());
            return null;
        }catch(Exception e){

        }

        return null;

    }

    /**
     * Rotates about the centre with filtering. When a new bitmap is made, the source is recycled,
     * so callers must not use the bitmap they passed in afterwards. If memory runs out, the
     * unrotated bitmap is returned.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if(degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / (float) (2), (float) bitmap.getHeight() / (float) (2));
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if(bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            }catch(OutOfMemoryError ex) {
            }
        }
        return bitmap;
    }

    /**
     * Maps only the three plain rotation tags. Normal, undefined and the flipped or transposed
     * tags all give 0, so mirrored images are not turned.
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        int originalExifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
        int originalExifOrientation1 = ExifInterface.ORIENTATION_ROTATE_180;
        int originalExifOrientation2 = ExifInterface.ORIENTATION_ROTATE_270;
        int degree;
        if(exifOrientation == originalExifOrientation) {
            degree = 90;
        } else if(exifOrientation == originalExifOrientation1) {
            degree = 180;
        } else if( exifOrientation == originalExifOrientation2 ) {
            degree = 270;
        } else {
            degree = 0;
        }

        return degree;

    }


    //네트워크 체크
    public boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, null);
    }

    //네트워크 체크
    public boolean isNetworkAvailable(Context context, NetworkRetryInterface c){
        // A network that is still connecting counts as available. With no network a dialog
        // appears: a single confirm button when no callback is given, or retry and cancel buttons
        // when one is, where retry calls c.retry and closes the dialog. Any exception returns
        // false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if ((info == null || !info.isConnectedOrConnecting())) {
                CustomDialog dialog = new CustomDialog(context);
                if (c == null) {
                    dialog.setMessage(R.string.network_disable)
                            .setOneButton("확인", null)
                            .create()
                            .show();
                } else {
                    dialog.setMessage(R.string.network_disable)
                            .setPositiveButton("다시시도", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    c.retry();
                                    dialog.dialog.dismiss();
                                }
                            })
                            .setNegativeButton("취소", null)
                            .create()
                            .show();
                }

                Common.log(TAG,"NETWORK 안된다.");

                return false;
            }
        }catch (Exception e){
            return false;
        }

        Common.log(TAG,"NETWORK 된다.");

        return true;
    }

    public boolean checkPasswordPattern(){

        return true;
    }

    //my fcm token 가져오기
    public String getFcmToken(Context _context){

        // Looks in memory, then in the login_info preferences, caching a hit in LoginedUser, then
        // asks Firebase. A token obtained from Firebase is returned but is neither cached nor
        // saved here.
        if(LoginedUser.getInstance().fcmToken != null){
            if(LoginedUser.getInstance().fcmToken.length() != 0){
                return LoginedUser.getInstance().fcmToken;
            }

        }

        SharedPreferences pref = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        String fcmToken = pref.getString("fcm_token", null);

        if(fcmToken != null){
            if(fcmToken.length() > 0) {
                //저장된 fcm token 적용
                LoginedUser.getInstance().fcmToken = fcmToken;
                return fcmToken;
            }
        }

        //get fcm token
        fcmToken = FirebaseInstanceId.getInstance().getToken();

        return fcmToken;

    }

    //get assign phone number
    public String getAssignPhoneNum(Context _context){
        return null;
    }

    //my uuid 가져오기
    public String getUUID(Context _context){
        // Follows the same lookup order as getFcmToken. When nothing is stored, it generates a
        // random UUID and saves it both to the preferences and to memory, so later calls return
        // the same value. The Android ID is only logged, never returned.
        if(LoginedUser.getInstance().uuid != null){
            if(LoginedUser.getInstance().uuid.length() != 0){
                return LoginedUser.getInstance().uuid;
            }
        }

        SharedPreferences pref = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        String deviceId = pref.getString("device_id", null);

        if(deviceId != null){
            if(deviceId.length() > 0) {
                //저장된 deviceId 적용
                LoginedUser.getInstance().uuid = deviceId;
                return deviceId;
            }
        }

        Common.log(Log.DEBUG, "v3", "getUUID() android_id = " + Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID));

        //random uuid 생성
        String randomUUID = UUID.randomUUID().toString();
        Common.log(Log.DEBUG, "v3", "getUUID() random uuid = " + randomUUID);

        //save in local
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        editor.putString("device_id", randomUUID);
        editor.apply();

        //save in variable
        LoginedUser.getInstance().uuid = randomUUID;

        return randomUUID;
    }

    //converting JSONObject To JsonObject
    public JsonObject convertJsonData(JSONObject jsonObj) throws Exception{

        JsonParser jsonParser = new JsonParser();
        // Round-trips through the JSON text, so the Gson object is a separate copy. The cast holds
        // because a JSONObject always prints as a JSON object.
        JsonObject jsonObject = (JsonObject)jsonParser.parse(jsonObj.toString());

        return jsonObject;

    }

    //converting phone number
    public String convertphonNumDash(String phoneNum) {
        // Strips existing dashes, then formats 10 digits as 3-3-4 and 11 digits as 3-4-4, e.g.
        // "12345678901" becomes "123-4567-8901". Any other length comes back without dashes.
        if(phoneNum == null)
            return null;

        String phoneFullNum = phoneNum;

        try {
            phoneFullNum = phoneFullNum.replace("-","");
            int phoneNumLength = phoneFullNum.length();
            Log.d("v3", "phoneNumLength = " + phoneNumLength);

            if (phoneNumLength == 10) {
                phoneFullNum = phoneFullNum.substring(0, 3) + "-"
                        + phoneFullNum.substring(3, 6) + "-"
                        + phoneFullNum.substring(6, 10);
            } else if (phoneNumLength == 11) {
                phoneFullNum = phoneFullNum.substring(0, 3) + "-"
                        + phoneFullNum.substring(3, 7) + "-"
                        + phoneFullNum.substring(7, 11);
            }
        }catch (Exception e){
            Log.d("v3", "convertPhoneNum() Exception");
            e.printStackTrace();
        }

        return phoneFullNum;
    }

    //convert mills to min
    public String convertMillsToMin(long timeInMilliseconds){
        // Minutes are not wrapped at 60, and the seconds are the remainder. 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, so "2:05"; 3725000 ms gives "62:05".
        try{
            return String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                    TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))
            );
        }catch (Exception e){
            return "0";
        }

    }

    //키해시 추출
    public static void getKeyHash(){
        // Logs the SHA-1 digest of each signing certificate as Base64 under the tag "v3
        // MY_KEY_HASH". Failures are only printed.
        try {
            PackageInfo info = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Timber.tag("v3 MY_KEY_HASH").d(Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    //화면켜기
    public void getWakeLockAcquire(long duration) {
        // Each call makes a new wake lock that turns the screen on and keeps it on for duration
        // milliseconds. The timed acquire releases the lock by itself, so no reference to it is
        // kept.
        if(powerManager == null) {
            powerManager = (PowerManager)App.getContext().getSystemService(Context.POWER_SERVICE);
        }

        PowerManager.WakeLock lock;
        lock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                , "tag:noti");

        lock.acquire(duration);
    }


}
