package com.syvinor.jarvis.app;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvinor.jarvis.widget.LoadingWrapper;
import com.syvinor.jarvis.widget.ToolbarWrapper;

/**
 * An activity whose content can be wrapped in a loading view and placed under a toolbar, which
 * then serves as the action bar.
 */
public class JarvisActivity extends AppCompatActivity {

    /**
     * Set by setContentView when it is asked for a loading view, null otherwise.
     */
    protected LoadingWrapper loadingWrapper;

    public void setContentView(int layoutResId, boolean withLoading, boolean withToolbar, int toolbarLayoutId) {
        View view = getLayoutInflater().inflate(layoutResId, null);
        if (withLoading) {
            loadingWrapper = new LoadingWrapper(this);
            view = loadingWrapper.wrap(view);
        }
        if (withToolbar) {
            ToolbarWrapper toolbarWrapper = new ToolbarWrapper(this, toolbarLayoutId);
            view = toolbarWrapper.wrap(view);
            setSupportActionBar(toolbarWrapper.getToolbar());
        }
        setContentView(view);
    }
}
