// Stand-in for Firebase Dynamic Links (the hosted service is shut down). Links are made locally:
// a "short" link is the builder's domain with the deep link as its "link" query parameter, and
// getDynamicLink reads that parameter (or, failing it, the whole URI) back from an intent's data.
// Results come as already-completed Tasks from play-services-tasks.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    /** Query parameter of a short link that carries the deep link. */
    static final String LINK_PARAMETER = "link";

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * The link carried by the intent's data: the "link" query parameter of a link built here, or
     * the data URI itself. A null intent or null data gives a null result, as when no link was
     * received.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri link = data;
        if (data.isHierarchical()) {
            String carried = data.getQueryParameter(LINK_PARAMETER);
            if (carried != null && carried.length() > 0) {
                link = Uri.parse(carried);
            }
        }
        return Tasks.forResult(new PendingDynamicLinkData(link));
    }
}
