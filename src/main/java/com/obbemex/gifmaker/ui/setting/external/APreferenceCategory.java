package com.obbemex.gifmaker.ui.setting.external;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.AppActions;

/**
 * Category header coloured with setting_category_title. The typeface loaded in initStyle is never
 * applied to it.
 */
public class APreferenceCategory extends PreferenceCategory {
	private Typeface typeface;
	private int mode;

    /*Custom Theme*/
	private AppActions theme;

	/**
	 * Constructor
	 *
	 * @param context      context
	 * @param attrs        atts
	 * @param defStyleAttr default style
	 */
	public APreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initStyle();
	}


	/**
	 * Constructor
	 *
	 * @param context context
	 * @param attrs   attrs
	 */
	public APreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	/**
	 * Constructor
	 *
	 * @param context context
	 */
	public APreferenceCategory(Context context) {
		super(context);
		initStyle();
	}

	/**
	 * Needs the MvpApp instance ready. createFromAsset throws if the font asset is missing.
	 */
	private void initStyle() {
		theme = MvpApp.getInstance().getAppActions();
		//Initialize theme and typeface
		typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Medium.ttf");
	}

	@Override
	protected void onBindView(View view) {
		// Colour is set after super binds the title. A mode outside 0, 10 and 20 keeps the default
		// colour.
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
	 * Apply the category color to titles
	 *
	 * @param view view to apply the color to
	 */
	private void applyTitleStyle(View view) {
		TextView title = view.findViewById(android.R.id.title);
		title.setTextColor(theme.getAttrColor(R.attr.setting_category_title));
	}

	private void applyAltTitleStyle(View view) {
		TextView title = view.findViewById(android.R.id.title);
		title.setTextColor(theme.getAttrColor(R.attr.setting_category_title));
		// Mode 10 alone also sets the title to 17 scale-independent pixels. The other modes keep
		// the layout's size.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	}

	private void applyDefaultTitleStyle(View view) {
		TextView title = view.findViewById(android.R.id.title);
		title.setTextColor(theme.getAttrColor(R.attr.setting_category_title));
	}

	/**
	 * Setter for the preference mode
	 *
	 * @param mode PrefMode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
