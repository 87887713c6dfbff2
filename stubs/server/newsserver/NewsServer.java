// Stand-in for the news site's WordPress JSON API (?json=METHOD) and its GCM /register endpoint, for tests and the start command.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the posts once from posts.json (in stubs/data, or else in the folder that the
 * newsserver.data property names), sorts them newest first by date and then id, and serves them on
 * a local port that the system picks. start points the JVM's http proxy properties at that port
 * and clears http.nonProxyHosts, so the app's plain HTTP requests reach it whatever host they
 * name. Unlike a WordPress site, it answers from that file rather than a database. It also counts
 * requests per method and keeps each registered gcm_id, which requests and registered return.
 */
public class NewsServer {
	private static final int PAGE_SIZE = 10;
	private static final String UPLOADS = "/wp-content/uploads/";

	private final File dir;
	private final List<JSONObject> posts = new ArrayList<>(); // newest first
	private final Map<Integer, JSONObject> byId = new HashMap<>();
	private final Map<Integer, JSONObject> categories = new TreeMap<>();
	private final Map<Integer, JSONObject> tags = new TreeMap<>();
	private final Map<Integer, JSONObject> authors = new TreeMap<>();
	private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
	private final List<String> registered = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	private NewsServer(File dir) throws IOException {
		this.dir = dir;
		try {
			JSONArray all = new JSONObject(new String(Files.readAllBytes(new File(dir, "posts.json").toPath()), StandardCharsets.UTF_8)).getJSONArray("posts");
			for (int i = 0; i < all.length(); i++) {
				posts.add(all.getJSONObject(i));
			}
			posts.sort(Comparator.comparing((JSONObject p) -> p.optString("date")).thenComparing(p -> p.optInt("id")).reversed());
			for (JSONObject post : posts) {
				byId.put(post.getInt("id"), post);
				collect(post.getJSONArray("categories"), categories);
				collect(post.getJSONArray("tags"), tags);
				JSONObject author = post.getJSONObject("author");
				authors.put(author.getInt("id"), author);
			}
		} catch (JSONException e) {
			throw new IOException("bad posts.json in " + dir, e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public static NewsServer start() throws IOException {
		File dir = new File("stubs/data");
		if (!new File(dir, "posts.json").isFile() && System.getProperty("newsserver.data") != null) {
			dir = new File(System.getProperty("newsserver.data"));
		}
		NewsServer news = new NewsServer(dir);
		news.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(news.port()));
		System.setProperty("http.nonProxyHosts", "");
		return news;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public int requests(String method) {
		AtomicInteger n = counts.get(method);
		return n == null ? 0 : n.get();
	}

	public List<String> registered() {
		return new ArrayList<>(registered);
	}

	/** Keeps one copy of each category or tag, with post_count counted over all posts. */
	private static void collect(JSONArray items, Map<Integer, JSONObject> into) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject known = into.get(item.getInt("id"));
			if (known == null) {
				into.put(item.getInt("id"), known = new JSONObject(item.toString()).put("post_count", 0));
			}
			known.put("post_count", known.getInt("post_count") + 1);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath() == null ? "" : ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			File img = new File(dir, "img/" + path.substring(path.lastIndexOf('/') + 1));
			if (path.isEmpty() || path.equals("/")) {
				String method = q.getOrDefault("json", "");
				JSONObject answer = api(method, q);
				count(method);
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/register")) {
				String id = q.get("gcm_id");
				if (id != null) {
					registered.add(id);
				}
				count("register");
				send(ex, 200, "application/json; charset=UTF-8", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(UPLOADS) && path.lastIndexOf('/') == UPLOADS.length() - 1 && img.isFile()) {
				count(img.getName());
				send(ex, 200, "image/png", Files.readAllBytes(img.toPath()));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject api(String method, Map<String, String> q) throws JSONException {
		switch (method) {
			case "get_recent_post":
				return page(q, p -> true);
			case "get_post": {
				JSONObject post = byId.get(id(q.containsKey("post_id") ? q.get("post_id") : q.get("id")));
				return post == null ? error("Not found.") : ok().put("post", post);
			}
			case "get_category_index":
				return ok().put("count", categories.size()).put("categories", new JSONArray(categories.values()));
			case "get_tag_index":
				return ok().put("count", tags.size()).put("tags", new JSONArray(tags.values()));
			case "get_category_posts":
				return byItem(q, categories, "category", "categories");
			case "get_tag_posts":
				return byItem(q, tags, "tag", "tags");
			case "get_author_posts":
				return byItem(q, authors, "author", "author");
			case "get_search_results": {
				String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
				if (search.isEmpty()) {
					return error("Include 'search' var in your request.");
				}
				String[] words = search.split("\\s+");
				return page(q, p -> {
					String text = (p.optString("title") + " " + p.optString("content")).toLowerCase(Locale.ROOT);
					return Arrays.stream(words).allMatch(text::contains);
				});
			}
			default:
				return error("Unknown method.");
		}
	}

	/** Posts having the category, tag or author named by the id param; listKey is an array of them or (author) a single one. */
	private JSONObject byItem(Map<String, String> q, Map<Integer, JSONObject> items, String key, String listKey) throws JSONException {
		JSONObject item = items.get(id(q.get("id")));
		if (item == null) {
			return error("Not found.");
		}
		int wanted = item.getInt("id");
		return page(q, p -> {
			Object value = p.opt(listKey);
			JSONArray list = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			for (int i = 0; i < list.length(); i++) {
				if (list.optJSONObject(i) != null && list.optJSONObject(i).optInt("id") == wanted) {
					return true;
				}
			}
			return false;
		}).put(key, item);
	}

	private JSONObject page(Map<String, String> q, Predicate<JSONObject> filter) throws JSONException {
		List<JSONObject> hits = posts.stream().filter(filter).collect(Collectors.toList());
		long page = 1;
		try {
			page = Math.max(1, Long.parseLong(q.getOrDefault("page", "1").trim()));
		} catch (NumberFormatException e) {
			// a bad page number means the first page
		}
		JSONArray onPage = new JSONArray();
		for (long i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
			onPage.put(hits.get((int) i));
		}
		return ok().put("count", onPage.length()).put("count_total", hits.size())
				.put("pages", (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE).put("posts", onPage);
	}

	private static Integer id(String value) {
		try {
			return value == null ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "ok");
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("status", "error").put("error", message);
	}

	private void count(String key) {
		counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			q.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
