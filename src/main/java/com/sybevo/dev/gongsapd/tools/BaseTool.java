/*
 * Collects static helpers that the app's screens call directly: keyboard control, web view
 * cleanup, gallery picking behind a storage permission check, version comparison, launcher badge
 * counts, input validation and formatting, YouTube link parsing, and dialogs for session and
 * account errors. The only in-memory state is the pair of static version strings, which
 * getUpdateLevel writes and isUpdateRequired later reads. The badge count is also kept in the
 * "login_info" preferences. Response codes go through handleErrorCode, which picks sessionExpired,
 * unregisteredMember or a plain message dialog. Several text helpers both correct the user's input
 * and show a dialog explaining the change.
 */
package com.sybevo.dev.gongsapd.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.rennevio.imagepicker.features.ImagePicker;
import com.rennevio.imagepicker.features.ReturnMode;
import com.rennevio.imagepicker.listeners.OnLimitReachedListener;
import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kakao.plusfriend.PlusFriendService;
import com.kakao.util.exception.KakaoException;
import com.ortiz.touchview.TouchImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Holds no instance state, so every method is static and takes the Context, Activity or view it
 * needs as an argument.
 */
public class BaseTool {

    private static final String TAG = "basetool";

    /**
     * Both fields stay null until getUpdateLevel(String) runs, so isUpdateRequired depends on that
     * call having happened first.
     */
    public static String serverVersionName;
    public static String myVersionName;

    ///////////////////////////키보드 관련///////////////////////////////////////////
    /**
     * 키보드 숨기기
     *
     * @param activity
     */
    public static void keyboardHide(Activity activity) {
        // Uses the focused view's window token to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        Common.log(TAG, "keyboardHide");
        View view = activity.getCurrentFocus();
        // A throwaway View is created when nothing has focus, so getWindowToken() has a receiver
        // instead of throwing on null.
        if (view == null) {     // 현재 포커스를 가진 뷰가 없으면
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void keyboardShow(View v) {
        // Focus is requested before the input method is asked to show, so the keyboard opens for
        // this view rather than whichever view held focus before.
        v.requestFocus();
        Common.log(TAG, "keyboardShow");
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        //키보드 강제 호출
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }
    ////////////////////////////////////////////////////




    public static void beginCustomerService(Context context) {
        // The toast shows before the channel is opened, so the user gets feedback even if the call
        // below fails.
        Toast.makeText(context, "공사PD 플러스친구를 연결합니다.", Toast.LENGTH_SHORT).show();
        try {
            // The channel id is read from resources, and a KakaoException is only logged, so a
            // failed connection leaves the caller running with no error raised.
            PlusFriendService.getInstance().addFriend(context, context.getString(R.string.kakao_plus_friend_id));

        } catch (KakaoException e) {
            e.printStackTrace();
            Common.error(TAG, e.getMessage());
        }

    }

    /**
     * The TAG parameter shadows the class TAG, so the log lines below use the caller's tag.
     */
    public static void clearWebDatas(final WebView wv, final boolean onlyCache, final String TAG) {
        // The work is posted to the WebView's own thread because WebView and cookie calls must run
        // on the thread that owns the view, and callers may reach this from elsewhere.
        wv.post(new Runnable() {
            @Override
            public void run() {
                Common.log(TAG, "clearCache지워라아아아아아 : " + onlyCache);
                // With onlyCache true, only the cache is cleared; form data and cookies survive.
                if (!onlyCache) {
                    wv.clearFormData();
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Both cookie removals are asynchronous and their callbacks only log the
                    // result, so nothing here waits for them to finish.
                    cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            Common.log(TAG, "onReceiveValue" + value.toString());
                        }
                    });
                    cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            Common.log(TAG, "onReceiveValue" + value.toString());
                        }
                    });
                    // flush() writes the cookie store's current state to disk, so the removals
                    // above are persisted rather than kept only in memory.
                    CookieManager.getInstance().flush();
                }
                // Passing true also deletes cached files on disk, not just the in-memory cache.
                wv.clearCache(true);
            }
        });
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE and opens the multi-image picker only if it is granted. If it
     * is denied, nothing happens and the caller gets no result. The picker's result comes back
     * under requestCode.
     */
    public static void getImageFromGallery(final BaseFragment fragment, final int requestCode, final int imageCount) {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {


                // An imageCount of 0 skips limit(), so the picker uses its own default; any other
                // value caps the selection and adds a dialog that fires when the cap is reached.
                if(imageCount == 0){
                    ImagePicker
                            .create(fragment)
                            .folderMode(true)
                            .showCamera(true)
                            .returnMode(ReturnMode.WHEN_CAMERA)
                            .includeVideo(false)
                            .language("ko")
                            .toolbarFolderTitle("사진 선택")
                            .toolbarImageTitle("이미지를 선택해주세요")
                            .start(requestCode);
                }else {
                    ImagePicker
                            .create(fragment)
                            .folderMode(true)
                            .limit(imageCount)
                            .showCamera(true)
                            .returnMode(ReturnMode.WHEN_CAMERA)
                            .includeVideo(false)
                            .language("ko")
                            .toolbarFolderTitle("사진 선택")
                            .toolbarImageTitle("이미지를 선택해주세요")
                            .setLimitAction(new OnLimitReachedListener() {
                                @Override
                                public void limitActionPerformed(final Context mContext, int reachedLimit, int limitNumber) {
                                   // The dialog text quotes the picker's limitNumber, which equals
                                   // imageCount as passed to limit().
                                   new CustomDialog(mContext).setMessage("총 " + limitNumber + "장까지 가능합니다").setPositiveButton("확인", null).create().show();

                                }
                            })
                            .start(requestCode);
                }

                Common.log(TAG, "이미지 피커 시작됨" + ", imageCount : " + imageCount);

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                //로컬사진을 가져오려면 엑스터널 권한 필요
            }
        };
        TedPermission.with(fragment.getActivity())
                .setPermissionListener(permissionListener)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Same flow as the fragment overload, but launched from an Activity, so the result is
     * delivered to that Activity.
     */
    public static void getImageFromGallery(final Activity context, final int requestCode, final int imageCount) {

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if(imageCount == 0) {
                    ImagePicker
                            .create(context)
                            .language("ko")
                            .folderMode(true)
                            .returnMode(ReturnMode.WHEN_CAMERA)
                            .showCamera(true)
                            .includeVideo(false)
                            .toolbarFolderTitle("사진 선택")
                            .toolbarImageTitle("이미지를 선택해주세요")
                            .start(requestCode);
                }
                else {
                    ImagePicker
                            .create(context)
                            .language("ko")
                            .folderMode(true)
                            .returnMode(ReturnMode.WHEN_CAMERA)
                            .limit(imageCount)
                            .showCamera(true)
                            .includeVideo(false)
                            .toolbarFolderTitle("사진 선택")
                            .toolbarImageTitle("이미지를 선택해주세요")
                            .setLimitAction(new OnLimitReachedListener() {
                                @Override
                                public void limitActionPerformed(final Context mContext, int reachedLimit, int limitNumber) {
                                   // This dialog quotes imageCount directly instead of the
                                   // listener's limitNumber.
                                   new CustomDialog(mContext).setMessage("총 " + imageCount + "장까지 가능합니다").setPositiveButton("확인", null).create().show();
                                }
                            })
                            .start(requestCode);
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                //로컬사진을 가져오려면 엑스터널 권한 필요
            }
        };
        TedPermission.with(context)
                .setPermissionListener(permissionListener)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();

    }

    /**
     * Wraps each picked Image in an ImgFile and drops any whose type name is "gif",
     * case-insensitively.
     */
    public static List<ImgFile> getImageListWithoutGif(Context context, List<Image> originList){

        List<ImgFile> imageList = new ArrayList<>();
        boolean isGif = false;

        Common.log(TAG, "원래 리스트 사이즈 : " + originList.size());

        // The loop runs from the end of the list, so the returned list is in reverse pick order.
        // For example, picks A, B, C come back as C, B, A.
        for(int i = originList.size() - 1; i >= 0; --i){
            ImgFile imgFile = new ImgFile(context, originList.get(i));
            if(imgFile.getTypeName().toLowerCase().equals("gif")){
                isGif = true;
            }else {
                imageList.add(imgFile);
            }
        }

        // A single dialog is shown however many GIFs were dropped. An empty input returns an empty
        // list and shows no dialog.
        if(isGif) {
            CustomDialog customDialog = new CustomDialog(context);
            if (isGif) {
                customDialog.setMessage("지원하는 형식의 파일이 아닙니다");
            }

            customDialog.setOneButton("확인", null).create().show();
        }
        return imageList;
    }

    /**
     * 서버 버전과 앱 버전을 비교한다.
     *
     * @return 1 : 업데이트 불필요, 2 : 업데이트 필수, 3 : 업데이트 권장
     */
    public static int getUpdateLevel(String serverVersionName) {
        // Both version strings are kept in static fields because the no-argument isUpdateRequired()
        // reads them.
        BaseTool.serverVersionName = serverVersionName;
        myVersionName = Data.VERSION_NAME();
        Common.log(TAG, "나의 버전이름 : " + myVersionName + ", 서버 버전 이름 : " + BaseTool.serverVersionName);

        // Both versions are split on literal dots, and each part goes through Integer.parseInt, so
        // a part that is not a number throws NumberFormatException.
        String[] myVers = myVersionName.split("\\.");
        String[] serverVers = BaseTool.serverVersionName.split("\\.");
        Common.log(TAG, "myVers : " + Arrays.toString(myVers));
        Common.log(TAG, "serverVers : " + Arrays.toString(serverVers));

        int length;
        // Only the shorter version's parts are compared, so extra trailing parts on either side
        // are ignored. For example, 1.2 against 1.2.1 compares two parts, finds them equal and
        // returns 1.
        if (myVers.length > serverVers.length) {
            length = serverVers.length;
        } else {
            length = myVers.length;
        }

        for (int i = 0; i < length; i++) {
            Common.log(TAG, "업데이트 검사 " + i + " 번째 자리 : " + myVers[i] + ", " + serverVers[i]);
            // The first lower part decides the result: it is "recommended" (3) if it is the last
            // compared part and "required" (2) otherwise. For example, 1.2.3 against 1.2.4 returns
            // 3, and 1.2.3 against 1.3.0 returns 2 at the second part.
            if (Integer.parseInt(myVers[i]) < Integer.parseInt(serverVers[i])) {
                if (i == length - 1) {
                    Common.log(TAG, "업데이트 권장!!");
                    return 3;
                }
                Common.log(TAG, "업데이트 필수!!");
                return 2;
            }
            // A higher part on the app side stops the comparison, so 1.3.0 against 1.2.9 returns 1
            // even though the last part is lower.
            if (Integer.parseInt(myVers[i]) > Integer.parseInt(serverVers[i])) {
                break;
            }
        }

        Common.log(TAG, "업데이트 안해도됨!");
        return 1;
    }

    /**
     * Reads the static fields set by getUpdateLevel(String), so it must be called after that
     * method has run. Positions are taken from myVersionName, so serverVersionName needs at least
     * as many parts. Any lower part returns true, whatever its position.
     */
    public static boolean isUpdateRequired() {
        String[] myVers = myVersionName.split("\\.");
        String[] serverVers = serverVersionName.split("\\.");
        for (int i = 0; i < myVers.length; i++) {
            if (Integer.parseInt(myVers[i]) < Integer.parseInt(serverVers[i])) {
                return true;
            }
            if (Integer.parseInt(myVers[i]) > Integer.parseInt(serverVers[i])) {
                return false;
            }
        }
        return false;
    }

    public static void goToGooglePlayStore(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The app's store listing opens through a plain VIEW intent, so whichever app handles the
        // link is chosen by the system.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sybevo.dev.gongsapd.commercial"));
        // Started for a result so the caller's onActivityResult runs with requestCode when the
        // user comes back from the store.
        activity.startActivityForResult(intent, requestCode);
    }



    /**
     * Updates the launcher icon badge and stores the same count, so getBadgeCnt can return it
     * later without querying the launcher.
     */
    public static void saveBadgeCnt(int cnt){
        ShortcutBadger.applyCount(App.getContext(), cnt);

        Common.log(TAG, "BADGE " + cnt + "개로 저장");

        SharedPreferences preferences = App.getContext().getSharedPreferences("login_info", App.getContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("badge_cnt", cnt);

        // apply() writes in the background, so an immediate getBadgeCnt still sees the new value
        // from the in-memory preferences.
        editor.apply();
    }

    public static int getBadgeCnt(){

        SharedPreferences preferences = App.getContext().getSharedPreferences("login_info", App.getContext().MODE_PRIVATE);
        // Returns 0 when nothing has been saved or after resetBadgeCnt removed the key.
        int ret = preferences.getInt("badge_cnt", 0);

        Common.log(TAG, "BADGE 저장된 갯수 :" + ret);

        return ret;
    }




    public static void resetBadgeCnt(){

        SharedPreferences preferences = App.getContext().getSharedPreferences("login_info", App.getContext().MODE_PRIVATE);
        // Clears the launcher badge and removes the stored key, so the two stay in step.
        ShortcutBadger.removeCount(App.getContext());
        Common.log(TAG, "BADGE 갯수 초기화 ");

        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("badge_cnt");

        editor.apply();
    }

    public static String getRealPathFromURI(Uri contentUri, Context ctx) {
        // Asks the content resolver for the MediaStore DATA column, the file path column, for this
        // single URI.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        String path = null;
        // Returns null when the query yields no rows or no data column.
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0) path = cursor.getString(column_index);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading the column
            // throws.
            cursor.close();
        }
        return path;
    }

    public static void openWebBrowser(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ContextCompat.startActivity(context, intent, null);
    }

    public static boolean isInstalledApp(Context context, String PackageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launchable
        // activity, so either case counts as not installed here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PackageName);
        if (intent == null) {
            Common.log(TAG, PackageName + "은 설치되어있지 않습니다");
            return false;
        } else {
            Common.log(TAG, PackageName + "은 설치되어있습니다");
            return true;
        }

    }

    public static void showOSNotSupportedDialog(Context context , OnOsSupportedClickInterface clicked)
    {
        if (Build.VERSION.SDK_INT > 22) {

        }

    }










    /**
     * Callback type taken by showOSNotSupportedDialog; onClick carries no arguments.
     */
    public interface OnOsSupportedClickInterface{
        void onClick();
    }




    /**
     * Trims str to at most length characters, writes it back into editText and returns it. For
     * example, with length 5, "abcdefg" becomes "abcde" after a dialog.
     */
    public static String checkLength(int length, EditText editText, String str, Context context){

        if(str.length() > length){
            CustomDialog customDialog = new CustomDialog(context);
            customDialog.setMessage("글자수는 최대 " + length + "자 까지 가능합니다")
                    .setOneButton("확인", null)
                    .setCanceledOnTouchOutside(false)
                    .create()
                    .show();
            str = str.substring(0, length);
            editText.setText(str);
            // Writing the text resets the cursor, so it is moved to the end of the trimmed text.
            editText.setSelection(str.length());
        }
        return str;
    }

    /**
     * Removes every plain space from editText and returns true only when it removed something.
     * Tabs and other whitespace are left in place.
     */
    public static boolean checkSpace(EditText editText, Context context){
        String str = editText.getText().toString();

        if(str != null && str.length() != 0){
            if(str.contains(" ")){
                CustomDialog customDialog = new CustomDialog(context);
                customDialog.setMessage("공백은 입력할 수 없습니다")
                        .setOneButton("확인", null)
                        .create()
                        .show();
                editText.setText(str.replace(" ", ""));
                // The cursor goes to the end of the text with spaces removed, which can be shorter
                // than what the user typed.
                editText.setSelection(editText.getText().toString().length());
                return  true;
            }
        }

        return false;

    }

    /**
     * Keeps at most 16 digits after commas are removed and drops leading zeros. For example, a
     * 17-digit input is cut to its first 16 digits.
     */
    public static String checkMaxNum(Context context, String str){
        if(str.replace(",","").length() > 16){
            // Commas are removed only when the input is too long, so a short input keeps its
            // commas.
            str = str.replace(",","").substring(0, 16);
            CustomDialog customDialog = new CustomDialog(context);
            customDialog.setMessage("1000조 단위까지 입력 가능합니다")
                    .setOneButton("확인", null)
                    .create()
                    .show();
        }
        if (str.length() > 0 && str.startsWith("0")) {
            // Going through Long.parseLong strips leading zeros, so "007" becomes "7". Sixteen
            // digits are well within the long range.
            str = Long.parseLong(str) + "";
            // An input of only zeros parses to "0", which is then turned into an empty string, so
            // the field reads as blank instead of 0.
            if (str.length() == 1 && str.startsWith("0")) {
                str = "";
            }
        }
        return str;
    }

    /**
     * Matches only https links that start with one of these hosts; http links and other subdomains
     * return false.
     */
    public static boolean isYoutubeUrl(String url){

        if(url.startsWith("https://www.youtube.com/embed") || url.startsWith("https://www.youtube.com") || url.startsWith("https://youtu.be") || url.startsWith("https://m.youtube.com")){
            return true;
        }

        return false;
    }

    public static boolean isPlayList(String url){

        // For embed links, a last path segment longer than 20 characters counts as a playlist id.
        // For example, embed/abcdefghijk has 11 characters and falls through to the "list=" check.
        if(url.startsWith("https://www.youtube.com/embed")){
            if(url.split("/")[url.split("/").length - 1].length() > 20) {
                return true;
            }
        }

        // Any link containing "list=" is treated as a playlist, whatever its host.
        if(url.contains("list=")){
            return true;
        }

        return false;
    }

    /**
     * Returns the id that matches isPlayList's view of the link: the playlist id when "list=" is
     * present, otherwise the "v=" video id, or null when neither is found.
     */
    public static String getVideoId(String url){
        String videoId;
        if(url.startsWith("https://www.youtube.com/embed")) {
            // Takes the last path segment up to the first "&".
            videoId = url.split("/")[url.split("/").length - 1].split("&")[0];
        }else if(url.contains("list=")){
            // For example, a watch link with v=abc&list=PLx&index=3 returns "PLx", because "list="
            // is checked before "v=".
            videoId = url.split("list=")[url.split("list=").length - 1].split("&")[0];
        }else if(url.contains("v=")){
            videoId = url.split("v=")[url.split("v=").length - 1].split("&")[0];
        }else {
            videoId = null;
        }

        return videoId;
    }

    /**
     * Reads the number after the last "index=" up to the next "&". For example, "...&index=3&t=10"
     * gives 3.
     */
    public static int getYoutubeIndex(String url){
        int videoIndex = 0;

        if(url.contains("index=")){
            String[] arr = url.split("index=")[url.split("index=").length - 1].split("&");
            try {
                videoIndex = Integer.parseInt(arr[0]);
            }catch (Exception e){
                videoIndex = 0;
                Common.error(TAG, e.getMessage());
            }
        }

        return videoIndex;
    }

    /**
     * Shows a forced re-login dialog when the logged-in user's type differs from type. Both the OK
     * button and a back-press cancel log out and go to the login screen. It returns false whether
     * or not the types differ.
     */
    public static boolean isUserTypeChanged(Context context, String type){
        if(!LoginedUser.getInstance().getUserType().equals(type)) {
            final CustomDialog customDialog = new CustomDialog(context);
            customDialog.setMessage("관리자에 의해 회원유형이 변경되었습니다\n다시 로그인 해주세요")
                    .setOneButton("확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Common.log(TAG, "세션 종료 종료 종료/////////////////////////////////////////////");
                            LoginedUser.getInstance().logOut();
                            NavigationActivities.goToLoginActivity(context);
                            // The OK handler dismisses the dialog itself after logging out,
                            // because the button is given a custom listener.
                            customDialog.dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false)
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        // The cancel listener handles the back button. Outside taps are disabled
                        // above, so back is the only way to cancel.
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Common.log(TAG, "세션 종료 종료 종료/////////////////////////////////////////////");
                            LoginedUser.getInstance().logOut();
                            NavigationActivities.goToLoginActivity(context);
                        }
                    })
                    .create().show();
        }

        return false;
    }

    /**
     * Shown when a response reports a dead session. Every way of closing the dialog logs the user
     * out and opens the login screen, so the user cannot continue in the old session.
     */
    private static void sessionExpired(final Context context){
        final CustomDialog customDialog = new CustomDialog(context);
        customDialog.setMessage("세션이 만료되었습니다\n다시 로그인 해주세요")
                .setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Common.log(TAG, "세션 종료 종료 종료/////////////////////////////////////////////");
                        LoginedUser.getInstance().logOut();
                        NavigationActivities.goToLoginActivity(context);
                        customDialog.dialog.dismiss();
                    }
                }).setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Common.log(TAG, "세션 종료 종료 종료/////////////////////////////////////////////");
                        LoginedUser.getInstance().logOut();
                        NavigationActivities.goToLoginActivity(context);
                    }
                })
                .setCanceledOnTouchOutside(false).create().show();
    }

    /**
     * Unlike sessionExpired, this dialog does not log the user out. It offers only to open the
     * customer service channel.
     */
    public static void unregisteredMember(final Context context){
        final CustomDialog customDialog = new CustomDialog(context);
        customDialog.setMessage("탈퇴한 회원입니다.\n고객센터로 문의주세요.")
                .setNegativeButton("취소", null)
                .setPositiveButton("문의하기", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Common.log(TAG, "강제 탈퇴된 회원이다");
                        // Opens the same channel as beginCustomerService, including its toast,
                        // before the dialog is dismissed.
                        BaseTool.beginCustomerService(context);

                        customDialog.dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false)
                .create().show();
    }

    /**
     * Downloads and decodes the image on a new thread, because network calls on the main thread
     * are rejected on Android, then sets it on the UI thread.
     */
    public static void getBitmapFromURL(final String url, final TouchImageView imageView, final Activity activity) {
        new Thread(new Runnable(){
            public void run() {
                HttpURLConnection connection = null;
                Bitmap retBitmap = null;
                try {
                    URL url1 = new URL(url);
                    connection = (HttpURLConnection) url1.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, so a response that is
                    // not an image also ends with a null bitmap.
                    retBitmap = BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                    // 실패한 경우에는 null 비트맵을 넣는다
                    final Bitmap finalRetBitmap = retBitmap;
                    // The result is posted from finally, so the view is always updated, and a null
                    // bitmap clears the image.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Common.log(TAG, "url 이미지 비트맵 넣음" + url);
                            imageView.setImageBitmap(finalRetBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    public static void recycleImageViewBitmap(){

    }


    /**
     * 휴대폰 번호 유효성 검사
     *
     * @param num
     * @return
     */

    public static boolean isValidCellPhoneNumber(String num) {

        if (num == null || num.length() == 0) return false;
        // The number first goes through Utility's convertphonNumDash. The converted string must be
        // three digits, then 3 or 4 digits, then 4 digits, with optional dashes between, so both
        // 010-1234-5678 and 01012345678 pass.
        if (Pattern.matches("^\\d{3}-?(?:\\d{3}|\\d{4})-?\\d{4}$", Utility.getInstance().convertphonNumDash(num))) {
            Common.log(TAG, "핸드폰 번호 유효성 : true");
            return true;
        }
        else {
            Common.log(TAG, "핸드폰 번호 유효성 : false");
            return false;
        }
    }



    /**
     * 휴대폰 번호 유효성 검사
     *
     * @param num
     * @return
     */

    public static boolean isValidStrictCellPhoneNumber(String num) {
        if (num == null || num.length() == 0) return false;
        // Stricter than isValidCellPhoneNumber: the first three digits must be 01 followed by 0, 1
        // or 6-9.
        if (Pattern.matches("^01(?:0|1|[6-9])-?(?:\\d{3}|\\d{4})-?\\d{4}$", Utility.getInstance().convertphonNumDash(num))) {
            Common.log(TAG, "핸드폰 번호 유효성 : true");
            return true;
        } else {
            Common.log(TAG, "핸드폰 번호 유효성 : false");
            return false;
        }
    }


    public static boolean isValidPhoneNumber(String num){
        if(num == null || num.length() == 0) return false;

        // Mobile-style numbers are tried first; only numbers that fail that check reach the
        // landline pattern.
        if(isValidCellPhoneNumber(num)){
            return true;
        }

        // The landline pattern needs both dashes, for example 02-123-4567. Pattern.matches checks
        // the whole string even without an end anchor.
        if (Pattern.matches("^\\d{2,3}-\\d{3,4}-\\d{4}", Utility.getInstance().convertphonNumDash(num))) {
            Common.log(TAG, "일반 전화번호 유효성 : true");
            return true;
        }
        else {
            Common.log(TAG, "일반 전화번호 유효성 : false");
            return false;
        }


    }


    public static boolean isNumbersOnly(String num){
        if(num == null || num.length() == 0) return false;

        // Dashes are removed before matching, so "010-1234" passes. The pattern also accepts an
        // empty string, so an input made only of dashes returns true.
        if (Pattern.matches("(^[0-9]*$)", num.replace("-", ""))) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * @param email
     * @return boolean
     * @description : 이메일이 유효한지 체크하는 함수
     */
    public static boolean isValidEmailAddress(String email) {
        // Uses Android's built-in email pattern after rejecting null or empty input.
        if (email == null || email.length() == 0) return false;
        else return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    public static String timeFormatChange(String datetime, boolean includHMS) {
        String ret = datetime;

        // The input must start with "yyyy-MM-dd HH:mm:ss" in the device's time zone. If parsing
        // fails, the original string is returned unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date temp = dateFormat.parse(datetime);

            Long timeInMilSec = temp.getTime();
            Long current = System.currentTimeMillis();


            // Age in whole seconds. A future timestamp gives a negative value, which lands in the
            // first branch and reads as "just now".
            Long DIFFTIME = (current - timeInMilSec) / 1000;
            // For example, 150 seconds gives 150 / 60 = 2 minutes, 3700 seconds gives one hour,
            // and 7200 seconds gives 2 hours. Integer division truncates at each step.
            if (DIFFTIME < 60) {
                if (DIFFTIME > 3)
                    ret = DIFFTIME + "초전";
                else
                    ret = "방금";
            } else if (DIFFTIME / 60 < 60) {
                //현재 분보다 작을때
                if (DIFFTIME / 60 == 1)
                    ret = "일분전";
                else
                    ret = DIFFTIME / 60 + "분전";
            } else if (DIFFTIME / 60 / 60 < 24) {
                //현재 시간보다 작을때
                if (DIFFTIME / 60 / 60 == 1)
                    ret = "한시간전";
                else
                    ret = DIFFTIME / 60 / 60 + "시간전";
            } else {
                //그 외에 모든것

                if (datetime.contains("-"))
                    datetime = datetime.replace("-", ".");

                // Anything a day or older shows as an absolute time with dots instead of dashes,
                // either in full or cut to its first ten characters, the date part.
                if (includHMS == true)
                    ret = datetime;
                else
                    ret = datetime.substring(0, 10);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }


    public static String moneyFormatChangeKorean(Context context, String price, boolean appendWon) {
        // Commas are stripped and the value goes through checkMaxNum, so it may be cut to 16
        // digits with a dialog, and an all-zero input returns "".
        String str = checkMaxNum(context, price.replace(",", ""));
        if(str == null || str.length() == 0) return "";

        Long target = Long.parseLong(str);



        String ret = "";

        // The unit suffix is placed first because the groups below are prepended to ret from the
        // lowest place upward.
        if (appendWon) {
            ret += "원";
        }
        // Splits the value into four-digit groups from the right. For example, 123456789 becomes
        // "6789원", then "2345만6789원", then "1억2345만6789원".
        if (target >= 10000L) {
            // Zero groups are skipped, so 100000000 becomes "1억원". Groups are not zero-padded, so
            // 10000005 becomes "1000만5원".
            if (target % 10000 > 0) {
                ret = (target % 10000) + ret;
            }

            Long firstLevel = target / 10000L;
            if(firstLevel >= 10000L){
                if(firstLevel % 10000 > 0){
                    ret = (firstLevel % 10000) + "만" + ret;
                }

                Long secondLevel = firstLevel / 10000L;
                if(secondLevel >= 10000L){
                    if(secondLevel % 10000 > 0){
                        ret = (secondLevel % 10000) + "억" + ret;
                    }

                    Long thirdLevel = secondLevel / 10000L;
                    if(thirdLevel >= 10000L){
                        if(thirdLevel % 10000 > 0){
                            ret = (thirdLevel % 10000) + "조" + ret;
                        }

                        Long fourthLevel = thirdLevel / 10000L;
                        if(fourthLevel >= 10000L){
                            if(fourthLevel % 10000 > 0){
                                ret = (fourthLevel % 10000) + "경" + ret;
                            }

                            Long fifthLevel = fourthLevel / 10000L;
                            if(fifthLevel >= 10000L){
                                if(fifthLevel % 10000 > 0){
                                    ret = (fifthLevel % 10000) + "해" + ret;
                                }
                            }else{
                                ret = fifthLevel + "해" + ret;
                            }
                        }else {
                            ret = fourthLevel + "경" + ret;
                        }
                    }else {
                        ret = thirdLevel + "조" + ret;
                    }
                }else{
                    ret = secondLevel + "억" + ret;
                }
            }else {
                ret = firstLevel + "만" + ret;
            }


        } else {
            // Below 10000 the plain number is returned, with a space before the unit, unlike the
            // larger-value path.
            ret = target + "";

            if (appendWon) {
                ret += " 원";
            }
        }

        return ret;

    }

    public static String numberFormatChange(String num){
        // Commas and surrounding spaces are removed before parsing, so a value already formatted
        // can be reformatted. Non-numeric input throws NumberFormatException.
        Long tempNum = Long.parseLong(num.trim().replace(",", ""));
        // The pattern groups by three digits, so 1234567 becomes "1,234,567".
        DecimalFormat myFormatter = new DecimalFormat("###,###");

        String ret = myFormatter.format(tempNum);
        return ret;
    }

    public static String floatFormatChange(String f , int decLength){
        Float tempFloatNum = Float.parseFloat(f.trim().replace(",", ""));
        // Rounds to decLength decimal places in the default locale. For example, "3.14159" with 2
        // gives "3.14". The value passes through float, so only about seven significant digits are
        // exact.
        String ret = String.format("%." + decLength + "f", tempFloatNum);

        return ret;
    }

    /**
     * Returns true only for the session and forced-unregistered codes, whose dialogs move the user
     * on. Every other code returns false, after a dialog or, for "00004", silently.
     */
    public static boolean handleErrorCode(Context context, String errCode) {
        //session
        if (errCode.equals("00002") || errCode.equals(RespCode.RESP_WRONG_SESSION)) {
            // Both the literal "00002" and RespCode's wrong-session code go to the logout dialog.
            sessionExpired(context);
            return true;
        } else if (errCode.equals(RespCode.RESP_UNREGISTERED_BYSERVER_MEMBER)) {
            unregisteredMember(context);
            return true;
        } else if (errCode.equals(RespCode.RESP_ERROR_MEMBER_SECESSION)) {
            CustomDialog customDialog = new CustomDialog(context);
            customDialog.setMessage("탈퇴 회원입니다\n재가입은 탈퇴일로 부터 30일 후 가능합니다")
                    .setOneButton("확인", null)
                    .setCanceledOnTouchOutside(false).create().show();
        } else if (errCode.equals("00004")) {
        } else {

            // Codes with no branch of their own are shown as they came from the server, wrapped in
            // asterisk lines.
            CustomDialog customDialog = new CustomDialog(context);
            customDialog.setMessage("*****ERROR*****\n" + errCode + "\n*****************")
                    .setOneButton("확인", null)
                    .create().show();

        }

        return false;
    }

}
