/*
 * Logs in over HTTPS on a background thread and leaves the result in public fields for polling.
 * login splits its argument and starts run on a new thread. run sends one request with the device
 * id and app name in the query and a User-Agent built from app name, version, OS version and
 * device, then reads the body line by line until it finds the user token. responce_code is -1
 * while pending and is written once when run finishes, so callers poll it and read token only
 * after it changes.
 */
package com.fenrorio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class sslhttp implements Runnable
{
	public String url = "";
	public String udid = "";
	public String app_name = "";
	public String app_ver = "";
	public String token = "";
	public volatile int responce_code = -1;
	//==========Login(HTTP==SSL)==========
	public void login(String composit)
	{
		// The argument holds url, udid, app name and version joined by '@', in that order; a@b@c@d
		// gives url a and version d.
		String arg[] = composit.split ( "@" , 0 );
		url = arg[0];
		udid = arg[1];
		app_name = arg[2];
		app_ver = arg[3];
		// Resetting both before the thread starts lets a caller tell the new result from a
		// previous one.
		responce_code = -1;
		token = "";
		Thread thread = new Thread( this );
		thread.start();
	}
	@Override
	public void run()
	{
		String os_version = jniGLSurfaceView.get_os_version();
		String device = jniGLSurfaceView.get_device();
		String platform = "Android";
		
		URLConnection connection = null;
		URI _uri = null;
		try{
			// uid and app_name go in encoded; a url that is still no URI reports 0.
			_uri = new URI(url + "?carrier=12&uid=" + URLEncoder.encode(udid, "UTF-8") + "&app_name=" + URLEncoder.encode(app_name, "UTF-8") + "&_format=csv");
		}catch( URISyntaxException | UnsupportedEncodingException e ){
			e.printStackTrace();
			responce_code = 0;
			return;
		}
		try{
			connection = _uri.toURL().openConnection();
			connection.setRequestProperty("User-Agent", app_name + "/" + app_ver + " ("  + platform + "; U; AndroidOS" + os_version + ";" + device + ")");
		}catch( MalformedURLException e ){
			Log.e("### SSL HTTP ###", "connection unreachable(MalformedURLException)" + "\n");
			e.printStackTrace();
			responce_code = 0;
			return;
		}catch( IOException e ){
			Log.e("### SSL HTTP ###", "connection unreachable(IOException)" + "\n");
			e.printStackTrace();
			responce_code = 0;
			return;
		}
		// getHeaderFields connects and sends the request; it gives no headers when that fails.
		Map<String, List<String>> header_map = connection.getHeaderFields();
		if (( header_map == null ) || header_map.isEmpty() ){
			Log.e("### SSL HTTP ###", "connection unreachable" + "\n");
			responce_code = 0;
			return;
		}
		for (String key : header_map.keySet()) {
			Log.i("### SSL HTTP ###",  key + ": " + header_map.get(key) + "\n");
		}
		HttpsURLConnection ssl = (HttpsURLConnection)connection;
		String encypt = ssl.getCipherSuite();
		Log.i("### SSL HTTP ###", "encypt type:" + encypt);
		int _responce_code = -1;
		try{
			_responce_code = ssl.getResponseCode();
		}catch( IOException e ){
			Log.e("### SSL HTTP ###", "getResponceCode(IOException)" + "\n");
			e.printStackTrace();
			responce_code = 0;
			return;
		}
		Log.i("### SSL HTTP ###", "responce code:" + _responce_code);
		// Any 2xx status is folded to 200, so a 204 is read like a 200 below.
		if (( _responce_code >= 200 ) && ( _responce_code< 300 )) _responce_code = 200;
		if ( _responce_code == 200 ){
			BufferedReader reader = null;
			try{
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
			}catch( UnsupportedEncodingException e ){
				Log.e("### SSL HTTP ###", "UnsupportedEncodingException" +  "\n");
				e.printStackTrace();
				responce_code = 0;
				return;
			}catch( IOException e ){
				Log.e("### SSL HTTP ###", "connection refused(IOException)" +  "\n");
				e.printStackTrace();
				responce_code = 0;
				return;
			}
	    	String buffer = null;
	    	while(true) {
	    		try{
	    			buffer = reader.readLine();
	    		}catch( IOException e ){
	    			Log.e("### SSL HTTP ###", "connection refused(IOException)" +  "\n");
	    			e.printStackTrace();
	    			responce_code = 0;
	    			return;
	    		}
	    		if( buffer != null ){
	    			String result[] = buffer.split( "," , 0 );
	    	    	// A line such as user_token,abc sets token to abc and ends the read; other
	    	    	// lines are logged and skipped.
	    	    	if ( result[0].equals ( "user_token" )){
	    	    		token = result[1];
	    	    		break;
	    	    	}
	    			// the token line itself is not logged
	    			Log.v("### SSL HTTP ###", buffer + "\n");
	    		}else{
	    			break;
	    		}
	    	}
		}
		ssl.disconnect();
		// Without a token the final code is 500 whatever the server sent, so a 404 and a 200 whose
		// body lacks the token line both report 500. A finished run therefore reports only 200,
		// 500 or 0.
		if ( token.length() > 0 ){
			Log.i("### SSL HTTP ###", "login success");
		}else{
			Log.e("### SSL HTTP ###", "login failed");
			_responce_code = 500; 
		}
		responce_code = _responce_code;
	}
}
