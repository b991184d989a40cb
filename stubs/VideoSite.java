/*
 * Stand-in for the video site the app talks to: its GData feed API (http://gdata.youtube.com),
 * its watch page and get_video file server (http://www.youtube.com) and its ClientLogin sign-in
 * service (https://www.google.com). The real services cannot be reached here; this small server
 * answers the same requests on 127.0.0.1:80 and 127.0.0.1:443, computing every answer from the
 * plain-text data file it is given (stubs/videos.txt).
 *
 * usage: java stubs/VideoSite.java stubs/videos.txt target/stub.p12
 * (the tests resolve the three host names to 127.0.0.1 through stubs/hosts)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VideoSite {

	static final String GDATA = "http://gdata.youtube.com";
	static final String NS = " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\""
			+ " xmlns:gd=\"http://schemas.google.com/g/2005\" xmlns:yt=\"http://gdata.youtube.com/schemas/2007\""
			+ " xmlns:openSearch=\"http://a9.com/-/spec/opensearchrss/1.0/\"";
	static final int PAGE = 10;

	record Video(String id, String title, String author, String published, int seconds, long views,
			int favorites, int comments, double rating, int raters, String category, String keywords,
			String featured, int bytes, String description) {}

	record User(String name, String password, List<String> favorites, List<String> subscriptions) {}

	record Playlist(String owner, String id, String title, String description, List<String> videos) {}

	static final Map<String, Video> videos = new LinkedHashMap<>();
	static final Map<String, User> users = new LinkedHashMap<>();
	static final List<Playlist> playlists = new ArrayList<>();
	static final String secret = Long.toHexString(new SecureRandom().nextLong());
	static byte[] thumbnail;

	public static void main(String[] args) throws Exception {
		Path data = Path.of(args[0]);
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "video" -> videos.put(f[1], new Video(f[1], f[2], f[3], f[4], Integer.parseInt(f[5]),
					Long.parseLong(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]), Double.parseDouble(f[9]),
					Integer.parseInt(f[10]), f[11], f[12], f[13], Integer.parseInt(f[14]), f[15]));
			case "user" -> users.put(f[1], new User(f[1], f[2], list(f[3]), list(f[4])));
			case "playlist" -> playlists.add(new Playlist(f[1], f[2], f[3], f[4], list(f[5])));
			default -> throw new IllegalArgumentException("bad line: " + line);
			}
		}
		thumbnail = Files.readAllBytes(data.resolveSibling("thumb.png"));

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", VideoSite::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", VideoSite::handle);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		System.out.println("VideoSite: " + videos.size() + " videos, " + users.size() + " users on 127.0.0.1:80 and :443");
	}

	static List<String> list(String s) {
		return s.isEmpty() ? List.of() : Arrays.asList(s.split(","));
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			route(ex);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error".getBytes());
		}
	}

	static void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String[] p = path.split("/");
		if (path.equals("/youtube/accounts/ClientLogin")) {
			login(ex);
		} else if (path.equals("/feeds/api/videos")) {
			String[] words = q.getOrDefault("vq", "").toLowerCase().trim().split("\\s+");
			// This stub returns videos whose title, description or keywords contain every query
			// word, kept in data-file order; the GData search orders by relevance by default.
			List<Video> found = videos.values().stream().filter(v -> {
				String text = (v.title + " " + v.description + " " + v.keywords).toLowerCase();
				return Arrays.stream(words).allMatch(text::contains);
			}).collect(Collectors.toList());
			feed(ex, found, q, "/feeds/api/videos?vq=" + URLEncoder.encode(q.getOrDefault("vq", ""), "UTF-8"), false);
		} else if (path.startsWith("/feeds/api/videos/") && p.length == 5) {
			Video v = videos.get(p[4]);
			if (v == null) notFound(ex);
			else xml(ex, entryDocument(v));
		} else if (path.startsWith("/feeds/api/standardfeeds/") && p.length == 5) {
			Comparator<Video> order = switch (p[4]) {
			case "most_viewed" -> Comparator.comparingLong(Video::views);
			case "most_discussed" -> Comparator.comparingInt(Video::comments);
			case "most_recent" -> Comparator.comparing(Video::published);
			case "top_rated" -> Comparator.comparingDouble(Video::rating);
			case "recently_featured" -> Comparator.comparing(Video::featured);
			default -> null;
			};
			if (order == null) { notFound(ex); return; }
			List<Video> all = videos.values().stream()
					.filter(v -> !p[4].equals("recently_featured") || !v.featured.equals("no"))
					.sorted(order.reversed()).collect(Collectors.toList());
			// In this stub the time parameter is only copied into the feed's links and never
			// filters the entries, unlike the GData standard feeds, which limit them to that
			// period.
			feed(ex, all, q, path + (q.containsKey("time") ? "?time=" + q.get("time") : "?v=1"), false);
		} else if (path.startsWith("/feeds/api/playlists/") && p.length == 5) {
			Playlist pl = playlists.stream().filter(x -> x.id.equals(p[4])).findFirst().orElse(null);
			if (pl == null) notFound(ex);
			else feed(ex, pl.videos.stream().map(videos::get).collect(Collectors.toList()), q, path + "?v=1", true);
		} else if (path.startsWith("/feeds/api/users/") && p.length == 6 && users.containsKey(p[4])) {
			User u = users.get(p[4]);
			switch (p[5]) {
			case "uploads" -> feed(ex, videos.values().stream().filter(v -> v.author.equals(u.name)).collect(Collectors.toList()), q, path + "?v=1", false);
			case "favorites" -> feed(ex, u.favorites.stream().map(videos::get).collect(Collectors.toList()), q, path + "?v=1", true);
			case "playlists" -> xml(ex, playlistsFeed(u));
			case "subscriptions" -> xml(ex, subscriptionsFeed(u));
			default -> notFound(ex);
			}
		} else if (path.equals("/watch")) {
			Video v = videos.get(q.get("v"));
			if (v == null) notFound(ex);
			else send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + esc(v.title) + "</title>\n<script>\nvar args=\"video_id="
					+ v.id + "&t=" + token(v.id) + "&fmt=18\";\n</script>\n</head><body>" + esc(v.description) + "</body></html>\n")
					.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/get_video")) {
			Video v = videos.get(q.get("video_id"));
			if (v == null || v.bytes == 0) notFound(ex);
			else if (!token(v.id).equals(q.get("t"))) send(ex, 403, "text/plain", "Forbidden".getBytes());
			else stream(ex, "video/" + ("18".equals(q.get("fmt")) ? "mp4" : "3gpp"), fileBytes(v, q.getOrDefault("fmt", "18")));
		} else if (path.startsWith("/vi/") && p.length == 4 && videos.containsKey(p[2])) {
			send(ex, 200, "image/png", thumbnail);
		} else {
			notFound(ex);
		}
	}

	/** The token of the watch page: made from the video id and the secret picked at start. */
	static String token(String id) throws Exception {
		byte[] h = MessageDigest.getInstance("SHA-256").digest((secret + ":" + id).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++) sb.append(String.format("%02x", h[i]));
		return sb.toString();
	}

	/** A video's file for one format: its size grows with the format, its bytes follow from id and format. */
	static byte[] fileBytes(Video v, String fmt) {
		int size = v.bytes * (fmt.equals("18") ? 3 : fmt.equals("17") ? 2 : 1);
		byte[] b = new byte[size];
		new Random((v.id + "/" + fmt).hashCode()).nextBytes(b);
		return b;
	}

	static void login(HttpExchange ex) throws IOException {
		Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		User u = users.get(form.getOrDefault("Email", ""));
		if (!"POST".equals(ex.getRequestMethod()) || u == null || !u.password.equals(form.get("Passwd"))) {
			send(ex, 403, "text/plain", "Error=BadAuthentication\n".getBytes());
			return;
		}
		String session = Long.toHexString(new SecureRandom().nextLong());
		send(ex, 200, "text/plain", ("SID=S" + session + "\nLSID=L" + session + "\nAuth=A" + session + "\nYouTubeUser=" + u.name + "\n").getBytes());
	}

	/** A video feed, in pages of PAGE entries with a next link while more remain. */
	static void feed(HttpExchange ex, List<Video> all, Map<String, String> q, String self, boolean related) throws IOException {
		// This stub ignores max-results and always pages by PAGE, unlike the GData feeds, which
		// honour max-results.
		int start = Math.max(1, Integer.parseInt(q.getOrDefault("start-index", "1")));
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed" + NS + "><id>" + esc(GDATA + self)
				+ "</id><title>Videos</title><openSearch:totalResults>" + all.size() + "</openSearch:totalResults>");
		sb.append("<link rel=\"self\" type=\"application/atom+xml\" href=\"").append(esc(GDATA + self)).append("\"/>");
		if (start - 1 + PAGE < all.size()) {
			sb.append("<link rel=\"next\" type=\"application/atom+xml\" href=\"").append(esc(GDATA + self + "&start-index=" + (start + PAGE))).append("\"/>");
		}
		for (Video v : all.subList(Math.min(start - 1, all.size()), Math.min(start - 1 + PAGE, all.size()))) {
			sb.append("<entry><id>").append(GDATA).append("/feeds/api/videos/").append(v.id).append("</id><published>").append(v.published)
					.append("</published><title>").append(esc(v.title)).append("</title>");
			if (related) {
				sb.append("<link rel=\"related\" type=\"application/atom+xml\" href=\"").append(GDATA).append("/feeds/api/videos/").append(v.id).append("\"/>");
			}
			sb.append(author(v.author)).append(group(v, false)).append(stats(v)).append("</entry>");
		}
		xml(ex, sb.append("</feed>").toString());
	}

	static String author(String name) {
		return "<author><name>" + esc(name) + "</name><uri>" + GDATA + "/feeds/api/users/" + esc(name) + "</uri></author>";
	}

	static String group(Video v, boolean full) {
		StringBuilder sb = new StringBuilder("<media:group><media:title>" + esc(v.title) + "</media:title><media:description>"
				+ esc(v.description) + "</media:description><media:keywords>" + esc(v.keywords) + "</media:keywords>");
		if (full) {
			sb.append("<media:category label=\"").append(esc(v.category)).append("\" scheme=\"http://gdata.youtube.com/schemas/2007/categories.cat\">")
					.append(esc(v.category)).append("</media:category>");
			sb.append("<media:content url=\"http://www.youtube.com/v/").append(v.id).append("\" type=\"application/x-shockwave-flash\" medium=\"video\" isDefault=\"true\" expression=\"full\" duration=\"")
					.append(v.seconds).append("\" yt:format=\"5\"/>");
		}
		return sb.append("<media:player url=\"http://www.youtube.com/watch?v=").append(v.id).append("\"/><media:thumbnail url=\"")
				.append(GDATA).append("/vi/").append(v.id).append("/default.jpg\" height=\"90\" width=\"120\" time=\"00:00:01\"/><media:thumbnail url=\"")
				.append(GDATA).append("/vi/").append(v.id).append("/1.jpg\" height=\"90\" width=\"120\" time=\"00:00:02\"/><yt:duration seconds=\"")
				.append(v.seconds).append("\"/></media:group>").toString();
	}

	static String stats(Video v) {
		return "<gd:rating average=\"" + v.rating + "\" max=\"5\" min=\"1\" numRaters=\"" + v.raters
				+ "\" rel=\"http://schemas.google.com/g/2005#overall\"/><yt:statistics favoriteCount=\"" + v.favorites
				+ "\" viewCount=\"" + v.views + "\"/>";
	}

	static String entryDocument(Video v) {
		String url = GDATA + "/feeds/api/videos/" + v.id;
		return "<?xml version='1.0' encoding='UTF-8'?><entry" + NS + "><id>" + url + "</id><published>" + v.published + "</published><updated>"
				+ v.published + "</updated><category scheme=\"http://schemas.google.com/g/2005#kind\" term=\"http://gdata.youtube.com/schemas/2007#video\"/>"
				+ "<category scheme=\"http://gdata.youtube.com/schemas/2007/categories.cat\" term=\"" + esc(v.category) + "\" label=\"" + esc(v.category)
				+ "\"/><title>" + esc(v.title) + "</title><content>" + esc(v.description) + "</content>"
				+ "<link rel=\"alternate\" type=\"text/html\" href=\"http://www.youtube.com/watch?v=" + v.id + "\"/>"
				+ "<link rel=\"self\" type=\"application/atom+xml\" href=\"" + url + "\"/>" + author(v.author) + group(v, true) + stats(v)
				+ "<gd:comments><gd:feedLink href=\"" + url + "/comments\" countHint=\"" + v.comments + "\"/></gd:comments></entry>";
	}

	static String playlistsFeed(User u) {
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed" + NS + ">");
		for (Playlist pl : playlists) {
			if (!pl.owner.equals(u.name)) continue;
			String url = GDATA + "/feeds/api/playlists/" + pl.id;
			sb.append("<entry><id>").append(GDATA).append("/feeds/api/users/").append(u.name).append("/playlists/").append(pl.id)
					.append("</id><published>2009-01-01T00:00:00.000Z</published><updated>2009-01-02T00:00:00.000Z</updated>")
					.append("<category scheme=\"http://schemas.google.com/g/2005#kind\" term=\"http://gdata.youtube.com/schemas/2007#playlistLink\"/>")
					.append("<title>").append(esc(pl.title)).append("</title><content>").append(esc(pl.description)).append("</content>")
					.append("<link rel=\"related\" type=\"application/atom+xml\" href=\"").append(url).append("\"/>")
					.append(author(u.name)).append("<yt:description>").append(esc(pl.description)).append("</yt:description>")
					.append("<gd:feedLink rel=\"http://gdata.youtube.com/schemas/2007#playlist\" href=\"").append(url)
					.append("\" countHint=\"").append(pl.videos.size()).append("\"/><yt:playlistId>").append(pl.id).append("</yt:playlistId></entry>");
		}
		return sb.append("</feed>").toString();
	}

	static String subscriptionsFeed(User u) {
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed" + NS + ">");
		for (String channel : u.subscriptions) {
			sb.append("<entry><id>").append(GDATA).append("/feeds/api/users/").append(u.name).append("/subscriptions/").append(esc(channel))
					.append("</id><published>2009-02-01T00:00:00.000Z</published><updated>2009-02-02T00:00:00.000Z</updated>")
					.append("<category scheme=\"http://gdata.youtube.com/schemas/2007/subscriptiontypes.cat\" term=\"channel\"/>")
					.append("<title>Activity of : ").append(esc(channel)).append("</title>")
					.append("<link rel=\"related\" type=\"application/atom+xml\" href=\"").append(GDATA).append("/feeds/api/users/").append(esc(channel)).append("\"/>")
					.append(author(u.name)).append("<yt:username>").append(esc(channel)).append("</yt:username>")
					.append("<gd:feedLink rel=\"http://gdata.youtube.com/schemas/2007#user.uploads\" href=\"").append(GDATA)
					.append("/feeds/api/users/").append(esc(channel)).append("/uploads\"/></entry>");
		}
		return sb.append("</feed>").toString();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/atom+xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "Not Found".getBytes());
	}

	/**
	 * Sends a video file the way a file server streams it: 8 KiB every 10 ms (about 800 KB/s).
	 * mp4 files go out chunked, with no Content-Length, as streamed files often do.
	 */
	static void stream(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, type.endsWith("mp4") ? 0 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			for (int off = 0; off < body.length; off += 8192) {
				os.write(body, off, Math.min(8192, body.length - off));
				os.flush();
				Thread.sleep(10);
			}
		} catch (IOException e) {
			// the app stopped the download and closed the connection
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
