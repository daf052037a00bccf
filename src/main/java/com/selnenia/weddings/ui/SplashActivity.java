/*
 * Shows a full-screen animated splash, turns on GcmService, and after a fixed delay asks the API
 * for an advertisement. If an advertisement comes back, AdActivity opens with its image URL; if
 * the call fails, MainActivity opens. The splash finishes on every path, so back navigation never
 * returns to it.
 */
package com.selnenia.weddings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selnenia.weddings.GcmService;
import com.selnenia.weddings.R;
import com.selnenia.weddings.adapters.BooksAdapters;
import com.selnenia.weddings.server.api.ApiService;
import com.selnenia.weddings.server.objects.Advertisement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity{


	ImageView img;
	BooksAdapters adapter;
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flags are set before setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		new GcmService().enable(this);
		setContentView(R.layout.activity_splash);
		img = findViewById(R.id.imageViewSplash);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.interpolation_y);
		animation.reset();
		// fillAfter keeps the image where the animation ends instead of snapping back.
		animation.setFillAfter(true);
		img.clearAnimation();
		img.startAnimation(animation);
		
		// The request starts only after 4000 ms, so the splash stays up for at least four seconds
		// plus the time the request takes. Leaving the splash before then cancels it in onDestroy.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				new ApiService().getApi().getAdvertisement().enqueue(new Callback<Advertisement>() {
					@Override
					public void onResponse(Call<Advertisement> call, Response<Advertisement> response) {
						Advertisement ad = response.body();
						// An error response has no body; continue to the main screen then
						if (ad == null) {
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
							return;
						}
						Intent i = new Intent(SplashActivity.this, AdActivity.class);
						String imageUrl = ad.getImage();
						i.putExtra("url", imageUrl);
						startActivity(i);
						finish();
					}

					@Override
					public void onFailure(Call<Advertisement> call, Throwable t) {
						Intent i = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(i);
						finish();
					}
				});
			}
		}, 4000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
