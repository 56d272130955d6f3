// Stand-in for the game's time server (http://time.example/api/time.php), which can't be had here:
// it answers every request on this machine with the current time as "MM/dd/yyyy HH:mm:ss".
package timeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeServer {
	/** Starts the server on a free loopback port and returns its URL. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/time.php", exchange -> {
			byte[] body = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date())
					.getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/time.php";
	}
}
