/*
 * A frame layout that inflates a switcher with a loading child and a message-and-button child,
 * styled from XML attributes, the theme and a fallback style. Every constructor ends in init,
 * which inflates the children and looks them up; the setters work on those children, so they rely
 * on init having run. setLoading shows switcher child 0 when loading and child 1 otherwise. The
 * set method combines the loading, message and listener setters, while show and hide change this
 * view's own visibility.
 */
package com.syvinor.jarvis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syvinor.jarvis.R;

public class LoadingView extends FrameLayout {

    private ViewSwitcher mSwitcher;
    private TextView mMessage;
    private Button mButton;

    public LoadingView(Context context) {
        super(context, null);
        // Passing the theme attribute here lets the theme's style apply even when the view is
        // created in code without XML attributes.
        init(context, null, R.attr.loadingViewStyle);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.loadingViewStyle);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Inflation has to come before the findViewById calls below, because the switcher, message
        // and button only exist once this layout is attached to this view.
        inflate(getContext(), R.layout.loading_view, this);

        // Values resolve from the XML attributes first, then from the style named by defStyle,
        // then from the JarvisTheme_LoadingView style.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyle, R.style.JarvisTheme_LoadingView);

        mSwitcher = findViewById(R.id.loading_view_switcher);
        mMessage = findViewById(R.id.loading_view_message);
        mButton = findViewById(R.id.loading_view_button);

        // If no text color is resolved, the message falls back to blue_500.
        mMessage.setTextColor(a.getColor(
                R.styleable.LoadingView_android_textColor,
                getResources().getColor(R.color.blue_500)
        ));

        mButton.setTextColor(a.getColor(
                R.styleable.LoadingView_buttonTextColor,
                getResources().getColor(R.color.white)
        ));
        // The button background is replaced only when a drawable is resolved, so the inflated
        // layout's own background stays otherwise.
        Drawable background = a.getDrawable(R.styleable.LoadingView_buttonBackground);
        if (background != null) {
            mButton.setBackgroundDrawable(background);
        }

        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        a.recycle();
    }

    public void setLoading(boolean isLoading) {
        mSwitcher.setDisplayedChild(isLoading ? 0 : 1);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setButtonOnClickListener(OnClickListener onClickListener) {
        mButton.setOnClickListener(onClickListener);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE still reserves this view's space in the parent layout, unlike GONE.
        this.setVisibility(INVISIBLE);
    }

    public void setDisplayButton(boolean isVisible) {
        // GONE removes the button from layout, so it takes no space.
        mButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Will set all of the states on the view in one call
     */
    public void set(boolean isLoading, String message, OnClickListener onClickListener) {
        setLoading(isLoading);
        setMessage(message);
        setButtonOnClickListener(onClickListener);
    }
}
