/*
 * Stand-in for the app's web service (webservice.example) and its image host (moreapps.example/uploads),
 * which can't be had: small JDK servers on 127.0.0.1, the service over HTTPS on port 443 and the images
 * over HTTP on port 80; stubs/hosts points both names here. The HTTPS server's key is the default
 * SSLContext's, from the keystore that the build makes and names in javax.net.ssl.keyStore.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class WebService {

	private final File apps;
	private final File uploads;
	private HttpServer server;
	private HttpsServer https;

	/**
	 * apps: a file holding a JSON array of {"app_id","app_name","app_link","app_image"} objects,
	 * answered to GetAppList as its "posts"; uploads: the folder of the files named by app_image.
	 */
	public WebService(File apps, File uploads) {
		this.apps = apps;
		this.uploads = uploads;
	}

	public void start() throws IOException, GeneralSecurityException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", this::handle);
		server.start();
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		https.createContext("/", this::handle);
		https.start();
	}

	public void stop() {
		server.stop(0);
		https.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String request = query == null ? "" : field(query, "rquest");
		byte[] body;
		if (path.startsWith("/uploads/")) {
			File file = new File(uploads, path.substring("/uploads/".length()));
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} else if (!(ex instanceof HttpsExchange)) {
			// the service takes its calls over HTTPS only
			body = null;
		} else if (request.equals("GetAppList")) {
			body = ("{\"posts\":" + new String(Files.readAllBytes(apps.toPath()), StandardCharsets.UTF_8) + "}")
					.getBytes(StandardCharsets.UTF_8);
		} else if (request.equals("SignUp") || request.equals("UserLogin1")) {
			// the sign-in service: answers the posted tag and a success flag
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String tag = field(form, "tag").replace("\\", "\\\\").replace("\"", "\\\"");
			body = ("{\"tag\":\"" + tag + "\",\"success\":1}").getBytes(StandardCharsets.UTF_8);
		} else {
			body = null;
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	/** The value of name in a form-encoded string, or "" when absent. */
	private static String field(String form, String name) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}
