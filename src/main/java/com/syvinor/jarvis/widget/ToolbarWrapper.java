/*
 * Builds a screen with an app bar above a content frame, putting a caller-chosen toolbar layout
 * into the app bar and the given view into the frame. wrap stores the app bar, toolbar, collapsing
 * toolbar and tab layout it finds, and the getters return them. All four are null before wrap
 * runs. The last three stay null after wrap when the toolbar layout has no view with the matching
 * id. Each wrap call overwrites them with the newest layout's views.
 */
package com.syvinor.jarvis.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syvinor.jarvis.R;

public class ToolbarWrapper implements LayoutWrapper {

    private Context context;
    private int toolbarLayoutId;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    public ToolbarWrapper(Context context, int toolbarLayoutId) {
        this.context = context;
        this.toolbarLayoutId = toolbarLayoutId;
    }

    @Override
    public View wrap(View v) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, the LinearLayout only supplies layout params for the root
        // attributes, and the wrapper comes back unattached.
        final ViewGroup wrapper = (ViewGroup) inflater.inflate(R.layout.toolbar_wrapper_layout, new LinearLayout(context), false);

        // It's OK if toolbarLayoutId doesn't contain TabLayout, but the id must be valid
        final View toolBarLayout = inflater.inflate(toolbarLayoutId, wrapper, false);

        appBarLayout = wrapper.findViewById(R.id.app_bar);
        // The toolbar layout is inflated against the wrapper only for its layout params, so it has
        // to be added to the app bar here explicitly.
        appBarLayout.addView(toolBarLayout);
        // These lookups search only inside the inflated toolbar layout, so ids elsewhere in the
        // wrapper are not found.
        toolbar = toolBarLayout.findViewById(R.id.toolbar);
        collapsingToolbarLayout = toolBarLayout.findViewById(R.id.collapsing_toolbar_layout);
        tabLayout = toolBarLayout.findViewById(R.id.tab_layout);
        final FrameLayout content = wrapper.findViewById(R.id.content);
        // The wrapped view fills the content frame in both directions.
        content.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public CollapsingToolbarLayout getCollapsingToolbarLayout() {
        return collapsingToolbarLayout;
    }

    public TabLayout getTabLayout() {
        // Null when the toolbar layout has no view with the tab_layout id.
        return tabLayout;
    }
}
