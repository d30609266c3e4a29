/*
 * List preference row that gives its title and summary the Quicksand font, colours the title with
 * setting_pref_title, and sets a button_ripple background on the row. Both constructors end in
 * initStyle. setMode chooses which style onBindView applies each time the row is bound.
 */
package com.obbemex.gifmaker.ui.setting.external;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.AppActions;

public class AListPreferences extends ListPreference {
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
	 */
	public AListPreferences(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	/**
	 * Constructor
	 *
	 * @param context context
	 */
	public AListPreferences(Context context) {
		super(context);
		initStyle();
	}

	/**
	 * Loads a separate Typeface per instance; createFromAsset throws if the font asset is missing,
	 * and MvpApp's instance must already exist.
	 */
	private void initStyle() {
		theme = MvpApp.getInstance().getAppActions();
		//Initialize theme and typeface
		typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Medium.ttf");
	}

	@Override
	protected void onBindView(View view) {
		// Runs before styling so the base binding does not overwrite the title colour and fonts
		// set below.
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
		// Read only in onBindView, so a view already on screen keeps its old style until it is
		// bound again.
		this.mode = mode;
	}

	/**
	 * Apply typeface to titles
	 *
	 * @param view view to apply typeface to
	 */
	private void applyTitleStyle(View view) {
		TextView title = view.findViewById(android.R.id.title);
		// Both title and summary must exist in the row layout; a missing one gives null and a
		// NullPointerException below.
		TextView summary = view.findViewById(android.R.id.summary);

		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
		summary.setTypeface(this.typeface);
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
