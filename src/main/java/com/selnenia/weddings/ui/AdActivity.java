/*
 * Full-screen splash that shows an advertisement image from the url extra and then hands over to
 * MainActivity. Once the image has loaded, a handler counts the displayed number down once per
 * second from 3 and launches MainActivity when it reaches 0. A failed load launches it at once.
 * Each path to MainActivity finishes this activity, so the user cannot return to it.
 */
package com.selnenia.weddings.ui;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnenia.weddings.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class AdActivity extends AppCompatActivity {
    TextView time;
    SimpleDraweeView image;
    /**
     * Seconds still shown in the countdown; the runnable decrements it on each tick.
     */
    int timer = 3;
    Uri uri;
    String url;
    ControllerListener controllerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these lines come ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        time = findViewById(R.id.adTime);
        image = findViewById(R.id.adImage);
        url = getIntent().getStringExtra("url");
        time.setText(String.valueOf(timer));
        uri = Uri.parse(url);
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                Log.w("final set", "final set");

                // The runnable reposts itself every second, so the count starts only after the
                // final image is shown.
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Trace from 3: ticks show 2, then 1, then 0, about three seconds
                            // after the image appears, and the 0 tick starts MainActivity instead
                            // of reposting.
                            timer = timer - 1;
                            time.setText(String.valueOf(timer));

                            if (timer == 0) {
                                Intent i = new Intent(AdActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                                return;
                            }
                            handler.postDelayed(this, 1000);
                        } catch (Exception e) {
                            Log.w("runnable exception", "runnable exception");
                            Intent i = new Intent(AdActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                };
                handler.postDelayed(runnable, 1000);

            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.w("inter", "inter");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.w("fail", "fail");
                Intent i = new Intent(AdActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        };
        // Attaching the controller starts the image load whose callbacks drive the listener above.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(uri)
                .build();
        image.setController(controller);

    }
}
