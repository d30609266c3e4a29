// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), whose library needs a native decoder:
// a plain ImageView; the app sets a GifDrawable on it. Only the constructor the layout inflater calls is here.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        // Unlike the library's view, a GIF given by android:src does not animate here.
        super(context, attrs);
    }
}
