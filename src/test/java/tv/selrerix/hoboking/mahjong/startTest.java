package tv.selrerix.hoboking.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solbelia.jnicall;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.IOException;

/** Start, engine loop, touch, keys, lifecycle, tilt. */
public class startTest extends host
{
	@Test
	public void start_installs_the_resources_and_shows_the_gl_view() throws IOException
	{
		// every file of assets/resource/, then the versionCode marker
		for ( String name : new String[]{"data.txt", "readme.txt", "1"} ){
			assertTrue(new File(activity.getFilesDir(), name).exists());
		}
		// setup() created and resumed the Activity, so the log holds the path set in onCreate and
		// the resume; onSurfaceCreated hasn't run, hence no init.
		assertEquals("nativeSetAppPath(/data/data/tv.selrerix.hoboking.mahjong/files, 35)\nnativeResume()\n", engine_log());
		assertTrue(view.isShown());
		// again for a newer target, where Android refuses world-readable files
		activity.getApplicationInfo().targetSdkVersion = 35;
		new File(activity.getFilesDir(), "1").delete();
		// With the marker gone, copy_resource runs again; the test passes if it completes without
		// throwing.
		jnicall.copy_resource(activity);
	}

	@Test
	public void renderer_inits_resizes_and_renders() throws IOException
	{
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 480, 800);
		view.onDrawFrame(null);
		// The touch fields start at zero, so the first frame renders all zeros with touch false.
		assertTrue(engine_log().endsWith("nativeInit(0)\nnativeResize(480, 800)\nnativeRender(0, 0, 0, 0, 0, 0)\n"));
	}

	@Test
	public void touch_reaches_the_next_frame() throws IOException
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		view.onDrawFrame(null);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 60, 0));
		view.onDrawFrame(null);
		// First frame: start 10, 20, latest 30, 40 from MOVE, touch 1; after UP the start stays
		// 10, 20 while the latest becomes 50, 60 and touch 0.
		assertTrue(engine_log().endsWith("nativeRender(0, 10, 20, 30, 40, 1)\nnativeRender(0, 10, 20, 50, 60, 0)\n"));
	}

	@Test
	public void menu_and_back_go_to_the_engine_until_its_back_mode_says_otherwise() throws IOException
	{
		press(KeyEvent.KEYCODE_MENU);
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(engine_log().endsWith("nativePressMenu(0)\nnativePressBack(0)\n"));
		// Both keys were consumed, so Back didn't finish the Activity.
		assertFalse(activity.isFinishing());
		// Any non-zero mode hands Back to the default handling.
		engine.jni_call_set_back_mode(1);
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	private void press(int key)
	{
		// Down and up are both sent, since the default Back handling acts on key up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void lifecycle_pauses_resumes_and_suspends_the_engine() throws IOException
	{
		app.pause().resume().pause().stop().destroy();
		// setup already logged the first resume; stop adds the suspend, and destroy logs nothing.
		assertTrue(engine_log().endsWith("nativePause()\nnativeResume()\nnativePause()\nnativeSuspend()\n"));
	}

	@Test
	public void accelerometer_feeds_the_engine_while_the_activity_runs() throws IOException
	{
		SensorManager manager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 2.5f, -9}).build());
		assertTrue(engine_log().endsWith("nativeUpdateGsensor(1, 2.5, -9)\n"));
		app.pause();
		// onPause removed the view as a sensor listener, so later events no longer reach the
		// engine.
		assertFalse(sensors.hasListener(view));
	}
}
