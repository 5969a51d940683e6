/*
 * Stand-in for the game's sign-in server, which can't be had here: a small HTTPS server on
 * 127.0.0.1 that answers the login query of com.fenrorio.sslhttp with CSV lines. A query with a
 * uid gets a user_token line with a token issued for that uid; one with no uid gets none.
 * Start: java stubs/login_server.java <port> target/stub.p12 (the key the build makes).
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class login_server
{
	public static HttpsServer start(int port, String keystore) throws Exception
	{
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try ( InputStream in = new FileInputStream(keystore) ){
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			String uid = "";
			String query = exchange.getRequestURI().getRawQuery();
			for ( String pair : query == null ? new String[0] : query.split("&") ){
				if ( pair.startsWith("uid=") ) uid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
			}
			String body = "result,ok\n";
			if ( !uid.isEmpty() ) body += "user_token," + uid + "-" + UUID.randomUUID() + "\n";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/csv");
			exchange.sendResponseHeaders(200, bytes.length);
			try ( OutputStream out = exchange.getResponseBody() ){
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}
	public static void main(String[] args) throws Exception
	{
		HttpsServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("login stand-in: https://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
