package standin;

import de.eq3.cbcs.legacy.communication.rpc.IRpcHandler;
import de.eq3.cbcs.legacy.communication.rpc.RpcCodec;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stands in for no host itself: the XML-RPC over HTTP server the XML-RPC stand-ins share. Serves
 * one handler on 127.0.0.1 with the project's codec.
 */
public final class StandInRpcServer {

	public static final String ENCODING = "ISO-8859-1";

	private StandInRpcServer() {
	}

	/**
	 * @param port the loopback port, 0 for a free one (read it back from the server)
	 */
	public static HttpServer start(int port, IRpcHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] answer = RpcCodec.answer(handler, exchange.getRequestBody().readAllBytes(), ENCODING);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}
}
