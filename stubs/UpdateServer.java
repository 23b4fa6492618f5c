// Stand-in for the app's update server, which can't be had here: a small HTTP server
// on a loopback port that serves the files of a folder by the request's path (404 where
// there is none). The app reaches it through the JVM's http.proxyHost/http.proxyPort.
// Run: java stubs/UpdateServer.java [port] [folder]   (defaults: 8080 stubs/www)
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static HttpServer start(int port, final File folder) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs/www"));
		System.out.println("Update server on 127.0.0.1:" + server.getAddress().getPort());
	}
}
