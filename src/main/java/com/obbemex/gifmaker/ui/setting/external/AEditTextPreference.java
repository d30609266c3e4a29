/*
 * Edit-text preference row that gives its title and summary the Quicksand font, colours the title
 * with setting_pref_title, and sets a button_ripple background. Constructors call initStyle to
 * load the font and theme helper. setMode picks the style, and onBindView applies it whenever the
 * row is bound, so a mode change shows on the next bind.
 */
package com.obbemex.gifmaker.ui.setting.external;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.AppActions;

public class AEditTextPreference extends EditTextPreference {
	private Typeface typeface;
	/**
	 * onBindView maps 0, 10 and 20 to a style method and skips styling for any other value; starts
	 * at 0.
	 */
	private int mode;
	/**
	 * Custom Theme
	 */
	private AppActions theme;

	/**
	 * Constructor
	 *
	 * @param context      context
	 * @param attrs        attribute
	 * @param defStyleAttr style attribute
	 */
	public AEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initStyle();
	}


	/**
	 * Constructor
	 *
	 * @param context context
	 * @param attrs   attribute
	 */
	public AEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	/**
	 * Constructor
	 *
	 * @param context context
	 */
	public AEditTextPreference(Context context) {
		super(context);
		initStyle();
	}

	/**
	 * Each instance loads its own Typeface; createFromAsset throws if the font asset is absent,
	 * and MvpApp's instance must exist beforehand.
	 */
	private void initStyle() {
		theme = MvpApp.getInstance().getAppActions();
		//Initialize theme and typeface
		typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Medium.ttf");
	}

	@Override
	protected void onBindView(View view) {
		// Base binding runs first so the overrides below are what the row shows.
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

	/**
	 * Setter for the preference mode
	 *
	 * @param mode PrefMode
	 */
	public void setMode(int mode) {
		// Takes effect at the next onBindView, not on a view already bound.
		this.mode = mode;
	}

	/**
	 * Apply typeface to titles
	 *
	 * @param view view to apply typeface to
	 */
	private void applyTitleStyle(View view) {
		TextView title = view.findViewById(android.R.id.title);
		// The row layout must contain both android.R.id.title and android.R.id.summary, or a null
		// lookup throws below.
		TextView summary = view.findViewById(android.R.id.summary);

		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
		summary.setTypeface(this.typeface);
		// Replaces the row's background with button_ripple on every bind, with no API level check.
		view.setBackgroundResource(R.drawable.button_ripple);
	}

	private void applyAltTitleStyle(View view) {
		final TextView title = view.findViewById(android.R.id.title);
		TextView summary = view.findViewById(android.R.id.summary);

		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
		summary.setTypeface(this.typeface);
		view.setBackgroundResource(R.drawable.button_ripple);
	}

	private void applyDefaultTitleStyle(View view) {
		final TextView title = view.findViewById(android.R.id.title);
		TextView summary = view.findViewById(android.R.id.summary);

		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
		summary.setTypeface(this.typeface);
		view.setBackgroundResource(R.drawable.button_ripple);
	}
}
