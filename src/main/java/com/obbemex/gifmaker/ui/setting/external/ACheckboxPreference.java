/*
 * Checkbox preference row that gives its title the Quicksand typeface and the setting_pref_title
 * colour from the app theme. Every constructor ends in initStyle, which loads the font and the
 * theme helper. onBindView then applies them each time the row's view is bound.
 */
package com.obbemex.gifmaker.ui.setting.external;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.AppActions;

public class ACheckboxPreference extends CheckBoxPreference {

	private Typeface typeface;
	/**
	 * Read by onBindView: 0, 10 and 20 pick a style method, and any other value leaves the row as
	 * the base class drew it.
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
	 * @param attrs        atts
	 * @param defStyleAttr default style
	 */
	public ACheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initStyle();
	}


	/**
	 * Constructor
	 *
	 * @param context context
	 * @param attrs   attrs
	 */
	public ACheckboxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	/**
	 * Constructor
	 *
	 * @param context context
	 */
	public ACheckboxPreference(Context context) {
		super(context);
		initStyle();
	}

	/**
	 * Runs on every construction path, so each preference loads its own Typeface; createFromAsset
	 * throws if the font asset is missing.
	 */
	private void initStyle() {
		// The MvpApp instance must already exist, as it supplies the theme helper.
		theme = MvpApp.getInstance().getAppActions();
		//Initialize theme and typeface
		typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Medium.ttf");
	}

	@Override
	protected void onBindView(View view) {
		// The base class fills the row first, so the colour and font set afterwards are what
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

	/**
	 * Apply typeface to titles
	 *
	 * @param view view to apply typeface to
	 */
	private void applyTitleStyle(View view) {
		// Assumes the bound layout contains android.R.id.title; otherwise findViewById returns
		// null and the next line throws.
		final TextView title = view.findViewById(android.R.id.title);
		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
	}

	private void applyAltTitleStyle(View view) {
		final TextView title = view.findViewById(android.R.id.title);
		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
	}

	private void applyDefaultTitleStyle(View view) {
		final TextView title = view.findViewById(android.R.id.title);
		title.setTextColor(theme.getAttrColor(R.attr.setting_pref_title));
		title.setTypeface(this.typeface);
	}
}
