// Stands in for the game's online score server on this machine: SubmitScore keeps an entry in
// memory under its game and series, ShowScore lists the best of them.
// Run: java stubs/score-server/ScoreServer.java [port]   (8030 when none is given)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers both score paths through one synchronized handler on loopback: submits keep entries
 * sorted highest first, listings join name and score with double tildes up to top (ten by
 * default), and a non-numeric score or top gets 400.
 */
public class ScoreServer {
	// entries by "game/series", each { name, score }
	private static final Map<String, List<Object[]>> tables = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8030;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wapsite/SubmitScore.asp", exchange -> answer(exchange, true));
		server.createContext("/wapsite/ShowScore.asp", exchange -> answer(exchange, false));
		server.start();
		System.out.println("score server on http://127.0.0.1:" + port);
	}

	private static synchronized void answer(HttpExchange exchange, boolean submit) throws java.io.IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
			}
		}
		List<Object[]> table = tables.computeIfAbsent(query.get("game") + "/" + query.get("series"), k -> new ArrayList<>());
		StringBuilder body = new StringBuilder();
		try {
			if (submit) {
				table.add(new Object[] { query.getOrDefault("name", ""), Integer.parseInt(query.get("score")) });
				table.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
			} else {
				int top = Integer.parseInt(query.getOrDefault("top", "10"));
				for (int i = 0; i < table.size() && i < top; i++) {
					body.append(i == 0 ? "" : "~~").append(table.get(i)[0]).append("~~").append(table.get(i)[1]);
				}
			}
		} catch (NumberFormatException e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.toString().getBytes("ISO-8859-1");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
