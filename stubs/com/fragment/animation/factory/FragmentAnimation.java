/*
 * Stand-in for the page-enter animation factory the app imports (the library is not served by
 * Maven Central): a plain slide of the page, direction 1 = up from below, 2 = down, 3 = from the
 * right, 4 = from the left. Only the member the app calls.
 */
package com.fragment.animation.factory;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class FragmentAnimation {
    private FragmentAnimation() {
    }

    /**
     * Entering slides the page in from the given side; leaving slides it out to that side.
     */
    public static Animation create(int direction, boolean enter, long duration) {
        float x = direction == 3 ? 1f : direction == 4 ? -1f : 0f;
        float y = direction == 1 ? 1f : direction == 2 ? -1f : 0f;
        TranslateAnimation animation = enter
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, x,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, y);
        animation.setDuration(duration);
        return animation;
    }
}
