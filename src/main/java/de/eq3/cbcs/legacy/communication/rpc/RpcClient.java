package de.eq3.cbcs.legacy.communication.rpc;

import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends XML-RPC calls over HTTP POST and reads the answer. Blocks until the answer is there: call
 * it from a worker, not from an event loop.
 */
public final class RpcClient {

	/**
	 * Both timeouts are in milliseconds. The read timeout limits each wait for data, not the whole
	 * answer.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 30000;

	private RpcClient() {
	}

	/**
	 * Sends the request to its URL.
	 * 
	 * @return the decoded result
	 * @throws RpcFaultException when the other side answered with a fault
	 */
	public static Object execute(RpcRequest request, String encoding) throws RpcIOException, RpcSerializationException {
		return post(request.getUrl(), RpcCodec.encodeRequest(request, encoding));
	}

	/**
	 * Sends an encoded call to the URL and decodes the answer.
	 */
	public static Object post(String url, byte[] body) throws RpcIOException, RpcSerializationException {
		byte[] answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			// The charset is not named here; the parser takes it from the XML declaration.
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setDoOutput(true);
			// Closing the stream finishes the body before getResponseCode waits for the answer.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// The body of an answer that is not 200 is never read or decoded.
				throw new IOException("HTTP status " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				answer = in.readAllBytes();
			}
		}
		catch (IOException e) {
			throw new RpcIOException("XML-RPC call to " + url + " failed", e);
		}
		// Decoding happens outside the try, so a bad answer is not reported as an IO failure.
		return RpcCodec.decodeResponse(answer);
	}
}
