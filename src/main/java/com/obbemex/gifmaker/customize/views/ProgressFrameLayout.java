/*
 * Switches a frame between its own content and two overlays. One overlay is a centred spinner; the
 * other is a centred column of image, title, description and button, used for both the empty and
 * the error state. Every switch goes through show, which walks all children and makes either the
 * content children or exactly one overlay visible, so only one mode appears at a time.
 */
package com.obbemex.gifmaker.customize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A frame that shows its content, or in its place a loading spinner, an empty state or an error
 * state with a retry button.
 */
public class ProgressFrameLayout extends FrameLayout {
    private final ProgressBar loadingView;
    private final LinearLayout stateView;
    private final ImageView stateImage;
    private final TextView stateTitle;
    private final TextView stateDescription;
    private final Button stateButton;

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateImage = new ImageView(context);
        stateTitle = new TextView(context);
        stateDescription = new TextView(context);
        stateButton = new Button(context);
        stateView.addView(stateImage);
        stateView.addView(stateTitle);
        stateView.addView(stateDescription);
        stateView.addView(stateButton);
        // Both overlays are added in the constructor, before children from XML are inflated into
        // the frame. They are told apart from content by identity, not by position.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hides both overlays at the start; content children added later are visible by default.
        showContent();
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty(int imageRes, String title, String description) {
        // With no button text, the button is hidden and its click listener is cleared.
        showState(imageRes, title, description, null, null);
    }

    public void showError(int imageRes, String title, String description, String buttonText, OnClickListener listener) {
        showState(imageRes, title, description, buttonText, listener);
    }

    private void showState(int imageRes, String title, String description, String buttonText, OnClickListener listener) {
        stateImage.setImageResource(imageRes);
        stateTitle.setText(title);
        stateDescription.setText(description);
        stateButton.setText(buttonText);
        stateButton.setOnClickListener(listener);
        // A null text means no button, as in the empty state.
        stateButton.setVisibility(buttonText == null ? GONE : VISIBLE);
        show(stateView);
    }

    /** Shows the given state view alone, or the content when it is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == stateView;
            // Example: showLoading passes loadingView, so the spinner becomes VISIBLE while the
            // state column and every content child become GONE. showContent passes null, which
            // reverses this.
            child.setVisibility(state == null ? (isState ? GONE : VISIBLE) : (child == state ? VISIBLE : GONE));
        }
    }
}
