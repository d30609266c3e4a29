/*
 * Plain preference row that gives its title and summary the Quicksand font and colours the title
 * with setting_pref_title. On Lollipop and later it also sets a button_ripple background. Each
 * constructor saves the context and calls initStyle. onBindView then applies the style chosen by
 * mode every time the row is bound.
 */
package com.obbemex.gifmaker.ui.setting.external;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.AppActions;

public class APreferences extends Preference {
	private Typeface typeface;
	/**
	 * Kept from the constructor for the getDrawable calls in the style methods.
	 */
	private Context context;
	/**
	 * onBindView maps 0, 10 and 20 to a style method and leaves the base styling for any other
	 * value; starts at 0.
	 */
	private int mode;
	/*Custom Theme*/
	private AppActions theme;

	/**
	 * Constructor Preference
	 *
	 * @param context      context
	 * @param attrs        atts
	 * @param defStyleAttr default style
	 */
	public APreferences(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initStyle();
	}


	/**
	 * Constructor Preference
	 *
	 * @param context context
	 * @param attrs   atts
	 */
	public APreferences(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initStyle();
	}

	/**
	 * Constructor Preference
	 *
	 * @param context context
	 */
	public APreferences(Context context) {
		super(context);
		this.context = context;
		initStyle();
	}

	private void initStyle() {
		// The theme helper comes from the MvpApp instance, so the application must exist before
		// any row is built; createFromAsset throws if the font asset is missing.
		theme = MvpApp.getInstance().getAppActions();
		typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Medium.ttf");
	}

	@Override
	protected void onBindView(View view) {
		// Base binding first, so the colour, fonts and background set afterwards are what the row
		// shows.
		super.onBindView(view);
		switch (this.mode) {
			case 0:
				applyDefaultTitleStyle(view);
				break;
			case 10:
				applyAltTitleStyle(view);
				break;
			case 20:
				applyTitleStyle(view);
		}
	}

	private void applyTitleStyle(View view) {
		TextView title = view.findViewById(android.R.id.title);
		TextView summary = view.findViewById(android.R.id.summary);
		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
		summary.setTypeface(this.typeface);
		// Context.getDrawable exists from API 21; on older versions the row keeps its default
		// background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The cast needs button_ripple to inflate as a RippleDrawable on these versions, or it
			// throws ClassCastException; each call yields a new drawable, so rows do not share one
			// background.
			final RippleDrawable ripple = (RippleDrawable) this.context.getDrawable(R.drawable.button_ripple);
			view.setBackground(ripple);
		}
	}

	private void applyAltTitleStyle(View view) {
		final TextView title = view.findViewById(android.R.id.title);
		TextView summary = view.findViewById(android.R.id.summary);

		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
		summary.setTypeface(this.typeface);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final RippleDrawable ripple = (RippleDrawable) this.context.getDrawable(R.drawable.button_ripple);
			view.setBackground(ripple);
		}
	}

	private void applyDefaultTitleStyle(View view) {
		final TextView title = view.findViewById(android.R.id.title);
		TextView summary = view.findViewById(android.R.id.summary);

		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
		summary.setTypeface(this.typeface);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final RippleDrawable ripple = (RippleDrawable) this.context.getDrawable(R.drawable.button_ripple);
			view.setBackground(ripple);
		}
	}
}
