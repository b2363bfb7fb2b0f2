/*
 * Bottom-sheet dialog that shares one piece of app content through a KakaoLink message, a Band
 * post, an SMS draft or the clipboard. A caller first fills the shared fields through one of the
 * init methods. These cut the body text to 200 characters, fall back to a default image and derive
 * descriptionMessage and guideMessage from shareType. When the dialog is shown, onCreateView binds
 * each share row to a handler. That handler builds text or a Kakao template from the fields plus
 * shortLink, hands it to the target app, and dismisses the dialog. Every switch here keys on
 * shareType, so a type not listed in a switch gets only that switch's default branch or no text
 * from it.
 */
package com.sybevo.dev.gongsapd.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.parents.BaseBottomSheetDialogFragment;
import com.sybevo.dev.gongsapd.tools.Common;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.LocationTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShareDialog extends BaseBottomSheetDialogFragment {
    
    /**
     * Share rows bound in setViews; each click runs one share path and then closes the dialog.
     */
    LinearLayout llShareKakao, llShareBand, llShareSms, llShareLink;
    ImageView ivCancel;
    
    /**
     * Drives every switch below; it must be set by an init method before any share runs, because a
     * switch on a null String throws NullPointerException.
     */
    String shareType;
    String title;
    String description;
    /**
     * Derived text used as the Kakao location description and mixed into the SMS, clipboard and
     * Band texts.
     */
    String descriptionMessage;
    /**
     * Second derived text; the location path rewrites it in place, replacing newlines with spaces.
     */
    String guideMessage;
    String firstBtnText;
    String secondBtnText;
    String imageUrl;
    /**
     * Link appended to every text share and used as the web and mobile-web target of the Kakao
     * links.
     */
    String shortLink;
    String address;
    
    /**
     * Written into the app launch params as the idx value in both Kakao paths.
     */
    String idx;
    
    /**
     * Story-only values, filled by initChannelStoryShare and read by the story branches of the
     * share paths.
     */
    String profileURL,like_cnt,comment_cnt,user_nm,imageUrl2,imageUrl3;
    
    /**
     * Extra key/value pairs appended to the app launch params; a null map adds nothing.
     */
    Map<String, String> idxMap;
    /**
     * Stored by setCancelListener and passed only to the confirmation dialog shown after a
     * clipboard copy.
     */
    DialogInterface.OnCancelListener cancelListener;
    
    private final String TAG = "share_dialog";
    
    /**
     * Public no-argument constructor, which the Android framework needs to re-create a fragment.
     */
    public ShareDialog()
    {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are inflated without attaching them to the container, since the dialog attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        setViews(view);
        // Must run after setViews, because it attaches listeners to the rows that setViews looks
        // up.
        setListeners();
        
        return view;
    }
    
    /**
     * Plain setup for most share types; shareContents must be non-null, and a 250-character body
     * keeps only its first 200 characters.
     */
    public void initDefaultShare(String shareType, String shortLink, String title, String shareContents, String imageUrl, Map<String, String> idxMap)
    {
        this.shareType = shareType;
        this.title = title;
        this.description = (shareContents.length() > 200 ? shareContents.substring(0, 200) : shareContents);
        // A null or empty imageUrl is replaced by emptyImageUrl, so the Kakao templates always get
        // some image.
        this.imageUrl = imageUrl == null || imageUrl.length() == 0 ? emptyImageUrl : imageUrl;
        this.shortLink = shortLink;
        this.idxMap = idxMap;
        // Both derivations read title, description and shareType, so they have to come after those
        // fields are assigned.
        initDescriptionMessage();
        initGuideMessage();
    }
    
    /**
     * Setup for story shares, which also store the profile image, two extra images, like and
     * comment counts and the user name for the custom Kakao template.
     */
    public void initChannelStoryShare(String shareType, String shortLink, String title, String shareContents, String imageUrl,
                                      String profileURL,String imageUrl2,String imageUrl3, String like_cnt,String comment_cnt,String user_nm,
                                      Map<String, String> idxMap)
    {
        
        this.shareType = shareType;
        this.title = title;
        this.description = (shareContents.length() > 200 ? shareContents.substring(0, 200) : shareContents);
        this.imageUrl = imageUrl == null || imageUrl.length() == 0 ? emptyImageUrl : imageUrl;
        this.imageUrl2 = imageUrl2;
        this.imageUrl3 = imageUrl3;
        this.shortLink = shortLink;
        this.profileURL = profileURL;
        this.like_cnt = like_cnt;
        this.comment_cnt = comment_cnt;
        this.user_nm = user_nm;
        this.idxMap = idxMap;
        initDescriptionMessage();
        initGuideMessage();
    }
    
    /**
     * Same as the first initDefaultShare, but it also stores address, which the Kakao location
     * template for fd_station needs.
     */
    public void initDefaultShare(String shareType, String shortLink, String title, String shareContents, String imageUrl, Map<String, String> idxMap, String address)
    {
        this.shareType = shareType;
        this.title = title;
        this.description = (shareContents.length() > 200 ? shareContents.substring(0, 200) : shareContents);
        this.imageUrl = imageUrl == null || imageUrl.length() == 0 ? emptyImageUrl : imageUrl;
        this.shortLink = shortLink;
        this.idxMap = idxMap;
        this.address = address;
        Common.log(TAG, "dynamic location형식으로 하려고 받아왔다 shareType : " + shareType + ", title : " + title + ", shareContents : " + this.description + ", imageUrl : " + imageUrl + ", address : " + address);
        initDescriptionMessage();
        initGuideMessage();
    }
    
    /**
     * Chooses the headline text per type: the title for station, interview, story and shop detail;
     * the body for work detail and channel; and the title plus " 더보기" for request. Types not
     * listed leave the field as it was.
     */
    private void initDescriptionMessage()
    {
        switch (shareType) {
            case "pd_story_detail":
                // Falls through into the next group, which assigns the same title and then breaks.
                descriptionMessage = title;
            case "fd_station":
            case "fd_interview":
            case "fd_shop_detail":
            case "pd_shop_detail":
                descriptionMessage = title;
                break;
            case "fd_work_detail":
            case "pd_work_detail":
                descriptionMessage = description;
                break;
            case "request":
                descriptionMessage = title + " 더보기";
                break;
            case "pd_channel":
                descriptionMessage = description;
                break;
        }
        
        Common.log(TAG, "descriptionMessage : " + descriptionMessage);
    }
    
    /**
     * Chooses the second text per type: the body for station, story and shop detail; the title
     * without "작업" for work detail and interview; a fixed notice for request; and the title for
     * channel.
     */
    private void initGuideMessage()
    {
        switch (shareType) {
            case "fd_station":
            case "pd_story_detail":
            case "pd_shop_detail":
            case "fd_shop_detail":
                guideMessage = description;
                break;
            case "pd_work_detail":
            case "fd_work_detail":
            case "fd_interview":
                // Removes every occurrence of "작업", so a title "타일작업 현장" becomes "타일 현장".
                guideMessage = title.replace("작업", "");
                break;
            case "request":
                guideMessage = "공사피디\n의뢰서가 도착했어요!\n\n";
                break;
            case "pd_channel":
                guideMessage = title;
                break;
        }
        
        Common.log(TAG, "guideMessage : " + guideMessage);
    }
    
    @Override
    protected void setViews(View v)
    {
        // The base class runs its own setup first, then the share rows and cancel icon are looked
        // up.
        super.setViews(v);
        llShareKakao = v.findViewById(R.id.ll_share_kakao);
        llShareBand = v.findViewById(R.id.ll_share_band);
        llShareSms = v.findViewById(R.id.ll_share_sms);
        llShareLink = v.findViewById(R.id.ll_share_link);
        ivCancel = v.findViewById(R.id.iv_cancel);
    }
    
    @Override
    public void setListeners()
    {
        // One listener per row; each handler dismisses the dialog itself, so nothing is needed
        // after the call here.
        super.setListeners();
        llShareKakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareKakao();
            }
        });
        
        llShareBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareBand();
            }
        });
        
        llShareSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareSms();
            }
        });
        
        llShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareLink();
            }
        });
        
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                closeDialog();
            }
        });
    }
    
    private void closeDialog()
    {
        // getDialog() is non-null only while the fragment is shown as a dialog.
        getDialog().dismiss();
    }
    
    
    /**
     * fd_station goes to the location template, the listed types go to the feed or custom
     * template, and any other type sends nothing but still closes the dialog.
     */
    private void shareKakao()
    {
        switch (shareType) {
            case "fd_station":
                locationKakao();
                break;
            case "request":
            case "fd_shop_detail":
            case "pd_shop_detail":
            case "fd_work_detail":
            case "pd_work_detail":
            case "fd_interview":
            case "pd_channel":
            case "pd_story_detail":
                defaultKakao();
                break;
        }
        
        getDialog().dismiss();
    }
    
    /**
     * The Band path runs for every type, since defaultBand does its own switch.
     */
    private void shareBand()
    {
        defaultBand();
        getDialog().dismiss();
    }
    
    
    /**
     * Builds a draft text and opens an SMS composer. Here QA is checked before DEV, while the
     * clipboard path checks DEV first.
     */
    private void shareSms()
    {
        String smsBody = "";
        
        if (Data.IS_QA) smsBody += "QA ";
        else if (Data.IS_DEV) smsBody += "DEV ";
        
        switch (shareType) {
            case "fd_shop_detail":
                // Newlines are removed from the guide text, so a multi-line body comes out on one
                // line before the headline.
                smsBody += "[공사피디]\n" + guideMessage.replace("\n", "") + descriptionMessage;
                break;
            case "pd_shop_detail":
                smsBody += "[공사피디]\n" + descriptionMessage + guideMessage + "\n";
                break;
            case "fd_work_detail":
                smsBody += "[공사피디]\n" + guideMessage + descriptionMessage + "\n";
                break;
            case "pd_work_detail":
                smsBody += "[공사피디]\n" + guideMessage.replace("\n", "") + descriptionMessage + " 작업\n";
                break;
            case "pd_channel":
                smsBody += "공사피디가\n이 파트너를 추천해요!\n\n" + guideMessage;
                break;
            
            case "pd_story_detail":
                Common.log(TAG,"문자 user_nm : " + user_nm);
                smsBody += "[공사피디]\n" + user_nm + "의 스토리" + "\n";
                break;
            // Covers request, fd_station and fd_interview as well as unknown types: the guide text
            // followed by the headline.
            default:
                smsBody += guideMessage + descriptionMessage;
                break;
        }
        
        // The link always goes last, on its own line.
        smsBody += "\n" + shortLink;
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type vnd.android-dir/mms-sms with the sms_body extra asks a messaging app to
        // open a draft prefilled with the text.
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
        
        getDialog().dismiss();
    }
    
    
    /**
     * Copies the same kind of text to the clipboard. A type not listed here puts only the build
     * prefix, a newline and the link on the clipboard.
     */
    private void shareLink()
    {
        String clipText = "";
        
        if (Data.IS_DEV) clipText += "DEV ";
        else if (Data.IS_QA) clipText += "QA ";
        
        switch (shareType) {
            case "request":
            case "fd_station":
                clipText += guideMessage + descriptionMessage;
                break;
            case "pd_story_detail":
                clipText += "[공사피디]\n" + user_nm + "의 스토리" + "\n";
                break;
            case "fd_shop_detail":
                clipText += "[공사피디]\n" + guideMessage + descriptionMessage + "\n";
                break;
            case "pd_shop_detail":
                clipText += "[공사피디]\n" + descriptionMessage + guideMessage + "\n";
                break;
            case "fd_work_detail":
                clipText += "[공사피디]\n" + guideMessage + descriptionMessage + "\n\n";
                break;
            case "pd_work_detail":
                clipText += "[공사피디]\n" + guideMessage.replace("\n", "") + descriptionMessage + " 작업\n";
                break;
            case "fd_interview":
                clipText += "[공사피디]\n" + descriptionMessage + guideMessage + "\n";
                break;
            case "pd_channel":
                clipText += "공사피디가\n이 파트너를 추천해요!\n\n" + guideMessage + "\n";
                break;
        }
        
        clipText += "\n" + shortLink;
        
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is the clip's label, not its content.
        ClipData clip = ClipData.newPlainText("공사PD", clipText);
        clipboard.setPrimaryClip(clip);
        
        // The share sheet closes first; then a one-button confirmation appears that outside taps
        // cannot cancel, and it carries the caller's cancel listener.
        getDialog().dismiss();
        new CustomDialog(getContext())
                .setMessage("클립보드에 복사되었습니다")
                .setOneButton("확인", null)
                .setCanceledOnTouchOutside(false)
                .setCancelListener(cancelListener)
                .create()
                .show();
    }
    
    
    /**
     * Must be called before the link row is tapped, because shareLink reads the field when it
     * builds the confirmation.
     */
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }
    
    /**
     * Fallback image for the Kakao templates. It is an instance field, so it is set at
     * construction, before any init method reads it.
     */
    String emptyImageUrl = "https://file.company.example/image/public_default.jpg";
    
    /**
     * Sends either a feed template or, for stories, a custom template. Both carry the same launch
     * params so the app can open the matching screen.
     */
    private void defaultKakao()
    {
        switch (shareType) {
            case "fd_shop_detail":
            case "pd_shop_detail":
                // For shop details the title and body trade places, so the card headline shows the
                // body. This changes the fields themselves, so a second call would swap them back.
                String temp = title;
                title = description;
                description = temp;
                firstBtnText = "앱에서 보기";
                break;
            case "fd_work_detail":
            case "pd_work_detail":
            case "fd_interview":
                firstBtnText = "앱에서 보기";
                break;
            case "request":
                firstBtnText = "의뢰서 확인하기";
                break;
            case "pd_channel":
                firstBtnText = "채널 방문하기";
                break;
            case "pd_story_detail":
                break;
        }
        
        // Build flags add a suffix to the button label, with QA taking precedence over DEV.
        if (Data.IS_QA) firstBtnText += " [QA]";
        else if (Data.IS_DEV) firstBtnText += " [DEV]";
        
        // Params take the form share_type=X&idx=Y, then &key=value for each idxMap entry in the
        // map's iteration order. The values are not URL-encoded. Example: shareType pd_channel
        // with map {ch=7} gives share_type=pd_channel&idx=Y&ch=7.
        String params = "share_type=" + shareType + "&idx=" + idx;
        
        if (idxMap != null) {
            Iterator it = idxMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                params += "&" + key + "=" + idxMap.get(key);
            }
        }
        
        Common.log(TAG, "카카오 공유 shareType : " + shareType + ", paramStr : " + params);
        if (!shareType.equals("pd_story_detail")) {
            // Both the content link and the single button point to shortLink on the web and to the
            // same execution params in the app.
            FeedTemplate feedTemplate = FeedTemplate
                    .newBuilder(ContentObject.newBuilder(title,
                            imageUrl,
                            LinkObject.newBuilder()
                                    .setMobileWebUrl(shortLink)
                                    .setWebUrl(shortLink)
                                    .setAndroidExecutionParams(params)
                                    .setIosExecutionParams(params)

                                    .build())
                            .setDescrption(description).build())
                    .addButton(new ButtonObject(firstBtnText, LinkObject.newBuilder()
                            .setAndroidExecutionParams(params)
                            .setIosExecutionParams(params)
                            .setMobileWebUrl(shortLink)
                            .setWebUrl(shortLink)
                            .build()))
                    .build();
            // Results are only logged; a failed send shows the user nothing.
            KakaoLinkService.getInstance().sendDefault(getContext(), feedTemplate, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult)
                {
                    Common.log(TAG, "kakao share 실패 : " + errorResult.getErrorMessage());
                }
                
                @Override
                public void onSuccess(KakaoLinkResponse result)
                {
                    Common.log(TAG, "kakao share 성공!!");
                }
            });
        }
        else {
            // story shares use a custom message template
            String templateId = Data.IS_QA ? "16545" : Data.IS_COMMERCIAL ? "16718" : "16543";
            Map<String,String> templateArgs = new HashMap<String,String>();
            
            templateArgs.put("title",title); //포스팅 제목
            // The counts are joined to an empty string so that the map holds Strings.
            templateArgs.put("like_cnt","" + like_cnt); //좋아요 수
            templateArgs.put("profileURL",profileURL); //유저 프로파일 URL
            // The template gets only what remains of the link after its fixed dynamic-link host
            // prefix is removed.
            templateArgs.put("url",shortLink.replace("https://dynamic-links.example/",""));
            templateArgs.put("comment_cnt","" + comment_cnt); //댓글 수
            templateArgs.put("user_nm",user_nm); //유저 아이디
            templateArgs.put("description",description); //글 상세 본문 한줄
            templateArgs.put("button_txt","앱에서 보기");
            templateArgs.put("imageURL",imageUrl); //이미지 1
            templateArgs.put("imageURL2",imageUrl2); //이미지 2
            templateArgs.put("imageURL3",imageUrl3); //이미지 3
            templateArgs.put("A_E",Data.AND_PACKAGE_NAME); //안드로이드 딥링크
            templateArgs.put("A_M","market://details?id=" + Data.AND_PACKAGE_NAME); //안드로이드 다운로드 링크
            templateArgs.put("I_E","YOUR_APP_STORE_ID");  //ios딥링크
            templateArgs.put("I_M","itms-apps://itunes.apple.com/kr/app/apple-store/YOUR_APP_STORE_ID"); //ios다운로드 링크
            // The same launch params as the feed path are passed as one template argument.
            templateArgs.put("params",params);
            
            // Empty server callback arguments: the send requests no extra values.
            Map<String,String> serverCallbackArgs = new HashMap<String, String>();
            
            Common.log(TAG,"kakao share data 정보 : " + templateArgs.toString());
            KakaoLinkService.getInstance().sendCustom(getContext(), templateId, templateArgs, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult)
                {
                    Common.log(TAG, "kakao share 실패 : " + errorResult.getErrorMessage());
                }
                
                @Override
                public void onSuccess(KakaoLinkResponse result)
                {
                    Common.log(TAG, "kakao share 성공!!");
                }
            });
        }
    }
    
    
    /**
     * Location card for fd_station; it needs address from the seven-argument init and uses
     * descriptionMessage rather than description as its body.
     */
    private void locationKakao()
    {
        firstBtnText = "정보 보기";
        secondBtnText = "위치 보기";
        // Rewrites the stored guide text so later reads see spaces instead of newlines.
        guideMessage = guideMessage.replace("\n", " ");
        
        Common.log(TAG, "카카오 공유 shareType : " + shareType);
        
        // Built the same way as in defaultKakao: share_type, idx, then each idxMap entry.
        String params = "share_type=" + shareType + "&idx=" + idx;
        
        if (idxMap != null) {
            Iterator it = idxMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                params += "&" + key + "=" + idxMap.get(key);
            }
        }
        
        LocationTemplate locationTemplate = LocationTemplate.newBuilder(address, ContentObject.newBuilder(title, imageUrl,
                LinkObject.newBuilder()
                        .setWebUrl(shortLink)
                        .setMobileWebUrl(shortLink)
                        .setAndroidExecutionParams(params)
                        .setIosExecutionParams(params)
                        .build())
                .setDescrption(descriptionMessage).build())
                .addButton(new ButtonObject(firstBtnText, LinkObject.newBuilder()
                        .setAndroidExecutionParams(params)
                        .setIosExecutionParams(params)
                        .setMobileWebUrl(shortLink)
                        .setWebUrl(shortLink)
                        .build()))
                .setAddressTitle(title)
                .build();
        
        KakaoLinkService.getInstance().sendDefault(getContext(), locationTemplate, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult)
            {
                Common.log(TAG, "kakao share 실패 : " + errorResult.getErrorMessage());
            }
            
            @Override
            public void onSuccess(KakaoLinkResponse result)
            {
                Common.log(TAG, "kakao share 성공!!");
            }
        });
    }
    
    
    /**
     * Builds the post text, then opens the Band composer if the app is installed, or its store
     * page if not.
     */
    private void defaultBand()
    {
        
        String shareContent = "";
        
        // DEV is checked before QA, as in the clipboard path.
        if (Data.IS_DEV) shareContent += "DEV";
        else if (Data.IS_QA) shareContent += "QA ";
        
        switch (shareType) {
            case "fd_shop_detail":
                shareContent += "[공사피디]\n" + guideMessage + descriptionMessage + "\n";
                break;
            case "pd_shop_detail":
                shareContent += "[공사피디]\n" + descriptionMessage + guideMessage + "\n";
                break;
            case "fd_work_detail":
                shareContent += "[공사피디]\n" + guideMessage + descriptionMessage + "\n\n";
                break;
            case "pd_work_detail":
                shareContent += "[공사피디]\n" + guideMessage.replace("\n", "") + descriptionMessage + " 작업\n";
                break;
            case "fd_interview":
                shareContent += "[공사피디]\n" + descriptionMessage + guideMessage + "\n";
                break;
            case "pd_channel":
                shareContent += "공사피디가\n이 파트너를 추천해요!\n\n" + guideMessage + "\n";
                break;  
            case "pd_story_detail":
                shareContent += "[공사피디]\n" + user_nm + "의 스토리" + "\n";
                break;
            case "request":
            case "fd_station":
                // request and fd_station share the same form as the clipboard path: the guide text
                // followed by the headline.
                shareContent += guideMessage + descriptionMessage;
                break;
        }
        
        shareContent += "\n" + shortLink;
        
        String packageName = "com.nhn.android.band";
        
        // getLaunchIntentForPackage returns null when the package has no launchable activity on
        // this device; that case is treated as not installed.
        if (getContext().getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            getContext().startActivity(intent);
        }
        else {
            
            try {
                Intent intent;
                // Only the text is URL-encoded (spaces become '+'); shortLink goes into the route
                // value as it is.
                String bandUrl = "bandapp://create/post?text=" + URLEncoder.encode(shareContent, "UTF-8") + "&route=" + shortLink;
                Uri uri = Uri.parse(bandUrl);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
