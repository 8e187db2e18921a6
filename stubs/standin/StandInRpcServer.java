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
 * the stand-in on 127.0.0.1 with the project's codec.
 */
public abstract class StandInRpcServer implements IRpcHandler {

	public static final String ENCODING = "ISO-8859-1";

	private HttpServer server;

	/**
	 * @param port the loopback port, 0 for a free one (getUrl tells which)
	 */
	protected void serve(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] answer = RpcCodec.answer(this, exchange.getRequestBody().readAllBytes(), ENCODING);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
