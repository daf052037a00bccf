/*
 * Shows a push popup whose title and body come from the "Title" and "Body" extras, with any HTML
 * reduced to plain text. The views are filled in onResume from pushIntent, which onNewIntent
 * replaces, so the latest push is shown on the next resume. Open either starts the app from
 * SplashActivity or just closes the popup, depending on whether the popup is the base of a task.
 * Dismiss always just closes it.
 */
package com.selnenia.weddings.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnenia.weddings.R;

import java.util.List;

public class PopupActivity extends Activity {
    private Intent pushIntent;
    private TextView txtTitle;
    private TextView txtMessage;
    private Button btnOpen;
    private Button btnDismiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_main);
        txtTitle = findViewById(R.id.popup_title);
        txtMessage = findViewById(R.id.popup_message);
        btnOpen = findViewById(R.id.popup_btn_open);
        btnDismiss = findViewById(R.id.popup_btn_dismiss);
        pushIntent = getIntent();

        btnOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // When the popup runs in its own task there is no app screen under it, so the
                // splash is started; otherwise finishing shows the screen underneath.
                if (isOnlyActivityInStack()) {
                    Intent main = new Intent(PopupActivity.this, SplashActivity.class);
                    main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                    finish();
                } else {
                    finish();
                }
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupPopup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the field is updated here; onResume, which runs after this, redraws from it.
        pushIntent = intent;
    }

    protected void setupPopup() {
        String text = pushIntent.getStringExtra("Body");
        String title = pushIntent.getStringExtra("Title");


        if (!TextUtils.isEmpty(text)) {
            // fromHtml followed by toString drops the markup and keeps the text. A missing or
            // empty extra leaves the view's current text as it is.
            txtMessage.setText(Html.fromHtml(text).toString());
        }

        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(Html.fromHtml(title).toString());
        }
    }

    /**
     * Returns true if any running task has this package and this class as its base activity,
     * meaning the popup was launched as the root of a task.
     */
    private boolean isOnlyActivityInStack() {
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks
                (Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (task.baseActivity.getPackageName().equals(getPackageName())
                    && task.baseActivity.getClassName().equals(getClass().getName())) {
                return true;
            }
        }
        return false;
    }
}
