package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.eq3.cbcs.util.core.ByteArrayUtils;
import io.vertx.core.json.JsonObject;

/**
 * Stand-in for the key server gateway the key server operation asks to encrypt a network key for
 * a joining device (a remote host that cannot be reached from here).
 * <p>
 * Serves {@code POST /ccm/gateway} over plain HTTP on 127.0.0.1. It reads the JSON request
 * (hex strings: networkKeyEncrypted, joiningDeviceID, ...) and answers jdEncNWK, jdEncNWKMIC and
 * nonceKS: nonceKS is the number of the request (8 bytes), jdEncNWK the sent key XOR the joining
 * device id XOR nonceKS (repeated as needed), jdEncNWKMIC the four byte XOR fold of jdEncNWK. This
 * is a plain transform, no cryptography. A request without the key gets an answer without these
 * three values; a body that is not JSON gets 400.
 * <p>
 * Usage: {@code standin.KeyServer <port>}
 */
public class KeyServer implements Closeable {

	private final HttpServer server;
	private int requests;

	public KeyServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 5);
		server.createContext("/ccm/gateway", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "");
				return;
			}
			JsonObject request;
			try (InputStream in = exchange.getRequestBody()) {
				request = new JsonObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				send(exchange, 400, "");
				return;
			}
			send(exchange, 200, answer(request).encode());
		} finally {
			exchange.close();
		}
	}

	private synchronized JsonObject answer(JsonObject request) {
		JsonObject reply = new JsonObject();
		String keyHex = request.getString("networkKeyEncrypted", "");
		if (keyHex.isEmpty()) {
			reply.put("error", "networkKeyEncrypted missing");
			return reply;
		}
		byte[] key = ByteArrayUtils.getBytes(keyHex);
		byte[] deviceId = ByteArrayUtils.getBytes(request.getString("joiningDeviceID", ""));
		byte[] nonce = ByteArrayUtils.getBytes(++requests, 8);
		byte[] encrypted = new byte[key.length];
		byte[] mic = new byte[4];
		for (int i = 0; i < key.length; i++) {
			encrypted[i] = (byte) (key[i] ^ nonce[i % nonce.length]
					^ (deviceId.length == 0 ? 0 : deviceId[i % deviceId.length]));
			mic[i % mic.length] ^= encrypted[i];
		}
		reply.put("jdEncNWK", ByteArrayUtils.getHexString(encrypted));
		reply.put("jdEncNWKMIC", ByteArrayUtils.getHexString(mic));
		reply.put("nonceKS", ByteArrayUtils.getHexString(nonce));
		return reply;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		KeyServer keyServer = new KeyServer(Integer.parseInt(args[0]));
		System.out.println("key server stand-in on 127.0.0.1:" + keyServer.getPort());
	}
}
