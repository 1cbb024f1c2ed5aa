package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (api, update, shop, upload and download hosts), a replacement
 * written from the client's calls. One HTTP server on 127.0.0.1 that the app reaches through the
 * JVM proxy setting (http.proxyHost/http.proxyPort); it answers by path, ignores the host, and
 * keeps posts, hearts and uploads in memory for its run. Seed data and served files come from
 * the data folder (posts.json and files at their URL paths).
 */
public class BackendStandIn {
	private static final String UPLOAD_HOST = "http://upload.example";

	private final File dataDir;
	private HttpServer server;
	private ExecutorService executor;

	private final List<Post> posts = new ArrayList<Post>();
	/** Uploaded files by path ("/F/N"). */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Upload path by file name, for add_msg's avatar. */
	private final Map<String, String> uploadNames = new HashMap<String, String>();

	static class Heart {
		String sender;
		String qq;
		String avatar;
	}

	static class Post {
		int dataId;
		String qq, title, phoneName, context, userAvatar, labels, createdTime;
		int star;
		List<Heart> hearts = new ArrayList<Heart>();
	}

	public BackendStandIn(File dataDir) {
		this.dataDir = dataDir;
	}

	public int start() throws IOException {
		loadPosts();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	private void loadPosts() throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, "posts.json").toPath()),
				StandardCharsets.UTF_8);
		JSONArray arr = JSON.parseObject(text).getJSONArray("posts");
		synchronized (this) {
			posts.clear();
			for (int i = 0; i < arr.size(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Post p = new Post();
				p.dataId = o.getIntValue("data_id");
				p.qq = o.getString("qq");
				p.title = o.getString("title");
				p.phoneName = o.getString("phone_name");
				p.context = o.getString("context");
				p.userAvatar = o.getString("user_avatar");
				p.labels = o.getString("labels");
				p.createdTime = o.getString("created_time");
				p.star = o.getIntValue("star");
				JSONArray hs = o.getJSONArray("hearts");
				for (int j = 0; hs != null && j < hs.size(); j++) {
					Heart h = new Heart();
					h.qq = hs.getJSONObject(j).getString("qq");
					h.avatar = hs.getJSONObject(j).getString("avatar");
					h.sender = h.qq;
					p.hearts.add(h);
				}
				posts.add(p);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
			String method = ex.getRequestMethod();
			if ("POST".equals(method)) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (path.equals("/fileUploader")) {
					sendJson(ex, upload(params, type, body));
					return;
				}
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					params.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1)));
				}
			}
			if (path.equals("/api/songxin/page.json")) {
				sendJson(ex, page(params));
			} else if (path.equals("/api/songxin/my_msg.json")) {
				sendJson(ex, myMsg(params));
			} else if (path.equals("/api/songxin/add_msg.json") && "POST".equals(method)) {
				sendJson(ex, addMsg(params));
			} else if (path.equals("/api/songxin/add_heart.json") && "POST".equals(method)) {
				sendJson(ex, addHeart(params));
			} else if ("GET".equals(method)) {
				sendFile(ex, urlDecode(path));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	// ---- api ----

	/** Posts of one tag; an empty label (the client's first request) answers for the first tag. */
	private synchronized JSONObject page(Map<String, String> p) {
		String qq = str(p.get("qq"));
		String tags = gameTag();
		String label = str(p.get("label")).equals("") ? tags.split("\\|")[0] : str(p.get("label"));
		List<Post> list = new ArrayList<Post>();
		for (Post post : newestFirst()) {
			if (hasLabel(post, label)) {
				list.add(post);
			}
		}
		JSONObject res = paged(list, p, qq);
		res.put("game_tag", tags);
		return res;
	}

	private synchronized JSONObject myMsg(Map<String, String> p) {
		String qq = str(p.get("qq"));
		List<Post> list = new ArrayList<Post>();
		for (Post post : newestFirst()) {
			if (post.qq.equals(qq)) {
				list.add(post);
			}
		}
		return paged(list, p, qq);
	}

	private JSONObject paged(List<Post> list, Map<String, String> p, String qq) {
		int page = Math.max(1, intOr(p.get("page"), 1));
		int rows = Math.max(1, intOr(p.get("rows"), 10));
		int allSize = list.size();
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * rows; i < Math.min(allSize, page * rows); i++) {
			items.add(item(list.get(i), qq, allSize));
		}
		JSONObject res = new JSONObject(true);
		res.put("status", 1);
		res.put("all_page", (allSize + rows - 1) / rows);
		res.put("all_size", allSize);
		res.put("current_page", page);
		res.put("data_list", items);
		return res;
	}

	private JSONObject item(Post post, String qq, int allSize) {
		JSONObject o = new JSONObject(true);
		o.put("data_id", post.dataId);
		o.put("qq", post.qq);
		o.put("title", post.title);
		o.put("phone_name", post.phoneName);
		o.put("context", post.context);
		o.put("star", post.star);
		o.put("oper_staus", !qq.equals("") && sentBy(post, qq) ? 1 : 0);
		o.put("user_avatar", post.userAvatar);
		o.put("all_size", allSize);
		o.put("created_time", post.createdTime);
		JSONArray users = new JSONArray();
		for (Heart h : post.hearts) {
			if (h.qq != null && !h.qq.equals("")) {
				JSONObject u = new JSONObject(true);
				u.put("qq", h.qq);
				u.put("avatar", h.avatar);
				users.add(u);
			}
		}
		o.put("user_list", users);
		return o;
	}

	private synchronized JSONObject addMsg(Map<String, String> p) {
		String qq = str(p.get("qq"));
		String context = str(p.get("context"));
		if (context.contains("<") || context.contains(">")) {
			return status(0);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Post post : posts) {
			if (post.qq.equals(qq) && post.createdTime.startsWith(today)) {
				return status(2);
			}
		}
		Post post = new Post();
		int max = 0;
		for (Post o : posts) {
			max = Math.max(max, o.dataId);
		}
		post.dataId = max + 1;
		post.qq = qq;
		post.title = str(p.get("userName"));
		post.phoneName = str(p.get("clientName"));
		String avatar = str(p.get("avatar"));
		post.userAvatar = uploadNames.containsKey(avatar) ? UPLOAD_HOST + uploadNames.get(avatar) : "";
		post.labels = str(p.get("labels"));
		post.context = context;
		post.star = 0;
		post.createdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		posts.add(post);
		return status(1);
	}

	private synchronized JSONObject addHeart(Map<String, String> p) {
		String qq = str(p.get("qq"));
		String sender = !qq.equals("") ? qq : (str(p.get("imei")).equals("") ? "" : "imei:" + p.get("imei"));
		Post post = null;
		for (Post o : posts) {
			if (String.valueOf(o.dataId).equals(str(p.get("data_id")))) {
				post = o;
			}
		}
		if (post == null || sender.equals("") || sentBy(post, sender)) {
			return status(0);
		}
		Heart h = new Heart();
		h.sender = sender;
		h.qq = qq;
		h.avatar = str(p.get("userAvatar"));
		post.hearts.add(h);
		post.star++;
		return status(1);
	}

	private JSONObject upload(Map<String, String> p, String type, byte[] body) {
		String folder = str(p.get("floder"));
		String name = str(p.get("fileName"));
		byte[] data = type == null ? null : filePart(type, body, "fileStream");
		if (data == null || name.equals("")) {
			return status(0);
		}
		String path = ("/" + folder + "/" + name).replaceAll("/+", "/");
		synchronized (this) {
			uploads.put(path, data);
			uploadNames.put(name, path);
		}
		return status(1);
	}

	private List<Post> newestFirst() {
		List<Post> list = new ArrayList<Post>(posts);
		list.sort((a, b) -> {
			int c = b.createdTime.compareTo(a.createdTime);
			return c != 0 ? c : b.dataId - a.dataId;
		});
		return list;
	}

	private static boolean hasLabel(Post post, String label) {
		for (String l : str(post.labels).split("\\|")) {
			if (l.equals(label)) {
				return true;
			}
		}
		return false;
	}

	private static boolean sentBy(Post post, String sender) {
		for (Heart h : post.hearts) {
			if (sender.equals(h.sender)) {
				return true;
			}
		}
		return false;
	}

	/** The tags of all posts in the order they first appear, oldest post first: "A|B|C". */
	private String gameTag() {
		List<Post> list = new ArrayList<Post>(posts);
		list.sort((a, b) -> a.dataId - b.dataId);
		LinkedHashSet<String> tags = new LinkedHashSet<String>();
		for (Post post : list) {
			for (String l : str(post.labels).split("\\|")) {
				if (!l.trim().equals("")) {
					tags.add(l.trim());
				}
			}
		}
		return String.join("|", tags);
	}

	private static JSONObject status(int status) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		return o;
	}

	// ---- files ----

	private void sendFile(HttpExchange ex, String path) throws IOException {
		byte[] uploaded;
		synchronized (this) {
			uploaded = uploads.get(path);
		}
		File file = new File(dataDir, path);
		boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
		if (uploaded == null && !(inside && file.isFile())) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = uploaded != null ? uploaded : Files.readAllBytes(file.toPath());
		long len = data.length;
		long from = 0, to = len - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] r = range.substring(6).split("-", -1);
			from = Long.parseLong(r[0]);
			if (!r[1].equals("")) {
				to = Math.min(to, Long.parseLong(r[1]));
			}
			if (from >= len || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		ex.getResponseHeaders().set("Content-Type", contentType(path));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(code, to - from + 1);
		OutputStream out = ex.getResponseBody();
		out.write(data, (int) from, (int) (to - from + 1));
		out.close();
	}

	private static String contentType(String path) {
		if (path.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (path.endsWith(".html")) {
			return "text/html; charset=utf-8";
		} else if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	// ---- http helpers ----

	private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.equals("")) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(urlDecode(key), urlDecode(value));
		}
		return map;
	}

	private static String urlDecode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The bytes of the multipart/form-data part with that name, or null. */
	private static byte[] filePart(String type, byte[] body, String name) {
		int b = type.indexOf("boundary=");
		if (!type.startsWith("multipart/form-data") || b < 0) {
			return null;
		}
		String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] end = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int headStart = pos + delim.length + 2;
			int headEnd = indexOf(body, end, headStart);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0 || next < 0) {
				return null;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			if (head.contains("name=\"" + name + "\"")) {
				byte[] data = new byte[next - headEnd - 4];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				return data;
			}
			pos = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static int intOr(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
