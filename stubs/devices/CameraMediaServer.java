/*
 * Stand-in for the camera's media server (a device): a small HTTP server on this machine that
 * serves a folder as /DCIM/. A directory answers with a listing table, one row a line, in the
 * form the camera's server uses: directories with the type Directory, files with their size in
 * bytes followed by "b". A file answers with its bytes and their length; anything else 404.
 *
 * Start it alone with: java -cp target/classes devices.CameraMediaServer <folder> [port]
 * and point the SDK at it with -Ddji.camera.media.url=http://127.0.0.1:<port>/DCIM/
 */
package devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class CameraMediaServer {
	private static final String ROOT = "/DCIM/";

	private final File folder;
	private final HttpServer server;

	public CameraMediaServer(File folder, int port) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(ROOT, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The address to give dji.camera.media.url. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(ROOT.length());
		File file = new File(folder, path).getCanonicalFile();
		boolean inside = file.equals(folder) || file.getPath().startsWith(folder.getPath() + File.separator);
		byte[] body;
		if (inside && file.isDirectory()) {
			body = listing(file).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else if (inside && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String listing(File directory) {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US);
		StringBuilder html = new StringBuilder("<html><body><table>\n");
		html.append("<tr><td class=\"n\"><a href=\"../\">Parent Directory</a>/</td><td class=\"m\">&nbsp;</td>"
				+ "<td class=\"s\">- &nbsp;</td><td class=\"t\">Directory</td></tr>\n");
		File[] files = directory.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName() + (file.isDirectory() ? "/" : "");
			html.append("<tr><td class=\"n\"><a href=\"").append(name).append("\">").append(name).append("</a></td>")
					.append("<td class=\"m\">").append(time.format(new Date(file.lastModified()))).append("</td>")
					.append("<td class=\"s\">").append(file.isDirectory() ? "- &nbsp;" : file.length() + "b").append("</td>")
					.append("<td class=\"t\">").append(file.isDirectory() ? "Directory" : "File").append("</td></tr>\n");
		}
		return html.append("</table></body></html>\n").toString();
	}

	public static void main(String[] args) throws IOException {
		CameraMediaServer server = new CameraMediaServer(new File(args[0]), (args.length > 1) ? Integer.parseInt(args[1]) : 0);
		server.start();
		System.out.println(server.url());
	}
}
