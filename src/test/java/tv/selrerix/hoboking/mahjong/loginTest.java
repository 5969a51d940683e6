package tv.selrerix.hoboking.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.login_server;

/** Login over HTTPS against the sign-in stand-in, device facts, location. */
public class loginTest extends host
{
	private int login(String composit) throws InterruptedException
	{
		engine.jni_call_login(composit);
		// polled as the engine does: -1 while the request runs
		for ( int wait = 0; wait < 500 && engine.jni_call_login_result() == -1; wait++ ) Thread.sleep(20);
		return engine.jni_call_login_result();
	}

	@Test
	public void login_gets_a_token_for_the_uid_or_reports_why_not() throws Exception
	{
		HttpsServer server = login_server.start(0, "target/stub.p12");
		String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/login";
		try{
			assertEquals(200, login(url + "@player1@mahjong@1.0"));
			assertTrue(engine.jni_call_get_token().startsWith("player1-"));
			// values that a URI can't hold as they are
			assertEquals(200, login(url + "@player 1@Mahjong King@1.0"));
			assertTrue(engine.jni_call_get_token().startsWith("player 1-"));
			assertEquals(500, login(url + "@@mahjong@1.0"));
			assertEquals("", engine.jni_call_get_token());
		}finally{
			server.stop(0);
		}
		// nothing listens there any more
		assertEquals(0, login(url + "@player1@mahjong@1.0"));
		// a peer that hangs up during the TLS handshake
		try ( ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()) ){
			// Accepts until try-with-resources closes the socket, which ends the loop through an
			// IOException.
			new Thread(() -> {
				try{
					while ( true ) peer.accept().close();
				}catch( IOException e ){
				}
			}).start();
			// The peer accepts and closes at once, so the handshake fails and the result is 0, as
			// with no listener.
			assertEquals(0, login("https://127.0.0.1:" + peer.getLocalPort() + "/login@player1@mahjong@1.0"));
		}
	}

	@Test
	public void device_facts_and_location_come_from_the_device()
	{
		shadowOf((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("440101234567890");
		ShadowBuild.setVersionRelease("4.2");
		ShadowBuild.setModel("SH-01D");
		assertEquals("440101234567890", engine.jni_call_get_IMSI());
		assertEquals("4.2", engine.jni_call_get_os_version());
		assertEquals("SH-01D", engine.jni_call_get_device());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(35.5);
		fix.setLongitude(139.25);
		shadowOf((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// idle runs any location delivery posted to the main looper before lat and lon are read.
		idle();
		// Compared exactly, since the values pass through unchanged.
		assertEquals(35.5, engine.jni_call_get_lat(), 0);
		assertEquals(139.25, engine.jni_call_get_lon(), 0);
	}
}
