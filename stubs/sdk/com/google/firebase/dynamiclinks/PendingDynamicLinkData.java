// Stand-in for Firebase Dynamic Links: the link an incoming intent carried, as returned by
// FirebaseDynamicLinks.getDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link the app was opened with. */
    public Uri getLink() {
        return link;
    }
}
