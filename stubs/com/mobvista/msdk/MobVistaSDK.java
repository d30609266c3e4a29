// Stand-in for the MobVista SDK entry point (the vendor SDK is not on Maven Central); only what the app calls.
// There is no ad network here, so a preload fetches nothing.
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {
    public void preload(Map<String, Object> properties) {
    }
}
