/*
 * Stand-in for the SDK's web server, which is not to be had here: a small HTTP server (JDK only)
 * that keeps the message threads of threads.txt in memory and answers:
 *   /message/list?page=&pageSize=                  a page of threads as {"pageBean":{"recordList":[...]}}
 *   /message/delete?id=                            deletes that thread
 *   /pay?money=&serverId=&extraInfo=&remark=       always unpaid: {"code":1,"message":"未支付"}
 *   /role?<key>=<value>                            recorded only
 * It records and prints every request. Alone: java -cp target/classes cn.selrilor.server.HucnServer 8765
 */
package cn.selrilor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HucnServer {

	private final HttpServer server;
	/** id, isView, sendUser id and name, takeUser id and name, post time, content */
	private final List<String[]> threads = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();

	/** port 0 takes any free port. */
	public HucnServer(int port) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(HucnServer.class.getResourceAsStream("threads.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					threads.add(line.split("\t"));
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Every request handled, as path + "?" + decoded query. */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String queryText = uri.getQuery() == null ? "" : uri.getQuery();
		String request = uri.getPath() + "?" + queryText;
		requests.add(request);
		System.out.println("HucnServer: " + request);
		Map<String, String> query = new HashMap<>();
		for (String pair : queryText.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		String body = "{\"code\":0}";
		int status = 200;
		switch (uri.getPath()) {
			case "/message/list":
				body = page(Integer.parseInt(query.get("page")), Integer.parseInt(query.get("pageSize")));
				break;
			case "/message/delete":
				threads.removeIf(t -> t[0].equals(query.get("id")));
				break;
			case "/pay":
				body = "{\"code\":1,\"message\":\"未支付\"}";
				break;
			case "/role":
				break;
			default:
				status = 404;
				body = "{\"code\":404,\"message\":\"not found\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String page(int page, int pageSize) {
		StringBuilder json = new StringBuilder("{\"pageBean\":{\"page\":" + page + ",\"pageSize\":" + pageSize + ",\"recordList\":[");
		int from = Math.max(0, (page - 1) * pageSize);
		for (int i = from; i < Math.min(threads.size(), from + pageSize); i++) {
			String[] t = threads.get(i);
			json.append(i > from ? "," : "").append("{\"id\":").append(t[0]).append(",\"isView\":").append(t[1])
					.append(",\"sendUser\":").append(user(t[2], t[3])).append(",\"takeUser\":").append(user(t[4], t[5]))
					.append(",\"postTime\":\"").append(t[6]).append("\",\"content\":\"").append(t[7].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
		}
		return json.append("]}}").toString();
	}

	private static String user(String id, String nickName) {
		return "{\"id\":" + id + ",\"nickName\":\"" + nickName + "\",\"photoUrl\":\"\"}";
	}

	public static void main(String[] args) throws IOException {
		HucnServer server = new HucnServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		server.start();
		System.out.println("HucnServer listening on port " + server.getPort());
	}
}
