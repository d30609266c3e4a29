/*
 * Base fragment that takes the app actions and preference store at construction, and keeps a typed
 * reference to its host while attached.
 */
package com.obbemex.gifmaker.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.helper.AppActions;

public abstract class BaseFragment extends Fragment implements MvpView {
    protected BaseActivity activity;
    protected AppActions component;
    protected PreferenceStore preferences;

    /**
     * Reads the app singletons in the constructor, so MvpApp must already be set up when the
     * fragment is created.
     */
    public BaseFragment() {
        component = MvpApp.getInstance().getAppActions();
        preferences = MvpApp.getInstance().getPreferenceStore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity leaves activity null.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            activity.onFragmentAttached();
        }
    }

    protected abstract void initViews();

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so the field is null whenever the fragment has no host.
        activity = null;
        super.onDetach();
    }
}
