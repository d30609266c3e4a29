// Stand-in for the Audience Network SDK's AdChoicesView (the real SDK needs Play services): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, NativeAdLayout adLayout) {
        super(context);
    }
}
