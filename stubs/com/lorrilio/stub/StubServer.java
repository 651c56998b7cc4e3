package com.lorrilio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's remote HTTP API (NetConst): a small server on this machine that keeps its
 * data in memory, seeded from stubs/seed/*.json, and answers the paths the app calls. A request is
 * a JSON object {"header": RequestHeader, "body": params}, or a multipart upload of upfile[]; an
 * answer is {"code": 100000, "msg": ..., "info": ...}.
 *
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=com.lorrilio.stub.StubServer (README).
 */
public class StubServer {

	public static final int SUCCESS = 100000;
	public static final int FAILED = 200000;

	/**
	 * One route: answers a JsonObject (sent as JSON) or a String (sent as an HTML page).
	 */
	public interface Route {
		Object handle(Request req) throws Exception;
	}

	/**
	 * What the app sent.
	 */
	public static class Request {
		public String path;
		public JsonObject header = new JsonObject();
		public JsonObject body = new JsonObject();
		/** URLs of the files uploaded with this request */
		public JsonArray files = new JsonArray();

		public String str(String key) {
			JsonElement e = body.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		public int num(String key, int def) {
			String s = str(key);
			try {
				return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** the logged-in agent's phone, from the header */
		public String phone() {
			JsonElement e = header.get("login_phone");
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}

	public final JsonObject db;
	/** the seed files; its files/ folder holds the pictures the seed names */
	private final File seedDir;
	public final String base;
	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final AtomicInteger ids = new AtomicInteger(1000);

	public StubServer(int port) throws IOException {
		seedDir = new File(System.getProperty("sale.stub.seed", "stubs/seed"));
		db = loadSeed(seedDir);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::serve);
		AccountRoutes.register(this);
		CalcRoutes.register(this);
		HouseRoutes.register(this);
		DealRoutes.register(this);
		CustomerRoutes.register(this);
		DetailRoutes.register(this);
		TodoRoutes.register(this);
	}

	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer(port);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server at " + stub.base);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** the route registered for a path, or null */
	public Route route(String path) {
		return routes.get(path);
	}

	/** a new id, unique in this server */
	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public static JsonObject ok(Object info) {
		JsonObject res = new JsonObject();
		res.addProperty("code", SUCCESS);
		res.addProperty("msg", "成功");
		if (info != null) {
			res.add("info", info instanceof JsonElement ? (JsonElement) info : new Gson().toJsonTree(info));
		}
		return res;
	}

	public static JsonObject fail(int code, String msg) {
		JsonObject res = new JsonObject();
		res.addProperty("code", code);
		res.addProperty("msg", msg);
		return res;
	}

	/** the agent who sent the request, or null */
	public JsonObject sales(Request req) {
		for (JsonElement e : db.getAsJsonArray("sales")) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(req.phone())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				out = files.get(path.substring(7));
				type = "application/octet-stream";
			} else if (path.startsWith("/files/") && new File(seedDir, path).isFile()) {
				out = Files.readAllBytes(new File(seedDir, path).toPath());
				type = "application/octet-stream";
			} else if (!routes.containsKey(path)) {
				status = 404;
				out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Request req = read(ex, path);
				Object res;
				synchronized (this) {
					res = routes.get(path).handle(req);
				}
				if (res instanceof String) {
					type = "text/html; charset=utf-8";
					out = ((String) res).getBytes(StandardCharsets.UTF_8);
				} else {
					out = res.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Request read(HttpExchange ex, String path) throws IOException {
		Request req = new Request();
		req.path = path;
		byte[] data = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
			readParts(data, boundary, req);
		} else if (data.length > 0) {
			JsonObject json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
			if (json.has("header")) {
				req.header = json.getAsJsonObject("header");
			}
			if (json.has("body") && json.get("body").isJsonObject()) {
				req.body = json.getAsJsonObject("body");
			}
		}
		return req;
	}

	/** keeps each uploaded part and lists its URL in req.files */
	private void readParts(byte[] data, String boundary, Request req) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		for (String part : text.split(boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("filename=\"");
			if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
				continue;
			}
			String fileName = part.substring(nameAt + 10, part.indexOf('"', nameAt + 10));
			byte[] content = Arrays.copyOfRange(part.getBytes(StandardCharsets.ISO_8859_1), headEnd + 4,
					part.length() - 2);
			String key = newId() + "_" + fileName;
			files.put(key, content);
			JsonObject file = new JsonObject();
			file.addProperty("url", base + "/files/" + key);
			req.files.add(file);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** every seed file, merged into one object: objects merge by key, arrays are joined */
	private static JsonObject loadSeed(File dir) throws IOException {
		JsonObject db = new JsonObject();
		File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
		if (seeds != null) {
			Arrays.sort(seeds);
			for (File seed : seeds) {
				String json = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
				merge(db, JsonParser.parseString(json).getAsJsonObject());
			}
		}
		return db;
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Entry<String, JsonElement> e : from.entrySet()) {
			JsonElement old = into.get(e.getKey());
			if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
				merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
			} else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
				old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
			} else {
				into.add(e.getKey(), e.getValue());
			}
		}
	}
}
