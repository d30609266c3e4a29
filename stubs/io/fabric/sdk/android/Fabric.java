package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash-reporting host, which no registry serves: it starts no kit and
 * sends nothing anywhere.
 */
public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
