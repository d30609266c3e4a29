/*
 * Created by ButterKnife.bind for LanguagesActivity. It fills the toolbar and list fields,
 * forwards list item clicks by position to onLanguageClick, and unbind removes the listener and
 * clears both fields.
 */
package com.obbemex.gifmaker.ui.languages;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

/**
 * Butter Knife binding for LanguagesActivity: the toolbar, and the language list with its item click.
 */
public class LanguagesActivity_ViewBinding implements Unbinder {
  private LanguagesActivity target;

  public LanguagesActivity_ViewBinding(final LanguagesActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLvLanguages = Utils.findRequiredViewAsType(source, R.id.lvLanguages, "field 'mLvLanguages'", ListView.class);
    // Only the position is passed on; parent, view and row id are dropped.
    target.mLvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        target.onLanguageClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    LanguagesActivity target = this.target;
    // A second unbind throws rather than returning.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listener is removed before the field is nulled, because the list is reached through that
    // field.
    target.mLvLanguages.setOnItemClickListener(null);
    target.mToolbar = null;
    target.mLvLanguages = null;
  }
}
