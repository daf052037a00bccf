/*
 * Wraps a given view in an inflated layout whose switcher alternates between a loading view and a
 * frame holding that view. wrap must run before the other methods because it fills the switcher
 * and loading view fields they read. Each call to wrap replaces those fields with the newest
 * layout's views.
 */
package com.syvinor.jarvis.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.syvinor.jarvis.R;

public class LoadingWrapper implements LayoutWrapper {

    private Context context;
    private ViewSwitcher switcher;
    private LoadingView loadingView;

    public LoadingWrapper(Context context) {
        this.context = context;
    }

    @Override
    public View wrap(View v) {
        // Create LinearLayout as parent to avoid warning when inflating with parent:null
        final View wrapper = LayoutInflater.from(context).inflate(R.layout.loading_wrapper_layout, new LinearLayout(context), false);
        switcher = wrapper.findViewById(R.id.view_switcher);
        loadingView = wrapper.findViewById(R.id.loading_view);
        final FrameLayout content = wrapper.findViewById(R.id.content);
        // The wrapped view fills the content frame in both directions.
        content.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    public void showLoadingView() {
        // Child 0 of the switcher is treated as the loading state, so this relies on the child
        // order in loading_wrapper_layout.
        switcher.setDisplayedChild(0);
    }

    public void showContentView() {
        switcher.setDisplayedChild(1);
    }

    public LoadingView getLoadingView() {
        // Returns null until wrap has been called.
        return loadingView;
    }

}
