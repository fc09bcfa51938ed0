package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.ui.navigation.ContentSwitcher;
import com.brivivel.android.app.utils.AppStageInjectable;

/**
 * A screen of an event: injected from the event's component before its view is made, its view
 * inflated from {@link #getLayoutResource()}.
 */
public abstract class BaseAppFragment extends Fragment {

    @LayoutRes
    public abstract int getLayoutResource();

    /** True for a screen that shows its own toolbar. */
    public boolean hideSystemToolbar() {
        return false;
    }

    /** The name analytics know the screen by. */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (this instanceof AppStageInjectable) {
            ((AppStageInjectable) this).injectMembers(getBaseActivity().getAppStageComponent());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    public BaseAppActivity getBaseActivity() {
        return (BaseAppActivity) requireActivity();
    }

    public ContentSwitcher contentSwitcher() {
        return getBaseActivity().contentSwitcher();
    }

    /** Leaves the screen: back to the previous content, or out of its activity. */
    public void closeFragment() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /** True when the screen has handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
