// Stand-in for the Crashlytics SDK: a Fabric kit that reports nothing; it only exists so that
// Fabric.with(context, new Crashlytics()) runs.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    @Override
    public String getIdentifier() {
        return "crashlytics";
    }
}
