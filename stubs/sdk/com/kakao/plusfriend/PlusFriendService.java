// Stand-in for the Kakao SDK v1: opens a Kakao channel (plus friend) page by an ACTION_VIEW
// intent to the channel's public URL, built from its id.
package com.kakao.plusfriend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.util.exception.KakaoException;

public class PlusFriendService {

    private static final String CHANNEL_URL = "https://pf.kakao.com/";

    private static PlusFriendService instance;

    private PlusFriendService() {
    }

    public static synchronized PlusFriendService getInstance() {
        if (instance == null) {
            instance = new PlusFriendService();
        }
        return instance;
    }

    /**
     * Opens the page for adding the channel as a friend. Throws KakaoException when the id is
     * empty or no app can open the page.
     */
    public void addFriend(Context context, String plusFriendId) throws KakaoException {
        if (plusFriendId == null || plusFriendId.length() == 0) {
            throw new KakaoException("plus friend id is empty");
        }
        Uri uri = Uri.parse(CHANNEL_URL).buildUpon()
                .appendPath(plusFriendId)
                .appendPath("friend")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new KakaoException("no activity can open " + uri);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new KakaoException("no activity can open " + uri, e);
        }
    }
}
