package tv.selrerix.hoboking.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenrorio.jniGLSurfaceView;
import com.solbelia.jnicall;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Launches the app as its host does. The device's part: permissions granted, media info for the
 * sounds, an accelerometer. The engine stand-in appends what it receives to target/engine.log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class host
{
	static final Path ENGINE_LOG = Paths.get("target/engine.log");
	ActivityController<mahjong> app;
	mahjong activity;
	jniGLSurfaceView view;
	/** jnicall as the engine calls it */
	jnicall engine;

	@Before
	public void launch() throws IOException
	{
		Files.write(ENGINE_LOG, new byte[0]);
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		shadowOf((SensorManager)application.getSystemService(Context.SENSOR_SERVICE))
			.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		app = Robolectric.buildActivity(mahjong.class).setup();
		activity = app.get();
		view = (jniGLSurfaceView)((ViewGroup)activity.findViewById(R.id.LinearLayout01)).getChildAt(0);
		engine = view.jni;
	}

	/** runs what was posted to the UI thread */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String engine_log() throws IOException
	{
		return new String(Files.readAllBytes(ENGINE_LOG));
	}
}
