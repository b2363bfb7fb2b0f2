/*
 * Describes the app's backend REST calls for Retrofit, which builds the implementation when
 * NetworkManager.createApi passes this interface to retrofit.create. Each method is one POST to a
 * path relative to the configured base URL. Input travels as a caller-built Gson JsonObject body,
 * or for the category lookups as URL path segments, and the Gson converter parses the JSON reply
 * into the declared result class. Every method returns an unexecuted Call, so nothing is sent
 * until the caller runs execute() or enqueue(), and a Call runs only once unless cloned.
 */
package com.sybevo.dev.gongsapd.network;

import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.common.FileCRUDResult;
import com.sybevo.dev.gongsapd.result.common.ImageDownloadResult;
import com.sybevo.dev.gongsapd.result.common.MasterAreaResult;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;
import com.sybevo.dev.gongsapd.result.common.VersionCheckResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationCommentListResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationCommentWriteResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationDetailResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationWriteResult;
import com.sybevo.dev.gongsapd.result.fd.CommentResult;
import com.sybevo.dev.gongsapd.result.fd.CommentWriteResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationImageResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationRoomResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationWriteResult;
import com.sybevo.dev.gongsapd.result.fd.FdRequestImageResult;
import com.sybevo.dev.gongsapd.result.fd.FdRequestResult;
import com.sybevo.dev.gongsapd.result.fd.FollowerResult;
import com.sybevo.dev.gongsapd.result.fd.KeywordResult;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectResult;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectWriteResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkTodayDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkTodayResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkWriteResult;
import com.sybevo.dev.gongsapd.result.fd.shop.FdShopWriteResult;
import com.sybevo.dev.gongsapd.result.fd.shop.ShopDetailResult;
import com.sybevo.dev.gongsapd.result.fd.shop.ShopResult;
import com.sybevo.dev.gongsapd.result.fd.station.FdStationDetailResult;
import com.sybevo.dev.gongsapd.result.fd.station.FdStationInformationResult;
import com.sybevo.dev.gongsapd.result.fd.station.FdStationResult;
import com.sybevo.dev.gongsapd.result.feed.FeedListResult;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.result.login.RegisterDefaultInfoResult;
import com.sybevo.dev.gongsapd.result.login.RegisterDetailInfoResult;
import com.sybevo.dev.gongsapd.result.login.RegisterMemberTypeInfoResult;
import com.sybevo.dev.gongsapd.result.login.RegisterUserInfoResult;
import com.sybevo.dev.gongsapd.result.login.RegisterUserResult;
import com.sybevo.dev.gongsapd.result.login.ReqCheckExistUserResult;
import com.sybevo.dev.gongsapd.result.login.ReqRegisterNewPassResult;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.result.login.RequestPartnershipUserResult;
import com.sybevo.dev.gongsapd.result.login.RequestUserCertifyResult;
import com.sybevo.dev.gongsapd.result.login.SmsAuthResult;
import com.sybevo.dev.gongsapd.result.login.SmsSendResult;
import com.sybevo.dev.gongsapd.result.login.UserInfoResult;
import com.sybevo.dev.gongsapd.result.more.PolicyListResult;
import com.sybevo.dev.gongsapd.result.mypage.DefaultInfoResult;
import com.sybevo.dev.gongsapd.result.mypage.DetailInfoResult;
import com.sybevo.dev.gongsapd.result.mypage.FcmListResult;
import com.sybevo.dev.gongsapd.result.mypage.NoticeListResult;
import com.sybevo.dev.gongsapd.result.mypage.PushSettingResult;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * All methods here are POST with the same fixed JSON Content-Type header, including the three that
 * take no parameters; a non-2xx status does not throw but shows up as Response.isSuccessful()
 * returning false with a null body().
 */
public interface IRequestRestApi {

	/*--------------------------------------------------------
	 * 로그인 및 회원가입 API
	 *-------------------------------------------------------*/
	@POST("Cm_BizCateCodeInfo_List/{Biz_Cate_Type_Cd}")
	@Headers("Content-Type: application/json")
	Call<InfoListResult> requestInfoList1Depth(@Path("Biz_Cate_Type_Cd") String bizCateType);

	@POST("Cm_BizCateCodeInfo_List/{Biz_Cate_Type_Cd}/{LCate_Cd}")
	@Headers("Content-Type: application/json")
	Call<InfoListResult> requestInfoList2Depth(
			@Path("Biz_Cate_Type_Cd") String bizCateType,
			@Path("LCate_Cd") String lCateCd);

	/**
	 * Third level of the same lookup; the three InfoList methods differ only in how many category
	 * codes are appended, and all of them parse into InfoListResult.
	 */
	@POST("Cm_BizCateCodeInfo_List/{Biz_Cate_Type_Cd}/{LCate_Cd}/{MCate_Cd}")
	@Headers("Content-Type: application/json")
	Call<InfoListResult> requestInfoList3Depth(
			@Path("Biz_Cate_Type_Cd") String bizCateType,
			@Path("LCate_Cd") String lCateCd,
			@Path("MCate_Cd") String mCateCd);

	/**
	 * This contract fixes no body keys; whatever fields the caller puts in the JsonObject are sent
	 * as they are, so they must match what the server expects on this path.
	 */
	@POST("Set_comm_sms_sender")
	@Headers("Content-Type: application/json")
	Call<SmsSendResult> requestSendSms(@Body JsonObject jsonObject);
	
	/**
	 * Gson fills ReqRegisterNewPassResult from the reply by field name, leaves fields missing from
	 * the JSON at their Java defaults and ignores extra ones.
	 */
	@POST("Member_password_find")
	@Headers("Content-Type: application/json")
	Call<ReqRegisterNewPassResult> requestRegisterNewPass(@Body JsonObject jsonObject);

	/**
	 * Uses a different path and result type from requestSendSms, so sending a code and checking it
	 * are two independent Calls.
	 */
	@POST("Set_comm_sms_auth")
	@Headers("Content-Type: application/json")
	Call<SmsAuthResult> requestSmsAuthNum(@Body JsonObject jsonObject);

	@POST("Set_Member_overlap_ck")
	@Headers("Content-Type: application/json")
	Call<ReqCheckExistUserResult> requestCheckAlreadyExistUser(@Body JsonObject jsonObejct);
	
	/**
	 * Has no parameters, so this POST carries no JSON payload at all.
	 */
	@POST("Get_comm_terms_list")
	@Headers("Content-Type: application/json")
	Call<PolicyListResult> requestPolicyList();
	
	/**
	 * Posts to Set_register, separate from registerUserInfo and the SET_Full_Add_info steps below,
	 * and each of these has its own result class.
	 */
	@POST("Set_register")
	@Headers("Content-Type: application/json")
	Call<RegisterUserResult> requestRegisterUser(@Body JsonObject jsonObject);

	/**
	 * requestLogin, requestLoginInfo and requestLogout all parse into RequestLoginResult, so that
	 * one class has to hold the fields of all three replies.
	 */
	@POST("SET_Member_Login")
	@Headers("Content-Type: application/json")
	Call<RequestLoginResult> requestLogin(@Body JsonObject jsonObject);

	@POST("User_BizInfo_SelectForAuth")
	@Headers("Content-Type: application/json")
	Call<RequestLoginResult> requestLoginInfo(@Body JsonObject jsonObject);
	
	@POST("GET_User_version_check")
	@Headers("Content-Type: application/json")
	Call<VersionCheckResult> requestUpdateVersion(@Body JsonObject jsonObject);
	
	@POST("SET_Member_logout")
	@Headers("Content-Type: application/json")
	Call<RequestLoginResult> requestLogout(@Body JsonObject jsonObject);

	/**
	 * Shares the Member_update_step1 path with registerUpdateDefaultInfo; on the wire, only the
	 * JsonObject contents tell the two calls apart.
	 */
	@POST("Member_update_step1")
	@Headers("Content-Type: application/json")
	Call<CommonResult> requestChangePsw(@Body JsonObject jsonObject);

	@POST("Additional_info_select")
	@Headers("Content-Type: application/json")
	Call<DetailInfoResult> requestDetailedInfo(@Body JsonObject jsonObject);

	/**
	 * Reads into DefaultInfoResult from the mypage package, while the saving calls further down
	 * use the Register*Info classes from the login package.
	 */
	@POST("custom_master_info_view")
	@Headers("Content-Type: application/json")
	Call<DefaultInfoResult> requestDefaultInfo(@Body JsonObject jsonObject);

	@POST("comm_Qna_List_select")
	@Headers("Content-Type: application/json")
	Call<NoticeListResult> requestNoticeList(@Body JsonObject jsonObject);

	/**
	 * Reads the push settings; the matching write is registerPushSetting on custom_config_update,
	 * which gets back only a CommonResult.
	 */
	@POST("custom_config")
	@Headers("Content-Type: application/json")
	Call<PushSettingResult> requestPushSetting(@Body JsonObject jsonObject);

	/**
	 * Deletion returns only CommonResult, while the upload call requestRegisterImageFile returns
	 * FileCRUDResult.
	 */
	@POST("File_image_del")
	@Headers("Content-Type: application/json")
	Call<CommonResult> requestRemoveImage(@Body JsonObject jsonObject);


	/**
	 * The only input is a JsonObject, so the image data travels inside the JSON body rather than
	 * as multipart, and the whole payload is built in memory before the POST.
	 */
	@POST("File_image_Base64")
	@Headers("Content-Type: application/json")
	Call<FileCRUDResult> requestRegisterImageFile(@Body JsonObject jsonObject);

	/**
	 * Step1 and step2 of the additional info are separate Calls with separate result types;
	 * nothing in this interface makes the caller send them in order.
	 */
	@POST("SET_Full_Add_info_step1")
	@Headers("Content-Type: application/json")
	Call<RegisterDefaultInfoResult> requestRegisterDefaultInfo(@Body JsonObject jsonObject);

	@POST("SET_Full_Add_info_step2")
	@Headers("Content-Type: application/json")
	Call<RegisterDetailInfoResult> requestRegisterDetailInfo(@Body JsonObject jsonObject);

	/**
	 * Member type goes to its own insert path, separate from registerMembershipType, which returns
	 * only CommonResult.
	 */
	@POST("SET_Member_type_Info_insert")
	@Headers("Content-Type: application/json")
	Call<RegisterMemberTypeInfoResult> requestRegisterMemeberType(@Body JsonObject jsonObject);

	/**
	 * Write counterpart to the reads on the User_BizInfo_Select paths, requestUserInfo and
	 * requestLoginInfo.
	 */
	@POST("User_BizInfo_Insert")
	@Headers("Content-Type: application/json")
	Call<RegisterUserInfoResult> registerUserInfo(@Body JsonObject jsonObject);

	/**
	 * Same path, parameter and CommonResult type as requestChangePsw, so the two methods differ
	 * only in their names.
	 */
	@POST("Member_update_step1")
	@Headers("Content-Type: application/json")
	Call<CommonResult> registerUpdateDefaultInfo(@Body JsonObject jsonObject);

	@POST("custom_Serivce_class")
	@Headers("Content-Type: application/json")
	Call<CommonResult> registerMembershipType(@Body JsonObject jsonObject);

	@POST("custom_config_update")
	@Headers("Content-Type: application/json")
	Call<CommonResult> registerPushSetting(@Body JsonObject jsonObject);

	/**
	 * Activity logging has no dedicated result type; the reply is read into CommonResult.
	 */
	@POST("User_ActiveLogInfo_Insert")
	@Headers("Content-Type: application/json")
	Call<CommonResult> registerUserActivity(@Body JsonObject jsonObject);

	@POST("Get_comm_area_list")
	@Headers("Content-Type: application/json")
	Call<SubAreaResult> requestSubArea(@Body JsonObject jsonObject);
	
	/**
	 * Takes no input, unlike requestSubArea, whose JsonObject body is the only thing that can
	 * narrow the area list it returns.
	 */
	@POST("comm_area_master_list")
	@Headers("Content-Type: application/json")
	Call<MasterAreaResult> requestMasterArea();

	/**
	 * The unread count comes back in the shared CommonResult rather than a dedicated type, so
	 * whatever field carries it lives on that common class.
	 */
	@POST("FCMcustom_no_read_cnt")
	@Headers("Content-Type: application/json")
	Call<CommonResult> requestUnreadPushCount(@Body JsonObject jsonObject);

	@POST("Member_FCM_list")
	@Headers("Content-Type: application/json")
	Call<FcmListResult> requestPushList(@Body JsonObject jsonObject);

	/**
	 * Gson parses ImageDownloadResult, so any file data arrives inside the JSON reply rather than
	 * as a raw byte stream.
	 */
	@POST("GET_comm_users_file_download_select")
	@Headers("Content-Type: application/json")
	Call<ImageDownloadResult> requestImages(@Body JsonObject jsonObject);

	/**
	 * Project master list, detail list and single detail view use three paths with three result
	 * classes: ProjectResult, ProjectDetailResult and WorkDetailResult.
	 */
	@POST("GET_comm_Project_datail_mgr_List")
	@Headers("Content-Type: application/json")
	Call<ProjectDetailResult> requestFdProjectDetailList(@Body JsonObject jsonObject);

	@POST("GET_comm_Project_datail_mgr_View")
	@Headers("Content-Type: application/json")
	Call<WorkDetailResult> requestFdWorkDetail(@Body JsonObject jsonObject);

	@POST("GET_comm_Project_master_mgr_List")
	@Headers("Content-Type: application/json")
	Call<ProjectResult> requestFdProjectList(@Body JsonObject jsonObject);

	/**
	 * The product list and the single product view parse into ShopResult and ShopDetailResult.
	 */
	@POST("GET_comm_Product_list")
	@Headers("Content-Type: application/json")
	Call<ShopResult> requestFdShopList(@Body JsonObject jsonObject);

	@POST("GET_comm_Product_detail_view")
	@Headers("Content-Type: application/json")
	Call<ShopDetailResult> requestFdShopDetailInfo(@Body JsonObject jsonObject);

	/**
	 * Image upload paths differ by feature: community and registerFdWorkTodayImages uploads return
	 * FdRequestImageResult, message and product images return CommunicationImageResult, and the
	 * general upload returns FileCRUDResult.
	 */
	@POST("Fd_file_image_Base64")
	@Headers("Content-Type: application/json")
	Call<FdRequestImageResult> registerFdAllCommunicationImages(@Body JsonObject jsonObject);

	/**
	 * Posting a community entry and uploading its images through registerFdAllCommunicationImages
	 * are two separate requests, and nothing here ties one to the other.
	 */
	@POST("SET_FD_ChannelCommunity_Info_Insert")
	@Headers("Content-Type: application/json")
	Call<AllCommunicationWriteResult> registerFdAllCommunication(@Body JsonObject jsonObject);

	/**
	 * The read-state update returns only CommonResult; a count already fetched by
	 * requestUnreadPushCount does not change because of this call.
	 */
	@POST("FCMcustom_read_update")
	@Headers("Content-Type: application/json")
	Call<CommonResult> updateReadState(@Body JsonObject jsonObject);

	/**
	 * The three project detail inserts here each post to their own path and get their own result
	 * type: WorkTodayDetailResult, WorkTodayResult and WorkWriteResult.
	 */
	@POST("SET_comm_Project_detail_item_insert")
	@Headers("Content-Type: application/json")
	Call<WorkTodayDetailResult> registerFdDetailWorkToday(@Body JsonObject jsonObject);

	@POST("SET_comm_Project_detail_work_content_insert")
	@Headers("Content-Type: application/json")
	Call<WorkTodayResult> registerFdWorkToday(@Body JsonObject jsonObject);

	@POST("SET_comm_Project_datail_mgr_insert")
	@Headers("Content-Type: application/json")
	Call<WorkWriteResult> registerFdWork(@Body JsonObject jsonObject);

	@POST("project_dtl_file_image_Base64")
	@Headers("Content-Type: application/json")
	Call<FdRequestImageResult> registerFdWorkTodayImages(@Body JsonObject jsonObject);

	/**
	 * Project master insert, the write side of requestFdProjectList; its reply is
	 * ProjectWriteResult.
	 */
	@POST("SET_comm_Project_master_mgr_insert")
	@Headers("Content-Type: application/json")
	Call<ProjectWriteResult> registerProject(@Body JsonObject jsonObject);

	@POST("User_BizInfo_Select")
	@Headers("Content-Type: application/json")
	Call<UserInfoResult> requestUserInfo(@Body JsonObject jsonObject);

	/**
	 * Following state is written here and read back as a list through requestFollowerList; the
	 * write returns only CommonResult.
	 */
	@POST("SET_comm_channel_follow_inup")
	@Headers("Content-Type: application/json")
	Call<CommonResult> registerFollowingState(@Body JsonObject jsonObject);


	@POST("GET_comm_channel_follow_list")
	@Headers("Content-Type: application/json")
	Call<FollowerResult> requestFollowerList(@Body JsonObject jsonObject);

	/**
	 * Returns only CommonResult, like the other update-style calls in this interface.
	 */
	@POST("custom_secession_update")
	@Headers("Content-Type: application/json")
	Call<CommonResult> requestUnregister(@Body JsonObject jsonObject);


	// 피드 영역
	@POST("PD_my_request_master_list")
	@Headers("Content-Type: application/json")
	Call<FeedListResult> requestMyRequestedList(@Body JsonObject jsonObject);

	/**
	 * Shares FeedListResult with requestMyRequestedList just above, so one class must fit both
	 * feed replies.
	 */
	@POST("PD_my_Estimate_master_list")
	@Headers("Content-Type: application/json")
	Call<FeedListResult> requestMyRespondedList(@Body JsonObject jsonObject);

	/*-------------------------------------------------------
	* 제휴문의 요청
	*-------------------------------------------------------*/

	@POST("Cu_ContractUsInfo_Insert")
    @Headers("Content-Type: application/json")
    Call<RequestPartnershipUserResult> registerPartnershipMember(@Body JsonObject jsonObject);


	/*-------------------------------------------------------
	* 사용자 인증
	*-------------------------------------------------------*/

	@POST("Set_UserCertify")
    @Headers("Content-Type: application/json")
    Call<RequestUserCertifyResult> registerUserCertify(@Body JsonObject jsonObject);

	/*-------------------------------------------------------
	 * 첫통신
	 *-------------------------------------------------------*/


	@POST("SET_comm_FD_request_master_inupdate")
	@Headers("Content-Type: application/json")
	Call<FdRequestResult> registerFdRequest(@Body JsonObject jsonObject);

	/**
	 * GPS data is posted separately from registerFdRequest, and only a CommonResult comes back.
	 */
	@POST("SET_comm_FD_request_GPS_insert")
	@Headers("Content-Type: application/json")
	Call<CommonResult> registerFdRequestGps(@Body JsonObject jsonObject);
	/*-------------------------------------------------------
	 * MyPage > 첫통신
	 *-------------------------------------------------------*/

	@POST("GET_FD_Distributor_mgr_List")
	@Headers("Content-Type: application/json")
	Call<FdStationResult> requestFdStationList(@Body JsonObject jsonObject);

	/**
	 * The station list, information view and detail view parse into FdStationResult,
	 * FdStationInformationResult and FdStationDetailResult.
	 */
	@POST("GET_FD_Distributor_mgr_Info_View")
	@Headers("Content-Type: application/json")
	Call<FdStationInformationResult> requestFdStationInformation(@Body JsonObject jsonObject);

	@POST("GET_FD_Distributor_mgr_Detail_View")
	@Headers("Content-Type: application/json")
	Call<FdStationDetailResult> requestFdStationDetail(@Body JsonObject jsonObject);

	/*-------------------------------------------------------
	 * MyPage
	 *-------------------------------------------------------*/

	@POST("GET_FD_ChannelCommunity_Info_List")
	@Headers("Content-Type: application/json")
	Call<AllCommunicationResult> requestFdAllCommunicationList(@Body JsonObject jsonObject);

	/**
	 * Detail view of one community entry; its comments are fetched separately through
	 * requestCommunicationCommentList.
	 */
	@POST("GET_FD_ChannelCommunity_Info_View")
	@Headers("Content-Type: application/json")
	Call<AllCommunicationDetailResult> requestAllCommunicationDetail(@Body JsonObject jsonObject);

	@POST("GET_FD_ChannelCommunity_Comment_List")
	@Headers("Content-Type: application/json")
	Call<AllCommunicationCommentListResult> requestCommunicationCommentList(@Body JsonObject jsonObject);

	/**
	 * Comment insert for community entries, distinct from registerFdComment, which posts product
	 * comments to a different path.
	 */
	@POST("SET_FD_ChannelCommunity_Comment_Insert")
	@Headers("Content-Type: application/json")
	Call<AllCommunicationCommentWriteResult> registerCommunicationComment(@Body JsonObject jsonObject);

	// 채팅
	@POST("GET_comm_Product_Message_list")
	@Headers("Content-Type: application/json")
	Call<CommunicationRoomResult> requestRoomList(@Body JsonObject jsonObject);

	/**
	 * The room list and the messages of one room are separate Calls: requestRoomList returns
	 * CommunicationRoomResult and this one returns CommunicationResult.
	 */
	@POST("GET_comm_Product_Message_detail")
	@Headers("Content-Type: application/json")
	Call<CommunicationResult> requestCommunicationList(@Body JsonObject jsonObject);

	@POST("Message_file_image_Base64")
	@Headers("Content-Type: application/json")
	Call<CommunicationImageResult> registerFdCommunicationImage(@Body JsonObject jsonObject);

	/**
	 * Message text and message images are sent by separate Calls, this one and
	 * registerFdCommunicationImage.
	 */
	@POST("SET_comm_Product_Message_insert")
	@Headers("Content-Type: application/json")
	Call<CommunicationWriteResult> registerFdCommunication(@Body JsonObject jsonObject);

	/**
	 * Same path as requestPolicyList with a fixed segment 1 appended and no body; both parse into
	 * PolicyListResult.
	 */
	@POST("Get_comm_terms_list/1")
	@Headers("Content-Type: application/json")
	Call<PolicyListResult> requestFdPolicyList();

	@POST("Get_comm_product_comment_list")
	@Headers("Content-Type: application/json")
	Call<CommentResult> requestFdCommentsList(@Body JsonObject jsonObject);

	/**
	 * Product comment write; its list counterpart requestFdCommentsList reads from a separate path
	 * into CommentResult.
	 */
	@POST("SET_comm_product_comment_inup")
	@Headers("Content-Type: application/json")
	Call<CommentWriteResult> registerFdComment(@Body JsonObject jsonObject);

	@POST("GET_comm_Product_Keyword_list")
	@Headers("Content-Type: application/json")
	Call<KeywordResult> requestFdKeywordsList(@Body JsonObject jsonObject);

	/**
	 * Product insert returns FdShopWriteResult; product images go through registerFdShopImage as a
	 * separate request.
	 */
	@POST("comm_Product_in")
	@Headers("Content-Type: application/json")
	Call<FdShopWriteResult> registerFdShop(@Body JsonObject jsonObject);

	@POST("product_file_image_Base64")
	@Headers("Content-Type: application/json")
	Call<CommunicationImageResult> registerFdShopImage(@Body JsonObject jsonObject);

	/**
	 * A like status change returns only CommonResult, and no shop data comes back with it.
	 */
	@POST("SET_comm_Product_like_inup")
	@Headers("Content-Type: application/json")
	Call<CommonResult> requestShopLikeStatus(@Body JsonObject jsonObject);
}
