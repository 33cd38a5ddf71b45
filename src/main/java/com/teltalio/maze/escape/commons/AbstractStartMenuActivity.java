/*
 * Builds a start menu with three game buttons. onCreate first starts push registration on a
 * background task and loads saved settings. It then sets the subclass layout, loads a banner ad
 * and wires the buttons. Each button writes its game type, parsed from a string resource, into the
 * application state and then opens GameActivity. Subclasses supply only the layout id and the
 * three buttons. The ad view is paused, resumed and destroyed with the activity, and onStart looks
 * it up again and requests a new ad.
 */
package com.teltalio.maze.escape.commons;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractStartMenuActivity extends BaseActivity {

	GoogleCloudMessaging gcm;
	String regid;
	Context context;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	AtomicInteger msgId = new AtomicInteger();

	/**
	 * Game type ids are kept as string resources and parsed here. A value that is not a decimal
	 * integer makes Integer.valueOf throw NumberFormatException when the button is tapped.
	 */
	private int getGameType1() {
		return Integer.valueOf(getString(R.string.game_type_1));
	}

	private int getGameType2() {
		return Integer.valueOf(getString(R.string.game_type_2));
	}

	private int getGameType3() {
		return Integer.valueOf(getString(R.string.game_type_3));
	}

	public void onReceive(Context context, Intent intent) {

		String regId = intent.getExtras().getString("registration_id");
		if (regId != null && !regId.equals("")) {
			System.out.println("Reg id"+regId);
		}

	}

	/**
	 * GoogleCloudMessaging.register blocks on network I/O, so it runs in doInBackground. The id is
	 * stored in regid; an IOException only produces an error message and leaves regid unchanged.
	 * onPostExecute ignores the returned message.
	 */
	private void registerInBackground() {

		new AsyncTask<Void,Void,String>(){

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID="+ regid;

					System.out.println(msg);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					System.out.println(msg);
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

			}



		}.execute(null, null, null);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// gcm is obtained before registerInBackground, so the background task reuses this
		// instance.
		gcm = GoogleCloudMessaging.getInstance(AbstractStartMenuActivity.this);
		registerInBackground();

		getApplicationState().loadSettings();
		Log.d(AbstractStartMenuActivity.class.getName(), "On Create called");
		super.onCreate(savedInstanceState);
		// The layout must be set before the ad and button lookups below. Before that, the subclass
		// getters' findViewById would return null and setOnTouchListener would throw.
		setContentView(getDropActivityView());


		// Look up the AdView as a resource and load a request.
		adView = findViewById(R.id.adView);
		// The builder marks the emulator as a test device, so emulators receive test ads.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		if (adView != null) {
			adView.loadAd(adRequest);    
		}

		// Each click stores the game type before starting GameActivity, so the value is in place
		// when that activity starts. All three buttons use request code 0.
		game1Button = getGame1Button();
		game1Button.setOnTouchListener(new ButtonHighlighterOnTouchListener(
				game1Button));
		game1Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getApplicationState().selectedGame = getGameType1();
				AbstractStartMenuActivity.this.startActivityForResult(new Intent(v.getContext(),
						GameActivity.class), 0);
			}
		});

		game2Button = getGame2Button();
		game2Button.setOnTouchListener(new ButtonHighlighterOnTouchListener(
				game2Button));
		game2Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getApplicationState().selectedGame = getGameType2();
				AbstractStartMenuActivity.this.startActivityForResult(new Intent(v.getContext(),
						GameActivity.class), 0);
			}
		});

		game3Button = getGame3Button();
		game3Button.setOnTouchListener(new ButtonHighlighterOnTouchListener(
				game3Button));
		game3Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getApplicationState().selectedGame = getGameType3();
				AbstractStartMenuActivity.this.startActivityForResult(new Intent(v.getContext(),
						GameActivity.class), 0);
			}
		});


		// Each onCreate counts as one launch for the rating prompt, including any recreation of
		// this activity.
		AppRater.appLaunched(this);
	}

	private ImageButton game1Button;
	private ImageButton game2Button;
	private ImageButton game3Button;

	private AdView adView;

	/**
	 * Layout resource id passed to setContentView in onCreate.
	 */
	protected abstract int getDropActivityView();

	protected abstract ImageButton getGame1Button();

	protected abstract ImageButton getGame2Button();

	protected abstract ImageButton getGame3Button();

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		Log.d(AbstractStartMenuActivity.class.getName(), "On Destroy callsed");
		super.onDestroy();
	}

	/**
	 * The ad is paused before super.onPause, while onResume resumes it only after super.onResume.
	 */
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		Log.d(AbstractStartMenuActivity.class.getName(), "On pause called");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// adView is looked up again on every start. If the layout has no adView it becomes null,
		// and onPause, onResume and onDestroy then skip it.
		adView = findViewById(R.id.adView);
		// onStart also runs right after onCreate, so a fresh start sends two ad requests, one from
		// each method.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		if (adView != null) {
			Log.e(AbstractGameActivity.class.getName(), "Ad wordt geladen");
			adView.loadAd(adRequest);       
			Log.e(AbstractGameActivity.class.getName(), "Ad is geladen");
		} else {
			Log.e(AbstractGameActivity.class.getName(), "Ad was null!!!!");
		}
	}

}
