package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry serves: a kit that reports nothing.
 */
public class Crashlytics extends Kit {
}
