package com.hm.mtube;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Splash extends Activity {
	private SplashTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs off the main thread so the sleep never blocks the screen.
		(timer = new SplashTimer()).start();
	}

	// Back or a rotation destroys this splash; its timer then opens nothing.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.interrupt();
	}
	// Waits three seconds, then opens the main screen and closes the splash.
	class SplashTimer extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				startActivity(new Intent(Splash.this,
				MainActivity.class));
				// Removes the splash so Back does not return to it.
				finish();
			} catch (InterruptedException e) {
				// If interrupted, the main screen is never opened.
				e.printStackTrace();
			}

		}
	}
}
