/*
 * Stand-in for the game's own server, which is not rebuilt here. It answers the requests the app
 * sends to MenuUi.urlHead, from an in-memory table of players, on 127.0.0.1. The app reaches it
 * through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so it sees
 * absolute URIs and routes them by path. Not compiled into the app.
 *
 * Run: java stubs/server/GameServer.java PORT [PLAYERS_FILE] [MONTH]
 * PLAYERS_FILE has a line a player: mid$name$score$honor. MONTH defaults to this machine's month.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	static class Player {
		String mid, name;
		int score, honor, pk;
		Player(String mid, String name, int score, int honor) {
			this.mid = mid; this.name = name; this.score = score; this.honor = honor;
		}
	}

	static final Map<String, Player> players = new LinkedHashMap<>();
	static int month;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		if (args.length > 1)
			for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\$");
				if (f.length == 4)
					players.put(f[0], new Player(f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3])));
			}
		month = args.length > 2 ? Integer.parseInt(args[2]) : LocalDate.now().getMonthValue();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/service.aspx", ex -> reply(ex, String.valueOf(month)));
		server.createContext("/getgamescore.aspx", ex -> reply(ex, getGameScore(query(ex))));
		server.createContext("/gtcrztop10.aspx", ex -> reply(ex, top10(query(ex))));
		server.createContext("/setgamescore.aspx", ex -> reply(ex, setGameScore(query(ex))));
		server.createContext("/mobile.aspx", ex -> reply(ex, "<html><body><h1>More games</h1></body></html>"));
		server.createContext("/sthtml/herotop02.html", ex -> reply(ex, "<html><body><h1>Fame hall</h1></body></html>"));
		server.start();
		System.out.println("GameServer on 127.0.0.1:" + port + ", month " + month + ", " + players.size() + " players");
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		return q;
	}

	static synchronized List<Player> ranked(boolean byHonor) {
		List<Player> list = new ArrayList<>(players.values());
		list.sort(Comparator.comparingInt((Player p) -> byHonor ? p.honor : p.score).reversed());
		return list;
	}

	static String record(Player p, int place) {
		return p.mid + "$" + place + "$" + p.score + "$" + p.honor + "$" + p.name;
	}

	static boolean nameTaken(String mid, String name) {
		for (Player p : players.values())
			if (p.name.equals(name) && !p.mid.equals(mid))
				return true;
		return false;
	}

	/** t=2: the player's place$score$honor; t=pk: the player's room. "-1" for an unknown mid or a taken name. */
	static synchronized String getGameScore(Map<String, String> q) {
		Player me = players.get(q.get("mid"));
		if (me == null || nameTaken(me.mid, q.getOrDefault("name", me.name)))
			return "-1";
		List<Player> list = ranked(false);
		int mine = list.indexOf(me);
		if ("pk".equals(q.get("t"))) {
			StringBuilder room = new StringBuilder();
			for (int i = Math.max(0, mine - 4); i <= Math.min(list.size() - 1, mine + 1); i++)
				room.append(room.length() == 0 ? "" : "$").append(record(list.get(i), i + 1));
			return room.toString();
		}
		return (mine + 1) + "$" + me.score + "$" + me.honor;
	}

	/** t=2 ranks by honor, else by score: 10 records a page, and an 11th when another page follows. */
	static synchronized String top10(Map<String, String> q) {
		List<Player> list = ranked("2".equals(q.get("t")));
		int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * 10;
		StringBuilder page = new StringBuilder();
		for (int i = from; i < Math.min(list.size(), from + 11); i++)
			page.append(page.length() == 0 ? "" : "$").append(record(list.get(i), i + 1));
		return page.toString();
	}

	/** pk=-1 lowers the player's PK count; otherwise registers the player: "1" new, "2" known, "-1" name taken. */
	static synchronized String setGameScore(Map<String, String> q) {
		String mid = q.get("mid");
		Player me = players.get(mid);
		if ("-1".equals(q.get("pk"))) {
			if (me == null)
				return "-1";
			me.pk--;
			return "1";
		}
		String name = q.get("name");
		if (mid == null || name == null || nameTaken(mid, name))
			return "-1";
		if (me != null) {
			me.name = name;
			return "2";
		}
		players.put(mid, new Player(mid, name, 0, 0));
		return "1";
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("<html>") ? "text/html" : "text/plain");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
