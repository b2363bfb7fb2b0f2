// Stand-in for the Fabric SDK: Fabric.with keeps the kits it is given and logs them with
// android.util.Log. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    /** Starts the given kits once per process; later calls add kits not yet kept. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        if (kits != null) {
            for (Kit kit : kits) {
                if (kit != null && !singleton.hasKitOfClass(kit.getClass())) {
                    singleton.kits.add(kit);
                    Log.i(TAG, "kit kept: " + kit.getIdentifier());
                }
            }
        }
        return singleton;
    }

    private boolean hasKitOfClass(Class<? extends Kit> kitClass) {
        for (Kit kit : kits) {
            if (kit.getClass() == kitClass) {
                return true;
            }
        }
        return false;
    }
}
