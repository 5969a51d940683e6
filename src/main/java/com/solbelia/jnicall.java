/*
 * Bridges the native module and the Java side. The static block loads the native library before
 * any member is used. The native methods carry rendering, resize, lifecycle, sensor and key events
 * into native code, and the jni_call_ methods forward each request to the jniGLSurfaceView stored
 * by the constructor. Two static helpers deal with the app's files directory: one passes its path
 * and the SDK level to native code, the other copies the packaged resource assets into it once per
 * app version.
 */
package com.solbelia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.fenrorio.jniGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class jnicall
{
	/**
	 * Static, so every instance and every forwarding method share the view given to the latest
	 * constructor; a constructor must run before any jni_call_ method is used.
	 */
	public static jniGLSurfaceView gl_view;
//****************************************************
	static {
		System.loadLibrary("nativemodule");
	}
	public jnicall(jniGLSurfaceView _view )
	{
		gl_view = _view;
	}
	//****************************************************
	private native int		nativeRender(int no_draw, int fx, int fy, int lx, int ly, boolean touch);
	private native void		nativeInit(boolean screen_3d);
	private native void		nativeResize(int width, int height);
	private native void		nativePause();
	private native void		nativeResume();
	private native void		nativeSuspend();
	private native void		nativeUpdateGsensor(float x, float y, float z);
	private native void		nativePressBack(int mode);
	private native void		nativePressMenu(int mode);
	//****************************************************
	public final void init(boolean screen_3d)
	{
		nativeInit(screen_3d);
	}
	public final void pause()
	{
		nativePause();
	}
	public final void resize(int width, int height)
	{
		nativeResize(width, height);
	}
	public void jni_call_web_view(String url){
		gl_view.jni_web_view(url);
	}
	public void jni_call_start_chrome(String url){
		gl_view.jni_start_chrome(url);
	}
	public void jni_call_close_web_view(){
		gl_view.jni_close_web_view();
	}
	public String jni_call_get_web_view_url(){
		return gl_view.jni_get_web_view_url();
	}
	public String jni_call_get_web_view_end(){
		return gl_view.jni_get_web_view_end();
	}
	public void jni_call_login(String composit)
	{
		gl_view.jni_login(composit);
	}
	public int jni_call_login_result()
	{
		return gl_view.jni_login_result();
	}
	public String jni_call_get_token()
	{
		return gl_view.jni_get_token();
	}
	public String jni_call_get_IMSI()
	{
		return gl_view.jni_get_IMSI();
	}
	/**
	 * The OS-version and device queries go to static methods of jniGLSurfaceView, so unlike the
	 * others they do not need a stored view.
	 */
	public String jni_call_get_os_version(){
		return jniGLSurfaceView.get_os_version();
	}
	public String jni_call_get_device()
	{
		return jniGLSurfaceView.get_device();
	}
	public boolean jni_call_exec_sql(String sql)
	{
		return gl_view.jni_exec_sql(sql);
	}
	public boolean jni_call_query_sql(String sql)
	{
		return gl_view.jni_query_sql(sql);
	}
	public void jni_call_free_query_sql()
	{
		gl_view.jni_free_query_sql();
	}
	public boolean jni_call_fetch_row()
	{
		return gl_view.jni_fetch_row();
	}
	public String jni_call_get_current_row(String rec)
	{
		return gl_view.jni_get_current_row( rec );
	}
	public double jni_call_get_lat()
	{
		return gl_view.jni_get_lat();
	}
	public double jni_call_get_lon()
	{
		return gl_view.jni_get_lon();
	}
	public final void jni_call_play_bgm(int idx)
	{
		gl_view.jni_play_bgm(idx);
	}
	public final void jni_call_stop_bgm()
	{
		gl_view.jni_stop_bgm();
	}
	public final void jni_call_play_se(int idx)
	{
		gl_view.jni_play_se(idx);
	}
	public final void jni_call_set_gl_context()
	{
		gl_view.jni_set_gl_context();
	}
	public final void jni_call_show_alert(String title, String body, String yes_button)
	{
		gl_view.jni_show_alert(title, body, yes_button);
	}
	public final void jni_call_show_confirm(String title, String body, String yes_button, String no_button)
	{
		gl_view.jni_show_confirm(title, body, yes_button, no_button);
	}
	public final int jni_call_get_dialog_button()
	{
		return gl_view.jni_get_dialog_button();
	}
	public void jni_call_put_string(String body)
	{
		gl_view.jni_put_string(body);
	}
	public float jni_call_get_stereo_view_depth()
	{
		return gl_view.jni_get_stereo_view_depth();
	}
	
	public final int render(int no_draw, int fx, int fy, int lx, int ly, boolean touch) {
		return nativeRender(no_draw, fx, fy, lx, ly, touch);
	}
	public final void update_g_sensor( float x, float y, float z )
	{
		nativeUpdateGsensor(x, y, z );
	}

	public final void resume()
	{
		nativeResume();
	}
	public final void suspend()
	{
		nativeSuspend();
	}
	public final void pressMenu(int count)
	{
		nativePressMenu(count);
	}
	public final void pressBack(int count)
	{
		nativePressBack(count);
	}
	public void jni_call_set_back_mode(int mode){
		gl_view.jni_set_back_mode(mode);
	}
	public void jni_call_set_stereo_view(int mode){
		gl_view.jni_set_stereo_view(mode);
	}
	private static native void nativeSetAppPath(String path, int sdkVer);
	public static final void set_native_app_path(Activity act) {
		// For a package com.example.app the path is /data/data/com.example.app/files, passed along
		// with the running SDK level.
		String path = "/data/data/" + act.getPackageName() + "/files";
		nativeSetAppPath(path, Build.VERSION.SDK_INT);
	}
	public void jni_call_start_activity(String app_url1, String app_url2)
	{
		gl_view.jni_start_activity(app_url1, app_url2);
	}
	
    private native static void native_result_url(String path);
	//****************************************************
	//****************************************************
	static public final void copy_resource( Activity act )throws IOException
	{
		// Stays 0 when the package lookup fails, which disables the marker check below, so the
		// resources are then copied on every call.
		long version_Number = 0;
		byte buf[] = new byte[4096];
		int len;
		try {
			String packegeName = act.getPackageName();
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(packegeName, PackageManager.GET_META_DATA);
		    version_Number = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		AssetManager asset = act.getAssets();
		// Each entry listed under the assets folder resource is copied into the app's private
		// files under the same name, overwriting any earlier copy.
		String[] filelist = asset.list("resource");
		// The marker is named by the version code, so versionCode 7 gives files/7. It is written
		// only after all copies, so an interrupted copy leaves no marker and the next call copies
		// again.
		File marker = new File ( "/data/data/" + act.getPackageName() + "/files/" + version_Number );
		// resources are copied only once per app version
		if (( marker.exists() ) && ( version_Number != 0 )) return;
		for (int cnt = 0; cnt < filelist.length; cnt++){
			Log.i("### copy_resource ###", "Install :" + filelist[cnt]);
			InputStream is = asset.open("resource/" + filelist[cnt]);
			FileOutputStream output = null;
			try {
				output = act.openFileOutput(filelist[cnt], Context.MODE_PRIVATE );
				while (true) {
					// Copies in 4096-byte blocks until read returns -1 at end of stream.
					len = is.read( buf );
					if ( len == -1 ) break;
					output.write( buf, 0, len );
				}
			} finally {
				// Both streams are closed even when a copy fails, and the IOException then leaves
				// the method before the marker is written.
				if ( output != null ) output.close();
				is.close();
			}
		}
		FileOutputStream output = act.openFileOutput("" + version_Number, Context.MODE_PRIVATE );
		// The marker holds a single zero byte; only its existence is checked.
		buf[0] = 0;
		try {
			output.write( buf, 0, 1 );
		} finally {
			output.close();
		}
	}
}
