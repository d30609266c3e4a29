// Stand-in for MobVista's offer wall handler (the vendor SDK is not on Maven Central); only what the app calls.
// There is no ad network here: startWall() fails with an IllegalStateException instead of opening the wall.
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    private final Map<String, Object> properties;

    public MvWallHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void startWall() {
        throw new IllegalStateException("No network: offer wall " + properties.get("unit_id") + " can not load");
    }
}
