package com.sybevo.dev.gongsapd.network;

//	000-001	회원만 가입폰번호	회원
//	000-002	회원가입/최고관리자 없음        회원
//	000-003	DB처리 중 오류발생        시스템
//	00005	rest API처리 중 오류발생        시스템
//	00006	Rest API input된 값 없음.        시스템
//	00007	DB상 해당 데이터가 없음        시스템
//	00008	SMS서버처리 오류        시스템
//	00010	회원탈퇴 회원        시스템
//	00011	Req 데이터 형식 오류 (Query에서 오류)        시스템
//	00012	푸쉬 조회 없음        시스템
//	00013	인증번호 불일치        회원
//	00014	알 수 없는 오류        시스템
//	00015	인증, 필수항목 없음        시스템
//	00100	잘못된 세션        시스템
public class RespCode {
	/**
	 * Codes are five-character strings compared as text, so the leading zeros are part of the
	 * value: "00005" matches, "5" does not. The set is not contiguous: 00016 and 00017 are absent,
	 * and 00100 comes before 00019.
	 */
	public static final String RESP_SUCCESS 			= "00000";
	public static final String RESP_EXIST_USER 			= "00001";
	public static final String RESP_NOT_EXIST_USER 		= "00002";
	public static final String RESP_ERROR_DB_PROCESSING = "00003";
	public static final String RESP_NOT_MATCH_PHONE_NUM = "00004";
	public static final String RESP_ERROR_PROCESSING_REST_API = "00005";
	public static final String RESP_ERROR_INPUT_REST_API= "00006";
	public static final String RESP_ERROR_NOT_EXIST_DB_DATA = "00007";
	public static final String RESP_ERROR_SMS_SERVER = "00008";
	public static final String RESP_ERROR_MEMBER_DORMANCY = "00009";
	public static final String RESP_ERROR_MEMBER_SECESSION = "00010";
	public static final String RESP_ERROR_DB_REQ_QUERY = "00011";
	public static final String RESP_PUSH_NOT_EXIST_USER = "00012";
	public static final String RESP_NUMBER_DOESNT_MATCH = "00013";
	public static final String RESP_ERROR_UNKNOWN = "00014";
	public static final String RESP_ERROR_AUTH = "00015";
	public static final String RESP_AUTH_CANCELED = "00018";
	public static final String RESP_WRONG_SESSION = "00100";
	public static final String RESP_UNREGISTERED_BYSERVER_MEMBER = "00019";
}
