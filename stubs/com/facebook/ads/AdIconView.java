// Stand-in for the Audience Network SDK's AdIconView (the real SDK needs Play services): an empty view in
// the app's native ad layout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
