// Stand-in for Fabric: starts the Crashlytics kit it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    /**
     * Only records the disabled flag and logs, while real Fabric initializes its kits.
     */
    public static void with(Context context, Crashlytics kit) {
        Crashlytics.disabled = kit.core != null && kit.core.disabled;
        Log.i("Fabric", "Crashlytics started for " + context.getPackageName() + (Crashlytics.disabled ? ", disabled" : ""));
    }
}
