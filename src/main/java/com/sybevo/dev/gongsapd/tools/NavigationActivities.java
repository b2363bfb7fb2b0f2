/*
 * Builds explicit intents for the app's screens and launches them from static helpers, so callers
 * pass plain arguments instead of assembling extras. Each helper names a target activity class,
 * attaches values either as top-level extras or nested in a Bundle stored under the extra key
 * "bundle", adds launch flags, and starts it through ContextCompat.startActivity or, for screens
 * that return data, startActivityForResult on an Activity or Fragment. The string keys form a
 * contract with the receiving activities, which read the same names. The only shared state written
 * is ImageSliderActivity.imageList, set just before that screen starts. Some overloads delegate,
 * such as the login helpers, which open the login page in the web view on a cleared task.
 */
package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sybevo.dev.gongsapd.UnregisterActivity;
import com.sybevo.dev.gongsapd.activities.ChannelInfoSetActivity;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.PurchaseChannelActivity;
import com.sybevo.dev.gongsapd.activities.YoutubeFullScreenActivity;
import com.sybevo.dev.gongsapd.activities.common.ImageSliderActivity;
import com.sybevo.dev.gongsapd.activities.common.InfoCategoryActivity;
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;
import com.sybevo.dev.gongsapd.activities.common.RegisterKeywordActivity;
import com.sybevo.dev.gongsapd.activities.common.SimpleMapActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity2;
import com.sybevo.dev.gongsapd.activities.fd.FdCommentActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdCommunicationActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdCommunicationDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdCommunicationListActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdFollowerActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdKeywordActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMainActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMapIntroActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdProjectDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdRegisterActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdRegisterDoneActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdShopDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWorkDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteItemActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteProjectActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteShopActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteSimpleActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteWorkActivity;
import com.sybevo.dev.gongsapd.activities.login.RegisterPartnershipActivity;
import com.sybevo.dev.gongsapd.activities.login.UserInfoActivity;
import com.sybevo.dev.gongsapd.activities.more.NoticeDetailActivity;
import com.sybevo.dev.gongsapd.activities.more.PolicyDetailActivity;
import com.sybevo.dev.gongsapd.activities.mypage.ChangePswActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditDetailInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.EditProfileInfoActivity;
import com.sybevo.dev.gongsapd.activities.mypage.MembershipTypeActivity;
import com.sybevo.dev.gongsapd.activities.mypage.MyListActivity;
import com.sybevo.dev.gongsapd.activities.mypage.NoticeListActivity;
import com.sybevo.dev.gongsapd.activities.mypage.PolicyListActivity;
import com.sybevo.dev.gongsapd.activities.mypage.PushListActivity;
import com.sybevo.dev.gongsapd.activities.mypage.PushSettingActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static launch helpers; its only field is the log tag.
 */
public class NavigationActivities {
    /**
     * Tag passed to Common.log for the messages written here.
     */
    private static final String TAG = "navigation_activities";

    /**
     * Opens the main screen with no extras, going through the two-argument overload so the same
     * flags apply.
     */
    public static void goToMainActivity(Context context) {
        goToMainActivity(context, null);
    }

    /**
     * Restarts the app at MainActivity, optionally carrying a bundle that the main screen receives
     * as the "bundle" extra; with a null bundle that extra is simply not set.
     */
    public static void goToMainActivity(Context context, Bundle bundle) {
        Intent intent = new Intent (context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK; the
        // pair discards every activity in the existing task so MainActivity starts as its only
        // entry. NEW_TASK also lets a non-Activity context, such as an application context, make
        // this call.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(bundle != null) {
            intent.putExtra("bundle", bundle);
            Common.log(TAG, "다이나믹 링크 번들 MainActivity에 넣음");
        }
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Same as goToMainActivity with FLAG_ACTIVITY_CLEAR_TOP added; since CLEAR_TASK plus NEW_TASK
     * already empties the task, MainActivity again ends up as the task's root.
     */
    public static void goToMainActivitySetRoot(Context context, Bundle bundle) {
        Intent intent = new Intent (context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(bundle != null) {
            intent.putExtra("bundle", bundle);
            Common.log(TAG, "다이나믹 링크 번들 MainActivity에 넣음");
        }
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * WebViewActivity gets "title" and "isCustomerServiceAvailable" as top-level extras, while the
     * address travels only inside the bundle. With a null bundle the screen receives the title and
     * flag but no "bundle_webAddress"; with a non-null one the caller's Bundle itself gains that
     * key.
     */
    public static void goToWebViewActivity(Context context, String webAddress, String title,
                                           Boolean isCustomerServiceAvailable, Bundle bundle) {
        Intent intent = new Intent (context, WebViewActivity.class);
        if(title != null) {
            intent.putExtra("title", title);
        }
        if(bundle != null) {
            // 번들에 URL값 넣기
            bundle.putString("bundle_webAddress", webAddress);
            // 번들을 인텐트에 넣기
            intent.putExtra("bundle", bundle);
        }

        // A boxed Boolean binds to the Serializable overload of putExtra rather than the boolean
        // one, so a null value is stored as null instead of being unboxed.
        intent.putExtra("isCustomerServiceAvailable", isCustomerServiceAvailable);
        // With SINGLE_TOP, if a WebViewActivity is already at the top of the task, that instance
        // receives this intent through onNewIntent instead of a second copy being created, so a
        // new address arrives there.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Supplies a fresh empty Bundle, so the four-argument overload can write the address into it
     * without touching any caller state.
     */
    public static void goToWebViewActivity(Context context, String webAddress, boolean isHideAppbar) {
        goToWebViewActivity(context, webAddress, isHideAppbar, new Bundle());
    }

    /**
     * Here the bundle must be non-null: the address is put into it unconditionally, so the
     * caller's Bundle is modified in place. The app-bar flag goes at the intent level under
     * "bundle_hide_appbar" despite its prefix.
     */
    public static void goToWebViewActivity(Context context, String webAddress, boolean isHideAppbar,
                                           Bundle bundle) {
        Intent intent = new Intent (context, WebViewActivity.class);
        // 인텐트에 값 넣기 (앱바 숨기기 여부)
        intent.putExtra("bundle_hide_appbar", isHideAppbar);

        // 번들에 URL값 넣기
        bundle.putString("bundle_webAddress", webAddress);

        // 번들을 인텐트에 넣기
        intent.putExtra("bundle", bundle);

        // NEW_TASK allows launching from a non-Activity context, where startActivity without it
        // would throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Same payload as the NEW_TASK overload but targets WebViewActivity2; the bundle must again be
     * non-null and gains "bundle_webAddress" in place.
     */
    public static void goToWebViewActivity2(Context context, String webAddress, boolean isHideAppbar,
                                           Bundle bundle) {
        Intent intent = new Intent (context, WebViewActivity2.class);
        // 인텐트에 값 넣기 (앱바 숨기기 여부)
        intent.putExtra("bundle_hide_appbar", isHideAppbar);

        // 번들에 URL값 넣기
        bundle.putString("bundle_webAddress", webAddress);

        // 번들을 인텐트에 넣기
        intent.putExtra("bundle", bundle);

        // Only SINGLE_TOP is set, so the context must be an Activity; a non-Activity context
        // without NEW_TASK cannot start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Used by the login helpers; the address goes into a bundle created here, so no caller state
     * is touched.
     */
    public static void goToWebViewActivityTopClear(Context context, String webAddress, boolean isHideAppbar) {
        Intent intent = new Intent (context, WebViewActivity.class);

        // 인텐트에 값 넣기 (앱바 숨기기 여부)
        intent.putExtra("bundle_hide_appbar", isHideAppbar);

        // 번들에 URL값 넣기
        Bundle bundle = new Bundle();
        bundle.putString("bundle_webAddress", webAddress);

        // 번들을 인텐트에 넣기
        intent.putExtra("bundle", bundle);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TASK together with NEW_TASK empties the current task before the web view starts,
        // leaving it as the task's sole, root activity, so Back does not return to earlier
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Builds a fresh bundle instead of writing into the caller's, and always marks the launch with
     * "bundle_is_from_my_page" set to true at the intent level.
     */
    public static void goToWebViewActivityWithBundle(Context context, String webAddress,
                                                     boolean isHideAppbar, Bundle bundle) {
        Intent intent = new Intent (context, WebViewActivity.class);

        // 인텐트에 값 넣기 (앱바 숨기기 여부)
        intent.putExtra("bundle_hide_appbar", isHideAppbar);
        intent.putExtra("bundle_is_from_my_page", true);

        // 번들에 URL값 넣기
        Bundle newBundle = new Bundle();
        // The address is written first, so a source key also named "bundle_webAddress" overwrites
        // it during the copy.
        newBundle.putString("bundle_webAddress", webAddress);
        // Only String, Boolean and numeric values are copied; anything else, such as arrays or
        // Parcelables, is dropped. A null or empty source yields a bundle holding just the
        // address.
        if(bundle != null && bundle.keySet().size() > 0) {
            for(String key : bundle.keySet()) {
                if(bundle.get(key) instanceof String) {
                    newBundle.putString(key, bundle.getString(key));
                }else if(bundle.get(key) instanceof Boolean) {
                    newBundle.putBoolean(key, bundle.getBoolean(key));
                }else if(bundle.get(key) instanceof Long) {
                    newBundle.putLong(key, bundle.getLong(key));
                }else if(bundle.get(key) instanceof Double) {
                    newBundle.putDouble(key, bundle.getDouble(key));
                }else if(bundle.get(key) instanceof Float) {
                    newBundle.putFloat(key, bundle.getFloat(key));
                }else if(bundle.get(key) instanceof Number) {
                    newBundle.putInt(key, ((Number) bundle.get(key)).intValue());
                }
            }
        }

        // 번들을 인텐트에 넣기
        intent.putExtra("bundle", newBundle);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * A null title leaves the "bundle_title" extra out entirely rather than storing null, while
     * isFromMyPage is always written.
     */
    public static void goToMembershipTypeActivity(Context context, String title, boolean isFromMyPage) {
        Intent intent = new Intent (context, MembershipTypeActivity.class);
        if(title != null) {
            intent.putExtra("bundle_title", title);
        }
        intent.putExtra("bundle_is_from_my_page", isFromMyPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * This and the other argument-free screen helpers set only SINGLE_TOP, so each needs an
     * Activity context to start from.
     */
    public static void goToPushListActivity(Context context) {
        Intent intent = new Intent (context, PushListActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToNoticeListActivity(Context context) {
        Intent intent = new Intent (context, NoticeListActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToPolicyListActivity(Context context) {
        Intent intent = new Intent (context, PolicyListActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * The image list is not marshalled into the intent; it is handed over through the static
     * ImageSliderActivity.imageList, so the slider holds a reference to the caller's List object
     * and each call replaces the previous reference. idx is the starting position within that
     * list, sent as "bundle_idx".
     */
    public static void goToImageSliderActivity(Context context, List<ImgFile> fileList, int idx) {
        Intent intent = new Intent (context, ImageSliderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ImageSliderActivity.imageList = fileList;
        intent.putExtra("bundle_idx", idx);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToChannelInfoSetActivity(Context context) {
        Intent intent = new Intent(context, ChannelInfoSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToPurchaseChannelActivity(Context context) {
        Intent intent = new Intent(context, PurchaseChannelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Delegates with type 0.
     */
    public static void goToLoginActivity(Context context) {
        goToLoginActivity(context, 0);
    }

    /**
     * Login is a web page: it opens Data.URL_LOGIN_MAIN with the app bar hidden on a cleared task,
     * so none of the previous back stack remains behind it.
     */
    public static void goToLoginActivity(Context context, int type) {
        goToWebViewActivityTopClear(context, Data.URL_LOGIN_MAIN, true);
    }

    public static void goToPushSettingActivity(Context context) {
        Intent intent = new Intent(context, PushSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToEditInfoActivity(Context context) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToUnregisterActivity(Context context) {
        Intent intent = new Intent(context, UnregisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToEditProfileInfoActivity(Context context) {
        Intent intent = new Intent(context, EditProfileInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToEditDetailInfoActivity(Context context) {
        Intent intent = new Intent(context, EditDetailInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToChangePswActivity(Context context) {
        Intent intent = new Intent(context, ChangePswActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToRegisterPartnershipActivity(Context context) {
        Intent intent = new Intent(context, RegisterPartnershipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * The bundle is attached even when null, stored as a null "bundle" extra.
     */
    public static void goToUserInfoActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Opens MyListActivity, the same screen as goToMyListActivity, but always puts the "bundle"
     * extra, null included.
     */
    public static void goToMyPageActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MyListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToPolicyDetailActivity(Context context, String title, String info) {
        Intent intent = new Intent(context, PolicyDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("info", info);
        // Title and info are logged in full before the launch.
        Common.log(TAG, "data "+"title : "+title+", info : "+info);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToNoticeDetailActivity(Context context, String title, String date, String url) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("date", date);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Launches for a result with request code 3, so the caller's onActivityResult must match on 3.
     * "right_okay" carries the OK-button placement, "max" the tag limit and "bundle_tags" the tag
     * array; a null array is stored as a null extra.
     */
    public static void goToKeyWordActivity(Activity context, String title, boolean isOkButtonAlignTopRight, int maxTagsCount, String[] tags) {
        Intent intent = new Intent(context, KeywordActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("right_okay", isOkButtonAlignTopRight);
        intent.putExtra("max", maxTagsCount);
        intent.putExtra("bundle_tags", tags);
        context.startActivityForResult(intent, 3, null);
    }

    /**
     * Same extras and the same request code 3 as the keyword screen, but opens
     * RegisterKeywordActivity, so results from either screen reach onActivityResult with code 3.
     */
    public static void goToRegisterKeyWordActivity(Activity context, String title, boolean isOkButtonAlignTopRight, int maxTagsCount, String[] tags) {
        Intent intent = new Intent(context, RegisterKeywordActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("right_okay", isOkButtonAlignTopRight);
        intent.putExtra("max", maxTagsCount);
        intent.putExtra("bundle_tags", tags);
        context.startActivityForResult(intent, 3, null);
    }

    /**
     * Starting through the Fragment routes the result to this fragment's onActivityResult rather
     * than only the host activity's. getContext() returns null when the fragment is detached, so
     * it must be attached when called.
     */
    public static void goToRegisterKeyWordActivity(Fragment context, String title, boolean isOkButtonAlignTopRight, int maxTagsCount, String[] tags) {
        Intent intent = new Intent(context.getContext(), RegisterKeywordActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("right_okay", isOkButtonAlignTopRight);
        intent.putExtra("max", maxTagsCount);
        intent.putExtra("bundle_tags", tags);
        context.startActivityForResult(intent, 3, null);
    }

    public static void goToSimpleMapActivity(Context context, double lat, double lon) {
        Intent intent = new Intent(context, SimpleMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * A null bundle leaves the "bundle" extra out.
     */
    public static void goToMyListActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MyListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * This and most screen helpers below pass either ids as strings under fixed keys or an opaque
     * bundle under "bundle"; the bundle is attached even when null.
     */
    public static void goToFdMainActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdMapIntroActivity(Context context) {
        Intent intent = new Intent(context, FdMapIntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdRegisterActivity(Context context, String distributorIdx) {
        Intent intent = new Intent(context, FdRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_distributor_idx", distributorIdx);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdRegisterDoneActivity(Context context) {
        Intent intent = new Intent(context, FdRegisterDoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * The same id is sent as "distributorIdx" here but as "bundle_distributor_idx" to the register
     * and shop screens, so each receiver reads its own key name.
     */
    public static void goToFdFollowerActivity(Context context, String distributorIdx) {
        Intent intent = new Intent(context, FdFollowerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("distributorIdx", distributorIdx);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Three ids, each under its own "bundle_" key; a null id is stored as a null extra.
     */
    public static void goToFdShopDetailActivity(Context context, String distributorIdx,
                                                String channelIdx, String productMgrIdx) {
        Intent intent = new Intent(context, FdShopDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_distributor_idx", distributorIdx);
        intent.putExtra("bundle_channel_idx", channelIdx);
        intent.putExtra("bundle_product_mgr_idx", productMgrIdx);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdWriteShopActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdWriteShopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdKeywordActivity(Context context, String productMgrIdx) {
        Intent intent = new Intent(context, FdKeywordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_product_mgr_idx", productMgrIdx);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdCommentActivity(Context context, String productMgrIdx) {
        Intent intent = new Intent(context, FdCommentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_product_mgr_idx", productMgrIdx);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdCommunicationActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdCommunicationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdWriteProjectActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdWriteProjectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdProjectDetailActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdProjectDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdCommunicationListActivity(Context context, String productMgrIdx) {
        Intent intent = new Intent(context, FdCommunicationListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_product_mgr_idx", productMgrIdx);
        Common.log(TAG, "goToFdCommunicationListActivity 안이다");
        ContextCompat.startActivity(context, intent, null);
    }

    public static void goToFdWriteWorkActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdWriteWorkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * writeItemType is sent both as "bundle_write_item_type" and as the request code, so
     * onActivityResult tells item types apart by code; it must be non-negative, because
     * startActivityForResult with a negative code delivers no result. Both lists use the
     * Serializable overload of putExtra, so each KeyWord must be serializable.
     */
    public static void goToFdWriteItemActivityForResult(Activity context, String title, int writeItemType,
                                           ArrayList<KeyWord> items, ArrayList<KeyWord> deletedItems,
                                           boolean isEditMode) {
        Intent intent = new Intent(context, FdWriteItemActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_title", title);
        intent.putExtra("bundle_items", items);
        intent.putExtra("bundle_deleted_items", deletedItems);
        intent.putExtra("bundle_is_edit_mode", isEditMode);
        intent.putExtra("bundle_write_item_type", writeItemType);
        // 아이템 타입을 요청 코드로 사용
        context.startActivityForResult(intent, writeItemType);
    }

    public static void goToFdWorkDetailActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdWorkDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Plain launch; the form learns its type from "bundle_simple_ac_type".
     */
    public static void goToFdWriteSimpleActivity(Context context, int simpleAcType, Bundle bundle) {
        Intent intent = new Intent(context, FdWriteSimpleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_simple_ac_type", simpleAcType);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Result variant: it writes "bundle_is_for_result" as true into the caller's bundle, which
     * therefore must be non-null and is changed in place, and uses request code 9 for
     * onActivityResult.
     */
    public static void goToFdWriteSimpleActivityForResult(BaseActivity context, int simpleAcType, Bundle bundle) {
        Intent intent = new Intent(context, FdWriteSimpleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_simple_ac_type", simpleAcType);
        bundle.putBoolean("bundle_is_for_result", true);
        intent.putExtra("bundle", bundle);
        context.startActivityForResult(intent, 9, null);
    }

    public static void goToFdCommunicationDetailActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FdCommunicationDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * The request code comes from the caller, and launching through the fragment routes the result
     * back to it; the fragment must be attached for getContext() to be non-null.
     */
    public static void goToInfoCategoryActivity(BaseFragment context, int requestCodeCategory, Bundle bundle) {
        Intent intent = new Intent(context.getContext(), InfoCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        context.startActivityForResult(intent, requestCodeCategory, null);
    }

    /**
     * All three values are packed into a new bundle under "bundle"; playIndex is stored as
     * "bundle_idx", the same name the image slider reads as a top-level extra, but nested here.
     */
    public static void goToYoutubeFullScreenActivity(Context context, boolean isPlaylist, String videoId, int playIndex) {
        Intent intent = new Intent(context, YoutubeFullScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_is_playlist", isPlaylist);
        bundle.putString("bundle_video_id", videoId);
        bundle.putInt("bundle_idx", playIndex);

        intent.putExtra("bundle", bundle);
        ContextCompat.startActivity(context, intent, null);
    }
}
