// Stand-in for Firebase Dynamic Links: the result of DynamicLink.Builder.buildShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    /** The link to share. Opening it hands the app the builder's deep link. */
    Uri getShortLink();

    /** The same link marked for a preview page (query parameter preview=1). */
    Uri getPreviewLink();
}
