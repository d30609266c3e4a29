/*
 * Wraps the MobVista SDK for an offer wall identified by a placement id. preloadOffers asks the
 * SDK singleton to preload with a property map. openWall builds a handler from the placement's
 * wall properties and starts it on the given context.
 */
package com.obbemex.gifmaker.external.ads.wall;

import android.content.Context;

import com.obbemex.gifmaker.util.Logger;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.HashMap;
import java.util.Map;

public class WallAdHelper {
    public static void preloadOffers(String wallPlacementId) {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> map = new HashMap<>();
        // Both keys are passed to the SDK unchanged; the layout value is a fixed setting.
        map.put("layout_type", 3);
        map.put("unit_id", wallPlacementId);
        sdk.preload(map);
    }

    public static void openWall(Context context, String wallPlacementId) {
        Map<String, Object> properties = null;
        try {
            properties = MvWallHandler.getWallProperties(wallPlacementId);
            MvWallHandler wallHandler = new MvWallHandler(properties, context);
            wallHandler.startWall();
        } catch (Exception e) {
            Logger.logError("Open Wall exception. Message: " + e.getMessage());
        }
    }
}
