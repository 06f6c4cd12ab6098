package vendor.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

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
 * It reads request lines as they come (the update check sends "|" in its query, which stricter
 * HTTP servers refuse), one request a connection.
 * <p>
 * usage: java vendor.example.VendorServer PORT ROOT
 */
public class VendorServer {

	static final String HOST = "vendor.example";
	static final String GALLERY = "/webstore/lyteapps/";

	private final File root;
	private final ServerSocket server;
	private Thread acceptor;

	public VendorServer(int port, File root) throws IOException {
		this.root = root;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void start() {
		acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					handle(s);
				} catch (IOException ex) {
					if (!server.isClosed())
						ex.printStackTrace();
				}
			}
		}, "vendor.example");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ex) {
		}
	}

	private void handle(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		String[] request = String.valueOf(in.readLine()).split(" ");
		String host = null;
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
			if (line.toLowerCase().startsWith("host:"))
				host = line.substring(5).trim();
		String target = request.length > 1 ? request[1] : "/";
		if (target.startsWith("http://")) {
			int slash = target.indexOf('/', 7);
			host = slash < 0 ? target.substring(7) : target.substring(7, slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		String query = q < 0 ? "" : target.substring(q + 1);
		OutputStream out = s.getOutputStream();
		if (host == null || !host.replaceFirst(":.*", "").endsWith(HOST) || path.contains("..")) {
			send(out, 404, "text/plain", "not found".getBytes());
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
			send(out, 200, "text/html", galleryPage().getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.equals(GALLERY + "lyteapp.php")) {
			String name = param(query, "NAME");
			file = name == null || name.contains("/") ? null : new File(root, GALLERY + name + ".zip");
		} else {
			file = new File(root, path);
		}
		if (file == null || !file.isFile()) {
			send(out, 404, "text/plain", "not found".getBytes());
			return;
		}
		send(out, 200, file.getName().endsWith(".zip") ? "application/zip" : "text/plain", Files.readAllBytes(file.toPath()));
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

	private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		VendorServer server = new VendorServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("vendor.example replacement on 127.0.0.1:" + server.getPort() + " serving " + args[1]);
		server.acceptor.join();
	}
}
