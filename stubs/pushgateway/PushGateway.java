/*
 * Stand-in for the push gateway server that PushGatewayAPI posts to, which can't be had here: a small
 * HTTP server on 127.0.0.1 that serves <prefix>/register.php and <prefix>/block.php. It issues a token
 * for each registration, remembers registrations and blocks, refuses what is missing or unknown
 * (meta.status 400 with a msg), and prints each request that it handles.
 */
package pushgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGateway implements HttpHandler {

	private final HttpServer server;
	/** Issued token → the registration's request. */
	private final Map<String, JSONObject> registrations = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** "token message_id" of each block. */
	private final List<String> blocks = Collections.synchronizedList(new ArrayList<String>());

	/** Listens on 127.0.0.1 at the given port, or a free one for 0. */
	public PushGateway(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getApiPrefix() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public Map<String, JSONObject> getRegistrations() {
		return registrations;
	}

	public List<String> getBlocks() {
		return blocks;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = read(exchange.getRequestBody());
		JSONObject response = new JSONObject();
		try {
			JSONObject request = new JSONObject(body);
			if (path.endsWith("/register.php")) {
				register(request, response);
			} else if (path.endsWith("/block.php")) {
				block(request, response);
			} else {
				refuse(response, "unknown api " + path);
			}
		} catch (JSONException e) {
			refuse(response, "malformed request: " + e.getMessage());
		}
		System.out.println("gateway: " + path + " " + body + " -> " + response);
		byte[] bytes = response.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void register(JSONObject request, JSONObject response) throws JSONException {
		String gcmToken = request.optString("gcm_token");
		if (request.optString("package_id").isEmpty()) {
			refuse(response, "package_id is missing");
		} else if (gcmToken.isEmpty()) {
			refuse(response, "gcm_token is missing");
		} else {
			String token = UUID.randomUUID().toString();
			registrations.put(token, request);
			response.put("meta", meta(200, "OK")).put("token", token);
		}
	}

	private void block(JSONObject request, JSONObject response) throws JSONException {
		String token = request.optString("token");
		String messageId = request.optString("message_id");
		if (!registrations.containsKey(token)) {
			refuse(response, "unknown token");
		} else if (messageId.isEmpty()) {
			refuse(response, "message_id is missing");
		} else {
			blocks.add(token + " " + messageId);
			response.put("meta", meta(200, "OK"));
		}
	}

	private static void refuse(JSONObject response, String msg) {
		try {
			response.put("meta", meta(400, msg));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject meta(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toString("UTF-8");
	}
}
