// Stand-in for the Kakao SDK v1: the unchecked exception the SDK services throw when a request
// cannot be carried out (e.g. no app can open the page).
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }

    public KakaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
