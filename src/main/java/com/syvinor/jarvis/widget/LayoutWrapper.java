/*
 * Contract for turning a view into a larger layout that contains it.
 */
package com.syvinor.jarvis.widget;

import android.view.View;

public interface LayoutWrapper {
    View wrap(View v);
}
