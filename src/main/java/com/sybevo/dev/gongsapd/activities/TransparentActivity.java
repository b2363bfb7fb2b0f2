/*
 * Routes an incoming link to the right screen. When the launching intent has a scheme, getScheme
 * reads the link's query parameters and picks login, plain main or main with a bundle, based on
 * the logged-in session and share_type. Intents without a scheme are handed to
 * DynamicLinkMgr.receiveDynamicLink instead.
 */
package com.sybevo.dev.gongsapd.activities;

import android.os.Bundle;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.DynamicLinkMgr;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

public class TransparentActivity extends BaseActivity {

    private final String TAG = "transparent_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent);

        // Intent.getScheme reads the scheme from the intent data, so a non-null scheme means
        // getData() is non-null for the unchecked calls in getScheme.
        if(getIntent().getScheme() != null){
            Common.log(TAG, "scheme 있다.");

            getScheme();
        }else {

            DynamicLinkMgr.getInstance().receiveDynamicLink(this, getIntent());
            Common.log(TAG, "scheme 없다.");
        }
    }

    private void getScheme(){

        // Each parameter is null when the link lacks that key; every later use checks for null or
        // empty first.
        String shareType = getIntent().getData().getQueryParameter("share_type");
        String idx = getIntent().getData().getQueryParameter("request_idx");
        String distributorIdx = getIntent().getData().getQueryParameter("distributor_idx");
        String channelIdx = getIntent().getData().getQueryParameter("channel_idx");
        String productMgrIdx = getIntent().getData().getQueryParameter("product_mgr_idx");
        String projectMasterIdx = getIntent().getData().getQueryParameter("project_master_idx");
        String projectDetailIdx = getIntent().getData().getQueryParameter("project_detail_idx");
        String communityIdx = getIntent().getData().getQueryParameter("community_idx");
        String communityLink = getIntent().getData().getQueryParameter("community_link");
        String storyIdx = getIntent().getData().getQueryParameter("story_idx");

        Common.log(TAG, "dynamic shareType : " + shareType + ", idx : " + idx + ", distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);
        Common.log(TAG, "dynamic : " + getIntent().getData().toString());
        // With a null or empty session ID, every parameter is dropped and only the login screen
        // opens.
        if(LoginedUser.getInstance().sessionID == null || LoginedUser.getInstance().sessionID.length() == 0){
            //Session이 없다. 로그인 페이지로 이동 한다.
            NavigationActivities.goToLoginActivity(this);
        }else {

            // A link without share_type, or with an empty one, opens the main screen with no
            // extras.
            if(shareType == null || shareType.length() == 0) {
                //그냥 앱을 실행 시킨다.
                NavigationActivities.goToMainActivity(this);
            }else {
                // share_type and from_dyna=true are always put in; every other value is added only
                // when non-empty, under a "bundle_" key. For example, ?share_type=a&request_idx=7
                // gives share_type=a, bundle_request_idx=7 and from_dyna=true.
                Bundle bundle = new Bundle();
                bundle.putString("share_type", shareType);

                if(idx != null && idx.length() > 0) {
                    bundle.putString("bundle_request_idx", idx);
                }

                bundle.putBoolean("from_dyna", true);

                if(distributorIdx != null && distributorIdx.length() > 0){
                    bundle.putString("bundle_distributor_idx", distributorIdx);
                }
                if(channelIdx != null && channelIdx.length() > 0){
                    bundle.putString("bundle_channel_idx", channelIdx);
                }
                if(productMgrIdx != null && productMgrIdx.length() > 0){
                    bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                }
                if(storyIdx != null && storyIdx.length() > 0){
                    bundle.putString("bundle_story_idx", storyIdx);
                }
                if(projectMasterIdx != null && projectMasterIdx.length() > 0){
                    bundle.putString("bundle_project_master_idx", projectMasterIdx);
                }
                if(projectDetailIdx != null && projectDetailIdx.length() > 0){
                    bundle.putString("bundle_project_detail_idx", projectDetailIdx);
                }
                if(communityIdx != null && communityIdx.length() > 0){
                    bundle.putString("bundle_community_idx", communityIdx);
                }
                if(communityLink != null && communityLink.length() > 0){
                    bundle.putString("bundle_community_link", communityLink);
                }

                NavigationActivities.goToMainActivity(this, bundle);
            }
        }
    }

}
