/*
 * Shows a full-screen promotion screen that lists a fixed set of games, each with a logo and a
 * description, over a scrolling cloud background, and closes itself after a countdown. Each
 * onResume rebuilds everything: it measures the screen, derives the logo size, fills allGames,
 * builds Fon and then GamesScrollView, and starts the countdown. GamesScrollView must follow Fon
 * because it puts its list into fon.midleFrame. onPause stops both worker threads, clears the list
 * and removes all views, so each resume starts from scratch. The package names of tapped games
 * accumulate in result, which is handed back as the "result" extra when the activity closes
 * itself.
 */
package velravan.alexey.myad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import velravan.alexey.my_util.ReliefTextView;
import velravan.alexey.my_util.UtilMetods;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyAdActivity extends Activity {
	private int screenW;
	private int screenH;
	/**
	 * Filled on each resume and emptied in onPause, so entries never pile up across resumes.
	 */
	private List<MyGame> allGames = new ArrayList<MyGame>();
	/**
	 * The countdown that may still finish the activity; onPause sets it to null so a stopped
	 * countdown knows it has been replaced.
	 */
	Thread closeThread;
	int logoSize;
	FrameLayout main;
	Fon fon;
	GamesScrollView gamesScrollView;
	/**
	 * Seconds left in the countdown; a failed store launch lowers it to at most 2.
	 */
	int timeToClose;
	/**
	 * Grows by " |package" per tapped game, e.g. "My AD |pkg.a |pkg.b -Exception!".
	 */
	String result = "My AD";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = new FrameLayout(this);			
				
		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
						
		setContentView(main);		
	}
	
	@Override
	protected void onResume() {		
		// Measured first because logoSize, Fon and GamesScrollView all derive their sizes from
		// screenW and screenH.
		getScreenSize();		
		// A third of the width, capped at 256 px: 1080 px wide gives min(360, 256) = 256, 600 px
		// wide gives 200.
		logoSize = Math.min(screenW / 3, 256);				
		loadMyGames();	
		
		fon = new Fon();
		gamesScrollView = new GamesScrollView();
		// Added last so the timer label is drawn above the background views.
		addCloseThread();
		
		super.onResume();
	}

	// Counts down and closes the activity, returning the collected result
	private void addCloseThread() {
		ReliefTextView timer  = new ReliefTextView(this);
		timer.setTextColor(Color.BLACK);
		FrameLayout.LayoutParams timerParams = new FrameLayout.LayoutParams(screenW / 7, screenW / 7);
		timerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		timeToClose = 10;
		timer.setText(String.valueOf(timeToClose));
		main.addView(timer, timerParams);		
		
		closeThread = new Thread(new Runnable() {
			@Override
			public void run() {				
				// Back interrupts this thread to end the countdown early. The result is still set
				// and the activity still finishes.
				try {
					// With the default start of 10 this is ten one-second sleeps, each followed by
					// a label update and a decrement.
					while(timeToClose > 0) {
						TimeUnit.SECONDS.sleep(1);	
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timer.setText(String.valueOf(timeToClose));
							}
						});
						timeToClose--;			
					}
				} catch (InterruptedException e) {							
					e.printStackTrace();
				}
				// A countdown that onPause stopped ends without closing. onResume starts the next one.
				if(closeThread != Thread.currentThread()) return;
				// The accumulated result goes back to the caller before finish.
				Intent intent = new Intent();
				intent.putExtra("result", result);	
				setResult(RESULT_OK, intent);
				finish();				
			}
		});
		closeThread.start();
	}



	@Override
	protected void onPause() {
		// Both threads are stopped so neither keeps updating views that are removed below.
		fon.fonThread.interrupt();
		// closeThread is cleared before the interrupt, so the waking countdown sees it is no
		// longer current and returns without finishing.
		Thread pausedCloseThread = closeThread;
		closeThread = null;
		pausedCloseThread.interrupt();
		// Clearing these lets the next onResume rebuild without duplicate entries or stacked
		// layers.
		allGames.clear();
		main.removeAllViews();
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Back only ends the countdown early; the default back handling is not called.
		closeThread.interrupt();
	}	
		
	private void loadMyGames() {
		loadIncludedGames();
	}
	
	/**
	 * The order of these calls is the order the cards appear in the list.
	 */
	private void loadIncludedGames() {	
		loadChameleonGame();
		loadSmasher();
		loadKnives();
		loadTanks();
		loadSapperGame();
		loadDigitalBomb();
	}

	private void loadTanks() {
		// Each loader reads the name, package and description from string resources and scales its
		// logo to a logoSize square.
		String gameName = getString(R.string.tanks_Name);
		String packageName = getString(R.string.tanks_Package);
		String opisanie = getString(R.string.tanks_Opisanie);
		
		Bitmap image = UtilMetods.getBitmap(this, R.drawable.tanks_logo, logoSize, logoSize, 0);
					
		MyGame game = new MyGame(gameName, packageName, opisanie, image);
		allGames.add(game);
	}

	private void loadKnives() {
		String gameName = getString(R.string.knives_Name);
		String packageName = getString(R.string.knives_Package);
		String opisanie = getString(R.string.knives_Opisanie);
		
		Bitmap image = UtilMetods.getBitmap(this, R.drawable.knives_logo, logoSize, logoSize, 0);
					
		MyGame game = new MyGame(gameName, packageName, opisanie, image);
		allGames.add(game);
	}

	private void loadSmasher() {
		String gameName = getString(R.string.smasher_Name);
		String packageName = getString(R.string.smasher_Package);
		String opisanie = getString(R.string.smasher_Opisanie);
		
		Bitmap image = UtilMetods.getBitmap(this, R.drawable.smasher_logo, logoSize, logoSize, 0);
					
		MyGame game = new MyGame(gameName, packageName, opisanie, image);
		allGames.add(game);
	}

	private void loadDigitalBomb() {
		String gameName = getString(R.string.digitalBomb_Name);
		String packageName = getString(R.string.digitalBomb_Package);
		String opisanie = getString(R.string.digitalBomb_Opisanie);
		
		Bitmap image = UtilMetods.getBitmap(this, R.drawable.digital_bomb_logo, logoSize, logoSize, 0);
					
		MyGame game = new MyGame(gameName, packageName, opisanie, image);
		allGames.add(game);
	}

	private void loadChameleonGame() {
		String gameName = getString(R.string.chameleon_Name);
		String packageName = getString(R.string.chameleon_Package);
		String opisanie = getString(R.string.chameleon_Opisanie);
		
		Bitmap image = UtilMetods.getBitmap(this, R.drawable.chameleon_logo, logoSize, logoSize, 0);
					
		MyGame game = new MyGame(gameName, packageName, opisanie, image);
		allGames.add(game);
	}
	
	private void loadSapperGame() {
		String gameName = getString(R.string.sapper_Name);
		String packageName = getString(R.string.sapper_Package);
		String opisanie = getString(R.string.sapper_Opisanie);
		
		Bitmap image = UtilMetods.getBitmap(this, R.drawable.sapper_logo, logoSize, logoSize, 0);
					
		MyGame game = new MyGame(gameName, packageName, opisanie, image);
		allGames.add(game);		
	}
	
	
	/**
	 * getSize exists only from API 13; older devices fall back to Display.getWidth and getHeight.
	 */
	@SuppressLint("NewApi")
	private void getScreenSize() {		
		Point size = new Point();
		WindowManager w = getWindowManager();
		if(Build.VERSION.SDK_INT >= 13) {
			w.getDefaultDisplay().getSize(size);		
			screenW = size.x;
			screenH = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			screenW = d.getWidth();
			screenH = d.getHeight();
		}
	}
	
	/**
	 * Background layers added in order (clouds, middle frame, grass, close button, two labels);
	 * later children of the FrameLayout draw on top.
	 */
	class Fon {
		ImageView oblaka[] = new ImageView[2];
		FrameLayout.LayoutParams oblakaParams[] = new FrameLayout.LayoutParams[2];
		/**
		 * oblakaPosition is a fraction of the screen width in [0, 1); at 0.001 per 30 ms step a
		 * full cycle takes 1000 steps, about 30 s.
		 */
		float oblakaPosition = 0f, oblakaStep = 0.001f;
		Thread fonThread;
		FrameLayout midleFrame;
		
		public Fon() {
			for(int i = 0; i < 2; i++) {
				oblaka[i] = new ImageView(MyAdActivity.this);
				// The cloud bitmap is loaded small and stretched to the full screen by FIT_XY.
				oblaka[i].setImageBitmap(UtilMetods.getBitmap(MyAdActivity.this, R.drawable.oblaka, 309, 531, 0));
				oblaka[i].setScaleType(ScaleType.FIT_XY);
				oblakaParams[i] = new FrameLayout.LayoutParams(screenW, screenH);
				oblakaParams[i].gravity = Gravity.LEFT | Gravity.TOP;
				// The second cloud starts one screen width to the right, so the pair spans two
				// widths.
				oblakaParams[i].leftMargin = screenW * i;
				main.addView(oblaka[i], oblakaParams[i]);
			}
			
			// Added between clouds and grass, so the game list sits above the clouds but below the
			// grass.
			midleFrame = new FrameLayout(MyAdActivity.this);
			main.addView(midleFrame);
						
			ImageView grass = new ImageView(MyAdActivity.this);
			// Keeps the grass image's 765:295 aspect: 1080 px wide gives 1080 * 295 / 765 = 416 px
			// tall.
			grass.setImageBitmap(UtilMetods.getBitmap(MyAdActivity.this, R.drawable.grass, screenW, screenW * 295 / 765, 0));
			FrameLayout.LayoutParams grassParams = new FrameLayout.LayoutParams(screenW, screenW * 295 / 765);
			grassParams.gravity = Gravity.BOTTOM;
			// In landscape the grass is pushed down by a third of the height, e.g. -360 px on a
			// 1920x1080 screen.
			if(screenW > screenH) grassParams.bottomMargin = -screenH / 3;
			main.addView(grass, grassParams);
			
			ImageView close = new ImageView(MyAdActivity.this);
			close.setImageBitmap(UtilMetods.getBitmap(MyAdActivity.this, R.drawable.close, screenW / 15, screenW / 15, 0));
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(screenW / 15, screenW / 15);
			closeParams.gravity = Gravity.TOP;
			main.addView(close, closeParams);
			close.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// finish triggers onPause, which stops the countdown so it does not finish a
					// second time.
					setResult(RESULT_OK, new Intent().putExtra("result", result));
					finish();												
				}
			});
						
			ReliefTextView more = new ReliefTextView(MyAdActivity.this);
			more.setText(getString(R.string.more));
			more.setTextColor(Color.BLACK);
			// Sized from the smaller screen side so the label keeps its proportions in either
			// orientation.
			FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(
					Math.min(screenW, screenH) / 3, Math.min(screenW, screenH) / 7);			
			moreParams.gravity = Gravity.LEFT | Gravity.TOP;
			moreParams.leftMargin = Math.min(screenW, screenH) / 3;
			more.setGravity(Gravity.CENTER);
			main.addView(more, moreParams);
			
			ReliefTextView freeGames = new ReliefTextView(MyAdActivity.this);
			freeGames.setText(getString(R.string.freeGames));
			freeGames.setTextColor(Color.GREEN);
			FrameLayout.LayoutParams freeGamesParams = new FrameLayout.LayoutParams(
					Math.min(screenW, screenH) / 2, Math.min(screenW, screenH) / 5);			
			freeGamesParams.gravity = Gravity.LEFT | Gravity.TOP;
			freeGamesParams.leftMargin = screenW / 2;
			// Only in portrait is the label moved down, by a tenth of the width.
			if(screenH > screenW) freeGamesParams.topMargin = screenW / 10;
			freeGames.setGravity(Gravity.CENTER);
			main.addView(freeGames, freeGamesParams);
			
			// Scrolls the two cloud images side by side in an endless loop
			fonThread = new Thread(new Runnable() {				
				@Override
				public void run() {					
					while(!Thread.currentThread().isInterrupted()) {
						oblakaPosition = (oblakaPosition + oblakaStep) % 1f;
						// At position 0.25 on a 1000 px screen the margins are -250 and 750, so
						// the second cloud fills the gap the first leaves.
						oblakaParams[0].leftMargin = (int) (-oblakaPosition * screenW);
						oblakaParams[1].leftMargin = (int)(screenW - (oblakaPosition * screenW));
						// The margins are computed on this thread but applied on the UI thread,
						// where setLayoutParams triggers the relayout.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								oblaka[0].setLayoutParams(oblakaParams[0]);
								oblaka[1].setLayoutParams(oblakaParams[1]);								
							}
						});
						try {
							TimeUnit.MILLISECONDS.sleep(30);
						} catch (InterruptedException e) {							
							// sleep clears the interrupt flag when it throws, so it is set again
							// for the loop condition to end the thread.
							Thread.currentThread().interrupt();
						}
					}					
				}
			});
			fonThread.start();
		}			
	}
	
	
	/**
	 * Needs fon already built and allGames filled, since it adds its list to fon.midleFrame and
	 * reads the games.
	 */
	class GamesScrollView {
		ScrollView scrollView;
		LinearLayout linearLayout;
		int wight, height;
		
		public GamesScrollView() {								
			wight = screenW * 5 / 6;
			height = screenH * 7 / 10;												
			
			scrollView = new ScrollView(MyAdActivity.this);
			FrameLayout.LayoutParams scrollViewParams =
					new FrameLayout.LayoutParams(wight, height);			
			// For a 1080 px wide screen: wight = 900, so the left margin is 150.
			scrollViewParams.leftMargin = wight / 6;
			
			if(screenH > screenW) {
				// A quarter of the smaller side in portrait, an eighth in landscape.
				scrollViewParams.topMargin = 
						Math.min(screenH, screenW) / 4;
			} else {
				scrollViewParams.topMargin = 
						Math.min(screenH, screenW) / 8;
			}
			scrollViewParams.gravity = Gravity.LEFT | Gravity.TOP;
			fon.midleFrame.addView(scrollView, scrollViewParams);
			
			
			linearLayout = new LinearLayout(MyAdActivity.this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(linearLayout);
						
			// The game this activity runs in is not advertised
			for(final MyGame game: allGames) {
				if(game.packageName.equalsIgnoreCase(getPackageName())) continue;
				FrameLayout gameFrame = new FrameLayout(MyAdActivity.this);
				// Each card is wight wide and wight / 2 + 5 tall, e.g. 900 by 455, with the logo
				// in the left half.
				linearLayout.addView(gameFrame, wight, wight / 2 + 5);
				
				ImageView imageView = new ImageView(MyAdActivity.this);
				imageView.setImageBitmap(game.image);
				gameFrame.addView(imageView, wight / 2, wight / 2);				
				
				ReliefTextView about = new ReliefTextView(MyAdActivity.this);
				about.setText(game.opisanie);
				about.setTextColor(Color.BLACK);
				// The description's height follows the logo bitmap, not the wight / 2 image slot.
				FrameLayout.LayoutParams aboutParams = new FrameLayout.LayoutParams(wight / 2, game.image.getHeight());
				aboutParams.gravity = Gravity.LEFT | Gravity.TOP;
				aboutParams.leftMargin = wight / 2;
				about.setGravity(Gravity.CENTER_VERTICAL);
				gameFrame.addView(about, aboutParams);
				
				gameFrame.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						try {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + game.packageName));
							marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
									Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							MyAdActivity.this.startActivity(marketIntent);	
							// Recorded only if startActivity returned without throwing.
							result += " |" + game.packageName;
						} catch (Exception e) {
							// On failure at most two seconds remain, and the entry is marked
							// "-Exception!".
							timeToClose = Math.min(timeToClose, 2);
							Toast.makeText(MyAdActivity.this, "Google market error", Toast.LENGTH_LONG).show();
							result += " |" + game.packageName + " -Exception!";
						} catch (Error e) {
							// Errors are caught too and marked "-Error!".
							timeToClose = Math.min(timeToClose, 2);
							Toast.makeText(MyAdActivity.this, "Google market error", Toast.LENGTH_LONG).show();
							result += " |" + game.packageName + " -Error!";
						}
					}
				});			
			}			
		}		
	}	
}
