// Stand-in for the Kakao SDK v1: the success result of a KakaoLink send. It records the JSON
// message that was handed to KakaoTalk.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {

    private final String messageJson;

    KakaoLinkResponse(String messageJson) {
        this.messageJson = messageJson;
    }

    @Override
    public String toString() {
        return "KakaoLinkResponse{" + messageJson + "}";
    }
}
