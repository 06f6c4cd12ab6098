package vendor.example;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Small replacement for the maker's online services at vendor.example (the update check and the
 * application gallery), which can't be reached here. The program is pointed at it by the JVM's own
 * proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so every request for
 * http://vendor.example/... arrives here; it is answered from the files under the root folder:
 * <ul>
 * <li>/webstore/lyteapps/lalist.php: the gallery page, a link for each NAME.zip in webstore/lyteapps/</li>
 * <li>/webstore/lyteapps/lyteapp.php?NAME=n&amp;...: the application package webstore/lyteapps/n.zip</li>
 * <li>any other path, such as /lyterad/updates/lrupdates.php (the version list): the file at that path</li>
 * </ul>
 * The usage statistics sent with the update check are appended to stats.log. Other hosts
 * (ads, relay) get 404, as if unreachable.
 * <p>
 * usage: java vendor.example.VendorServer PORT ROOT
 */
public class VendorServer {

	static final String HOST = "vendor.example";
	static final String GALLERY = "/webstore/lyteapps/";

	private final File root;
	private final HttpServer server;

	public VendorServer(int port, File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		String path = uri.getPath();
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		if (host == null || !host.replaceFirst(":.*", "").endsWith(HOST) || path.contains("..")) {
			send(ex, 404, "text/plain", "not found".getBytes());
			return;
		}
		String stats = param(query, "stats");
		if (stats != null) {
			try (FileWriter log = new FileWriter(new File(root, "stats.log"), true)) {
				log.write(stats + "\n");
			}
		}
		File file;
		if (path.equals(GALLERY + "lalist.php")) {
			send(ex, 200, "text/html", galleryPage().getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.equals(GALLERY + "lyteapp.php")) {
			String name = param(query, "NAME");
			file = name == null || name.contains("/") ? null : new File(root, GALLERY + name + ".zip");
		} else {
			file = new File(root, path);
		}
		if (file == null || !file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes());
			return;
		}
		send(ex, 200, file.getName().endsWith(".zip") ? "application/zip" : "text/plain", Files.readAllBytes(file.toPath()));
	}

	/** The gallery page: one download link for each application package held. */
	private String galleryPage() {
		StringBuilder page = new StringBuilder("<html><body><h2>Application Gallery</h2><ul>\n");
		String[] zips = new File(root, GALLERY).list((dir, name) -> name.endsWith(".zip"));
		if (zips != null) {
			Arrays.sort(zips);
			for (String zip : zips) {
				String name = zip.substring(0, zip.length() - 4);
				page.append("<li><a href=\"http://").append(HOST).append(GALLERY).append("lyteapp.php?NAME=").append(name)
						.append("&amp;src=gallery\">").append(name).append("</a></li>\n");
			}
		}
		return page.append("</ul></body></html>").toString();
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		VendorServer server = new VendorServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("vendor.example replacement on 127.0.0.1:" + server.getPort() + " serving " + args[1]);
	}
}
