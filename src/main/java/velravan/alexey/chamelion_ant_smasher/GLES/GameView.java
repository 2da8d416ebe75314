/*
 * A GLSurfaceView that runs a GameRenderer on an OpenGL ES 2.0 context and draws only on demand.
 * Because the render mode is when-dirty, frames come from reqRend, which requests one frame and
 * reposts itself through a main-thread Handler. pause and resume stop and restart this loop along
 * with the GLSurfaceView lifecycle, and touch handling is switched by attaching or removing a
 * listener.
 */
package velravan.alexey.chamelion_ant_smasher.GLES;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import velravan.alexey.chamelion_ant_smasher.MainActivity;

public class GameView extends GLSurfaceView   { 

	MainActivity mainActivity;

	public GameRenderer gameRenderer ;
	public GameView(MainActivity _activity) {
		super(_activity);
		mainActivity=_activity ;
		initialization();
	}

	public GameView(MainActivity _activity, AttributeSet attrs) {
		super(_activity, attrs);
		mainActivity=_activity ;
		initialization();
	}
	Config2D888MSAA configChooser ;

	@SuppressLint("NewApi")
	void   initialization() {
		gameRenderer=new GameRenderer(mainActivity) ;
		// The client version must be set before setRenderer, because GLSurfaceView rejects this
		// call once a renderer is set.
		setEGLContextClientVersion(2);
		setRenderer(gameRenderer);
		// setPreserveEGLContextOnPause exists only from API 11, hence the guard; where the device
		// allows it, GL resources survive a pause.
		if (Build.VERSION.SDK_INT > 10) {
			setPreserveEGLContextOnPause(true);
		}
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		reqRend();
	}

	public void setMarignLeft(int p) {
	}

	public void setMarignDawn(int p) {
	}
	int mapSize ;

	private Handler mHandler=new Handler();
	private Boolean RPause=false;
	/**
	 * With 30, the delay is 1000/30 = 33 ms in integer division, giving about 30.3 requests per
	 * second.
	 */
	private int FPS=30 ;

	// Requests a frame and schedules the next request while not paused
	void reqRend(){
		// Clearing the pending runnable first keeps a single scheduled callback, so calling
		// reqRend from resume while the loop is running does not double the rate.
		mHandler.removeCallbacks(mDrawRa);

		if (!RPause) {
			mHandler.postDelayed(mDrawRa, 1000/FPS);
			requestRender();
		}		 
	}

	private final Runnable mDrawRa = new Runnable() {
		public void run() {
			reqRend();
		}
	};

	public void pause() {
		Log.d("MV", "pause");
		onPause();
		// pause leaves the queued runnable in place; when it fires, reqRend sees RPause, removes
		// callbacks and posts nothing, which ends the loop.
		RPause=true;
	}

	public void resume() {
		Log.d("MV", "resume");
		onResume();
		RPause=false;
		reqRend();
	}

	public boolean isLoaded;
	View.OnTouchListener onTouchListener = new View.OnTouchListener() { 
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning true consumes every event while this listener is attached.
			return true;
		} 
	};
	public void enableTouchListener(){
		setOnTouchListener(onTouchListener);
	}
	public void disableTouchListener(){
		setOnTouchListener(null);
	}

}
