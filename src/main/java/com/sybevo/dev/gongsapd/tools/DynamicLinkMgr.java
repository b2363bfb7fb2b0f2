package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.parents.DynamicLinkCreateListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Iterator;
import java.util.Map;

/**
 * 다이나믹 링크 생성 및 동작을 위한 class
 *
 */
public class DynamicLinkMgr {

    //singleton pattern
    public static DynamicLinkMgr instance;
    private final String TAG = "dynamic_link_mgr";
    /**
     * Sent as the minimum Android version code of every dynamic link this class builds.
     */
    private int androidMinimumVersion = 5232 ;
    private final String iosAppPackageName = Data.IOS_PACKAGE_NAME;
    private final String iosAppId = "YOUR_APP_STORE_ID";
    private final String emptyImageUrl = Data.URL_EMPTY_IMAGE;

    //================================================================DeepLink create 함수================================================

    /**
     * Deep Link String 만들어주는 함수.
     *
     * @param marketingChannel 마케팅 채널
     * @param marketingCampaign 마케팅 캠페인
     * @param shareType 공유 타입
     * @param extraValues 추가로 붙일 query 값들
     * @return Deep Link String
     */
    public String createDeepLink (String marketingChannel,String marketingCampaign, String shareType, Map<String,String> extraValues){
        // All values and extra keys are joined as-is, with no URL encoding. They must not contain
        // &, = or #, or the query splits differently.
        String path = "http://share-link.example";
        String marketingChannelKey = "marketing_channel";
        String marketingCampaignKey = "marketing_campaign";
        String marketingChannelValue = marketingChannel;
        String marketingCampaignValue = marketingCampaign;
        String shareTypeKey = "share_type";
        String shareTypeValue = shareType;
        String appSchemeKey = "app_scheme";
        // IS_QA is checked first, so it wins when both flags are set.
        String appSchemeValue = Data.IS_QA ? "gongsapdsg" : (Data.IS_DEV ?"gongsapddev" : "gongsapd");

        String deepLinkPath = path
                +"?"+marketingChannelKey+"="+marketingChannelValue
                +"&"+marketingCampaignKey+"="+marketingCampaignValue
                +"&"+shareTypeKey+"="+shareTypeValue
                +"&"+appSchemeKey+"="+appSchemeValue;



        // extraValues must be non-null. An empty map adds nothing. Extra pairs follow the map's
        // iteration order.
        Iterator<String> it = extraValues.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            deepLinkPath+="&"+key+"="+extraValues.get(key) ;
        }


        Common.log(TAG,"DynamicLink \ub9cc\ub4e4\uc5c8\ub2e4 : " + deepLinkPath);

        return deepLinkPath;
    }

    /**
     * dynamic link를 가지고 intent 를 이용하여 어떤 장소로 가야하는지 판단해야함.
     *
     * @param activity  이동할 화면이 없으면 종료시킬 activity
     * @param intent 앱이 켜졌을 때 intent
     */
    public void receiveDynamicLink(Activity activity, Intent intent){
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }


                        /**
                         * 앱이 처음 실행한 것인지 확인 후 마케팅 파라미터를 저장함.
                         */
                        String installedKey = "installed";
                        // isEmpty is true only when the key was never stored, which means this is
                        // the first run. The flag is then stored so this block runs once.
                        boolean installed = SharedPreferenceHelper.getInstance().isEmpty(installedKey);
                        if(installed){
                            SharedPreferenceHelper.getInstance().saveBoolean(installedKey,true);

                            //마케팅 채널, 캠페인이 비어 있는지 확인한다.
                            boolean shouldGetRecommendationReward = SharedPreferenceHelper.getInstance().isEmpty("marketing_channel") && SharedPreferenceHelper.getInstance().isEmpty("marketing_campaign");
                            // Marketing values are saved only on the first run, and only when
                            // neither value is stored yet.
                            if(deepLink != null && shouldGetRecommendationReward){
                                String marketingChannel = deepLink.getQueryParameter("marketing_channel");
                                String marketingCampaign = deepLink.getQueryParameter("marketing_campaign");
                                SharedPreferenceHelper.getInstance().saveString("marketing_channel",marketingChannel);
                                SharedPreferenceHelper.getInstance().saveString("marketing_campaign",marketingCampaign );
                            }

                        }


                        //여기서부터 어떤 화면으로 갈 것인지, extra value 를 확인해서 알 수 있음.
                        if(deepLink != null) {
                            String request = deepLink.getQueryParameter("share_type");
                            String requestIdx = deepLink.getQueryParameter("request_idx");
                            String distributorIdx = deepLink.getQueryParameter("distributor_idx");
                            String channelIdx = deepLink.getQueryParameter("channel_idx");
                            // A link without share_type ends like an unknown one.
                            switch (request == null ? "" : request) {
                                case "request":
                                    // Known requests open a screen and return without finishing
                                    // the activity.
                                    NavigationActivities.goToMainActivity(App.getContext());
                                    return;

                                // Both share types open the same screen. The index values are passed
                                // as strings and may be null when the link lacks them.
                                case "fd_station":
                                case "fd_shop_detail":
                                    Common.log(TAG, "fdmainActivyty \ub85c \uac04\ub2e4   distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bundle_distributor_idx", distributorIdx);
                                    bundle.putString("bundle_channel_idx", channelIdx);
                                    NavigationActivities.goToFdMainActivity(activity, bundle);
                                    return;

                                default:
                                    break;
                            }
                        }



                        // Reached when there is no link or the request is unrecognized. A failed
                        // lookup also finishes the activity.
                        activity.finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Common.log(TAG, "getDynamicLink failed : " + e);
                        activity.finish();
                    }
                })

        ;
    }

    //================================================================DeepLink creat 함수================================================


    //================================================================Dynamic Link creat 함수================================================
    /**
     * Dynamic Link 만들어주는 함수.
     *
     * @param type dynamic link type
     * @param title  dynamic link title 화면에 보이게 될 title text
     * @param desc dynamic link description 화면에 보이게 될 description text
     * @param imageUrl dynamic link 에 넣고 싶은 분양 매물의 이미지
     * @param extraValues 여러개의 extra value 가 들어갈 수 있다.
     * @param dynamicLinkCreateListener short link 생성 성공 시 callback
     */
    public void createDynamicLink(String type,String title, String desc, String imageUrl,Map<String,String> extraValues,final DynamicLinkCreateListener dynamicLinkCreateListener){
        // A null or empty image falls back to the placeholder image URL.
        if(imageUrl == null || imageUrl.length() == 0){
            imageUrl = emptyImageUrl;
        }

        // Long descriptions keep their first 200 characters. desc must be non-null.
        if(desc.length() > 200){
            desc = desc.substring(0,200);
        }else if(desc.length() > 0){
         //continue
        }else{
            desc = "";
        }

        String applicationId = Data.AND_PACKAGE_NAME;
        Common.log(TAG,"dynamic link, applicationID : "+applicationId +", shareType : "+type+", idx : "+extraValues);

        // type fills channel, campaign and share type together. For example "x" yields
        // marketing_channel=x&marketing_campaign=x&share_type=x. The same URI is the fallback on
        // Android, iPhone and iPad.
        final Uri deepLinkUri = Uri.parse(createDeepLink(type, type, type, extraValues));

        //dynamic generator 에서 short link 를 생성한다.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLinkUri)
                .setDynamicLinkDomain("dynamic-links.example")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(applicationId)
                                .setMinimumVersion(androidMinimumVersion)
                                .setFallbackUrl(deepLinkUri).build()
                )
                // Open links with the iOS app.
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder(iosAppPackageName)
                                .setAppStoreId(iosAppId) //ios app store id
                                .setFallbackUrl(deepLinkUri)
                                .setIpadFallbackUrl(deepLinkUri)
                                .build())

                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource(type)
                                .setCampaign(type)
                                .build())
                // Set the Itunes Connect app parameters.
                .setItunesConnectAnalyticsParameters(
                        new DynamicLink.ItunesConnectAnalyticsParameters.Builder()
                                .setProviderToken("123456")
                                .setCampaignToken("example-promo")
                                .build())
                // Set the social meta tag parameters.
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setImageUrl(Uri.parse(imageUrl))
                                .setTitle(title)
                                .setDescription(desc)
                                .build())
                //nav info Parameters 를 추가해서 preview 제거시킴.
                .setNavigationInfoParameters(
                        new DynamicLink.NavigationInfoParameters.Builder()
                                .setForcedRedirectEnabled(true)
                                .build()
                )
                .buildShortDynamicLink()

                //listener 설정
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // The listener is called only on success. A failure is logged and the
                        // caller gets no callback.
                        if (task.isSuccessful()) {
                            Common.log(TAG,"\uc20f\ub9c1\ud06c \ub9cc\ub4e4\uae30 \uc131\uacf5");
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            dynamicLinkCreateListener.createShortLinkSuccess(shortLink);
                        } else {
                            // Error
                            Common.log(TAG,"\uc20f\ub9c1\ud06c \ub9cc\ub4e4\uae30 \uc2e4\ud328");
                        }
                    }
                });
    }
    //================================================================Dynamic Link creat 함수================================================
    public static DynamicLinkMgr getInstance(){
        // Created on the first call, with no locking.
        if(instance == null){
            instance = new DynamicLinkMgr();
        }
        return instance;
    }

}
