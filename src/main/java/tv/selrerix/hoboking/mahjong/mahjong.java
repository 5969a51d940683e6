/*
 * Owns the single jniGLSurfaceView and keeps the engine, the GL thread and the music in step with
 * the Activity lifecycle. Resources are copied and the app path set before the view is made. Pause
 * and resume reach the view, the engine and the sound in that order; Menu always goes to the
 * engine, Back only while the view's back_mode is 0.
 */
package tv.selrerix.hoboking.mahjong;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.fenrorio.jniGLSurfaceView;
import com.solbelia.jnicall;

import java.io.IOException;

/**
 * Starts the game: installs the resources, tells the engine the app path and shows the GL view.
 * The lifecycle and the Back and Menu keys are handed on to the engine.
 */
public class mahjong extends Activity
{
	private jniGLSurfaceView view;
	//================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try{
			jnicall.copy_resource(this);
		}catch( IOException e ){
			// A failed copy is only logged, and start-up goes on.
			Log.e("### mahjong ###", "copy_resource failed", e);
		}
		jnicall.set_native_app_path(this);
		setContentView(R.layout.main);
		view = new jniGLSurfaceView(this);
		((LinearLayout)findViewById(R.id.LinearLayout01)).addView(view);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		view.onPause();
		view.jni.pause();
		view.snd.pause_bgm();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		view.onResume();
		view.jni.resume();
		view.snd.continue_bgm();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stop comes after onPause, so the engine is paused and then suspended.
		view.jni.suspend();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		view.snd.release();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_MENU ){
			view.jni.pressMenu(event.getRepeatCount());
			return true;
		}
		if (( keyCode == KeyEvent.KEYCODE_BACK ) && ( view.back_mode == 0 )){
			view.jni.pressBack(event.getRepeatCount());
			return true;
		}
		// Any other key, and Back once back_mode is not 0, gets the default handling, which lets
		// Back finish the Activity.
		return super.onKeyDown(keyCode, event);
	}
}
