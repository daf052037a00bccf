/*
 * Shows a push as an alert dialog built from the "message" and "title" extras. The dialog is
 * rebuilt in every onResume from pushIntent, which onNewIntent replaces with the newest push, and
 * dismissed in onPause. The positive button opens the app through SplashActivity with CLEAR_TOP and
 * closes this screen, and the negative button only closes it.
 */
package com.selnenia.weddings.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.selnenia.weddings.R;

public class PushActivity extends AppCompatActivity {
    private Intent pushIntent;
    private AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        pushIntent = getIntent();


    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new dialog is created on each resume, so returning to this screen shows the message
        // again.
        setupPopup();
    }

    @Override
    protected void onPause() {
        dialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushIntent = intent;
    }

    protected void setupPopup() {
        String text = pushIntent.getStringExtra("message");
        String title = pushIntent.getStringExtra("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher_small);

        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.go_to_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent main = new Intent(PushActivity.this, SplashActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                // Finishing here keeps the push screen out of the back stack once the app is open.
                finish();
            }
        });
           builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();



    }
}
