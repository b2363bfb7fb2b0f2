// Stand-in for the Fabric SDK: base of the kits that Fabric.with starts. A kit here does nothing
// but name itself.
package io.fabric.sdk.android;

public abstract class Kit {

    /** A short name for the kit, used in log lines. */
    public String getIdentifier() {
        return getClass().getName();
    }
}
