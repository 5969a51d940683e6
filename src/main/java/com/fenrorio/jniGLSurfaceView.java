/*
 * Bridges the native engine and the Android device: the renderer callbacks pass surface setup,
 * size and each frame's touch state to jnicall, while the jni_* methods answer the engine from
 * state kept in fields. Listeners and UI-thread callbacks only store values (touch points,
 * latitude and longitude, the pressed dialog button, web view URLs), and the engine reads them
 * back through getters, so nothing is pushed to it. Sensor and location listeners are registered
 * in onResume and removed in onPause, so they follow the Activity's lifecycle. Login, SQL and
 * sound requests go straight to the sslhttp, sql and sound helpers held here.
 */
package com.fenrorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbelia.jnicall;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's one GL view. Its renderer drives the native engine through jnicall, and it serves the
 * engine's jni_call_* requests. Those arrive on the GL thread, so what touches views is posted to
 * the UI thread.
 */
public class jniGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
	SensorEventListener, LocationListener, DialogInterface.OnClickListener
{
	/**
	 * Made in the constructor with this view, so the engine's requests come back to the jni_*
	 * methods here; the Activity also calls it directly for lifecycle and keys.
	 */
	public jnicall jni;
	/**
	 * Public so the Activity can pause, continue and release the background music along with its
	 * own lifecycle.
	 */
	public sound snd;
	private sql db;
	/**
	 * Holds the last login's response code and token, which jni_login_result and jni_get_token
	 * read back.
	 */
	private sslhttp http = new sslhttp();
	/**
	 * Set by the engine: 0 sends Back to the engine, any other mode gives Back its usual course.
	 */
	public int back_mode;
	private int stereo_mode;
	/**
	 * Touch state for the next frame: first point (fx, fy), latest point (lx, ly), finger down.
	 */
	private int fx, fy, lx, ly;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; other actions leave it as it is.
	 */
	private boolean touch;
	/**
	 * Last fix from either provider; both stay 0.0 until the first location arrives.
	 */
	private double lat, lon;
	/**
	 * 0 while no button of the last dialog was pressed, else DialogInterface.BUTTON_POSITIVE (-1)
	 * or BUTTON_NEGATIVE (-2).
	 */
	private int dialog_button;
	/**
	 * Null while no web view is open; set on the UI thread by jni_web_view and cleared by
	 * jni_close_web_view.
	 */
	private WebView web;
	/**
	 * Last page started and last page finished in the web view; both go back to empty whenever a
	 * new web view opens.
	 */
	private String web_url = "", web_end = "";
	/**
	 * EGL handles of the renderer's surface, taken on the GL thread in onSurfaceCreated and used
	 * only by jni_set_gl_context.
	 */
	private EGLDisplay egl_display;
	private EGLSurface egl_draw, egl_read;
	private EGLContext egl_context;
	//================================================================================
	public jniGLSurfaceView(Context c)
	{
		super(c);
		jni = new jnicall(this);
		snd = new sound(c);
		db = new sql(c);
		// setRenderer starts the GL thread, so it comes after jni, snd and db exist.
		setRenderer(this);
	}
	//==========Renderer (GL thread)==========
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// The context is kept for jni_set_gl_context.
		egl_display = EGL14.eglGetCurrentDisplay();
		egl_draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		egl_read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
		egl_context = EGL14.eglGetCurrentContext();
		// no 3D display
		jni.init(false);
	}
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Called again on every size change; for example 480 x 800 reaches the engine as
		// nativeResize(480, 800).
		jni.resize(width, height);
	}
	public void onDrawFrame(GL10 gl)
	{
		// Sends the touch fields as they stand at this frame, so events between two frames
		// collapse: DOWN at (10, 20) then MOVE to (30, 40) renders as first point 10, 20, latest
		// 30, 40, touch true.
		jni.render(0, fx, fy, lx, ly, touch);
	}
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Every action updates the latest point, UP included, so the frame after a release still
		// carries where the finger left.
		lx = (int)e.getX();
		ly = (int)e.getY();
		switch ( e.getActionMasked() ){
		case MotionEvent.ACTION_DOWN:
			// Only DOWN resets the first point, so it stays the start of the drag until the next
			// press.
			fx = lx;
			fy = ly;
			touch = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touch = false;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
	//==========Sensors while the Activity runs==========
	@Override
	public void onResume()
	{
		// super.onResume resumes the GL thread; then the accelerometer and both location providers
		// are registered with no minimum time or distance.
		super.onResume();
		SensorManager sm = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		LocationManager lm = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
		// Both providers feed onLocationChanged, so the latest fix from either wins.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		((SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		((LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}
	public void onSensorChanged(SensorEvent e)
	{
		// Passes the raw x, y and z acceleration on unchanged.
		jni.update_g_sensor(e.values[0], e.values[1], e.values[2]);
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	public void onLocationChanged(Location l)
	{
		lat = l.getLatitude();
		lon = l.getLongitude();
	}
	public double jni_get_lat()
	{
		return lat;
	}
	public double jni_get_lon()
	{
		return lon;
	}
	//==========Web view and other apps==========
	public void jni_web_view(String url)
	{
		// The WebView is built on the UI thread because the request arrives on the GL thread; the
		// URL fields are reset first so a previous page's values aren't reported.
		post(() -> {
			web_url = "";
			web_end = "";
			web = new WebView(getContext());
			web.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String u, Bitmap favicon)
				{
					// Set for each page the web view starts, links followed inside it included.
					web_url = u;
				}
				@Override
				public void onPageFinished(WebView view, String u)
				{
					web_end = u;
				}
			});
			((Activity)getContext()).addContentView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			web.loadUrl(url);
		});
	}
	public String jni_get_web_view_url()
	{
		return web_url;
	}
	public String jni_get_web_view_end()
	{
		return web_end;
	}
	public void jni_close_web_view()
	{
		post(() -> {
			// Closing with no web view open does nothing.
			if ( web == null ) return;
			((ViewGroup)web.getParent()).removeView(web);
			web.destroy();
			// Cleared so that a second close returns early.
			web = null;
		});
	}
	public void jni_start_chrome(String url)
	{
		// Opens the URL in whatever app handles ACTION_VIEW for it, and throws
		// ActivityNotFoundException when none does.
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	public void jni_start_activity(String app_url1, String app_url2)
	{
		try{
			// The second URL is tried only when no app handles the first; if neither is handled,
			// the exception from the second goes to the caller.
			jni_start_chrome(app_url1);
		}catch( ActivityNotFoundException e ){
			jni_start_chrome(app_url2);
		}
	}
	//==========Dialogs==========
	public void jni_show_alert(String title, String body, String yes_button)
	{
		// a button with no text is not shown
		jni_show_confirm(title, body, yes_button, null);
	}
	public void jni_show_confirm(String title, String body, String yes_button, String no_button)
	{
		// Reset before posting, so a poll right after the call reads 0 even if the previous answer
		// was still stored.
		dialog_button = 0;
		// Not cancelable, so the dialog is dismissed only by a button press, which calls onClick.
		post(() -> new AlertDialog.Builder(getContext()).setTitle(title).setMessage(body).setCancelable(false)
			.setPositiveButton(yes_button, this).setNegativeButton(no_button, this).show());
	}
	public void onClick(DialogInterface dialog, int which)
	{
		dialog_button = which;
	}
	public int jni_get_dialog_button()
	{
		return dialog_button;
	}
	//==========Login and device facts==========
	public void jni_login(String composit)
	{
		// The tests poll jni_login_result, which reads -1 while the request runs, 200 on success
		// and 0 when no connection is made.
		http.login(composit);
	}
	public int jni_login_result()
	{
		return http.responce_code;
	}
	public String jni_get_token()
	{
		return http.token;
	}
	public String jni_get_IMSI()
	{
		// Needs READ_PHONE_STATE; getSubscriberId returns null when no subscriber ID is available.
		return ((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}
	public static String get_os_version()
	{
		return Build.VERSION.RELEASE;
	}
	public static String get_device()
	{
		return Build.MODEL;
	}
	//==========Local queue (SQL)==========
	public boolean jni_exec_sql(String sql)
	{
		return db.exec_sql(sql);
	}
	public boolean jni_query_sql(String sql)
	{
		// Opens a result that fetch_row steps through; after free_query_sql, fetch_row returns
		// false.
		return db.query_sql(sql);
	}
	public void jni_free_query_sql()
	{
		db.free_query_sql();
	}
	public boolean jni_fetch_row()
	{
		return db.fetch_row();
	}
	public String jni_get_current_row(String rec)
	{
		// Returns the named column of the current row as a string, or null for a column the query
		// didn't select.
		return db.get_current_row(rec);
	}
	//==========Sound==========
	public void jni_play_bgm(int idx)
	{
		snd.play_bgm(idx);
	}
	public void jni_stop_bgm()
	{
		snd.stop_bgm();
	}
	public void jni_play_se(int idx)
	{
		snd.play_se(idx);
	}
	//==========Engine's own requests==========
	public void jni_set_back_mode(int mode)
	{
		// Read by the Activity's onKeyDown on each Back press.
		back_mode = mode;
	}
	public void jni_set_stereo_view(int mode)
	{
		stereo_mode = mode;
	}
	public float jni_get_stereo_view_depth()
	{
		// No 3D display, so the view has no depth whatever the mode.
		return 0;
	}
	public void jni_set_gl_context()
	{
		// Makes the renderer's saved context current on the calling thread; before
		// onSurfaceCreated the handles are still null.
		EGL14.eglMakeCurrent(egl_display, egl_draw, egl_read, egl_context);
	}
	public void jni_put_string(String body)
	{
		Log.i("### engine ###", body);
	}
}
