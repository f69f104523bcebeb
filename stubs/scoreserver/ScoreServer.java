package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's score server (TareaAsyncSQL.URL_BASE): it keeps in memory the scores it
 * is sent and answers the two pages the game calls. Run it with
 * {@code mvn -q compile exec:java -Dexec.mainClass=scoreserver.ScoreServer} (port 80, or the
 * first argument); the JVM setting -Djdk.net.hosts.file with the line "127.0.0.1 scores.example"
 * points the game at it.
 */
public class ScoreServer {
	public static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final List<Map<String, String>> scores = new ArrayList<Map<String, String>>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/selectPagLevel.php", this::selectPagLevel);
		server.createContext("/insertScore.php", this::insertScore);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new ScoreServer(port);
		System.out.println("Score server listening on 127.0.0.1:" + port);
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return params;
	}

	static int number(Map<String, String> params, String name) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=iso-8859-1");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A totals row (id -2), then one page of ten rows of the level, best first; or one row id -1. */
	private void selectPagLevel(HttpExchange exchange) throws IOException {
		Map<String, String> p = query(exchange);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		synchronized (scores) {
			for (Map<String, String> s : scores)
				if (s.get("gamecode").equals(p.get("gamecode")) && s.get("gamemode").equals(p.get("gamemode"))
						&& s.get("difficulty").equals(p.get("difficulty")) && s.get("level").equals(p.get("level")))
					rows.add(s);
		}
		if (rows.isEmpty()) {
			answer(exchange, "[{\"id\":-1}]");
			return;
		}
		rows.sort(Comparator.comparingInt((Map<String, String> s) -> -Integer.parseInt(s.get("score"))));
		int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int page = Math.max(1, number(p, "pagina"));
		StringBuilder json = new StringBuilder("[{\"id\":-2,\"total_regs\":" + rows.size() + ",\"total_pags\":" + pages + "}");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			Map<String, String> s = rows.get(i);
			json.append(",{\"id\":").append(s.get("id")).append(",\"level\":").append(s.get("level"))
				.append(",\"user\":").append(quote(s.get("user"))).append(",\"score\":").append(s.get("score")).append('}');
		}
		answer(exchange, json.append(']').toString());
	}

	/** Stores the score when its check is right and the nickname has 1 to 10 characters. */
	private void insertScore(HttpExchange exchange) throws IOException {
		Map<String, String> p = query(exchange);
		int level = number(p, "level"), gamemode = number(p, "gamemode"), difficulty = number(p, "difficulty");
		int score = number(p, "score");
		String user = p.get("user");
		long check = (long) (level * 2 + score) * ((level + 1) * 2 + (difficulty + 1) * 2 + (gamemode + 1) * 2);
		String msg;
		if (user == null || user.trim().isEmpty() || user.length() > 10)
			msg = "Error: illegal nickname";
		else if (!String.valueOf(check).equals(p.get("check")))
			msg = "Error: the score failed its check";
		else {
			Map<String, String> row = new HashMap<String, String>();
			for (String key : new String[] { "level", "gamecode", "gamemode", "difficulty", "user", "score" })
				row.put(key, p.get(key));
			synchronized (scores) {
				row.put("id", String.valueOf(scores.size()));
				scores.add(row);
			}
			msg = "Score saved: " + user + " " + score;
		}
		answer(exchange, "{\"msg\":" + quote(msg) + "}");
	}
}
