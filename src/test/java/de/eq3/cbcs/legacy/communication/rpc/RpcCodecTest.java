/*
 * Checks RpcCodec's XML-RPC encoding by round trips of requests, responses and faults, and checks
 * that untyped values decode while malformed calls raise RpcSerializationException.
 */
package de.eq3.cbcs.legacy.communication.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class RpcCodecTest {

	@Test
	public void valuesAndFaultsSurviveARoundTrip() throws Exception {
		RpcStruct struct = new RpcStruct();
		struct.put("text", "a<&>\u00e4\u20ac");
		struct.put("nested", new RpcStruct());
		// Covers a struct, an int, a double, a boolean, an array, a List, a byte array, null and a
		// nested request.
		Object[] params = { struct, -7, 12345678.9, true, new Object[] { "x", 1e-7 }, Arrays.asList(1, 2), new byte[] { 0, -1 }, null,
				new RpcRequest(null, "event", "a") };
		byte[] xml = RpcCodec.encodeRequest(new RpcRequest(null, "m", params), "ISO-8859-1");
		// In ISO-8859-1 the a-umlaut fits the charset and is written as a plain byte. The euro
		// sign does not fit, so it becomes the numeric character reference &#8364;.
		assertTrue(new String(xml, "ISO-8859-1").contains("\u00e4&#8364;"));
		Object[] p = RpcCodec.decodeRequest(xml).getParams();
		assertEquals(struct, p[0]);
		assertEquals(Arrays.asList(-7, 12345678.9, true), Arrays.asList(p[1], p[2], p[3]));
		assertArrayEquals(new Object[] { "x", 1e-7 }, (Object[]) p[4]);
		// A List is decoded back as an Object array, the same as an array.
		assertArrayEquals(new Object[] { 1, 2 }, (Object[]) p[5]);
		assertArrayEquals(new byte[] { 0, -1 }, (byte[]) p[6]);
		assertEquals(null, p[7]);
		// a request as a value is a system.multicall entry
		assertEquals("event", ((Map<?, ?>) p[8]).get("methodName"));
		assertEquals(2.5, RpcCodec.decodeResponse(RpcCodec.encodeResponse(2.5, "UTF-8")));
		try {
			RpcCodec.decodeResponse(RpcCodec.encodeFault(-5, "Unknown parameter", "UTF-8"));
			fail();
		} catch (RpcFaultException e) {
			// The fault code and fault string of the response are carried on the exception as its
			// fault code and message.
			assertEquals(-5 + " Unknown parameter", e.getFaultCode() + " " + e.getMessage());
		}
	}

	@Test
	public void untypedValuesAndBrokenMessages() throws Exception {
		String call = "<methodCall>\n <methodName>event</methodName>\n <params>\n  <param><value>BidCos-RF</value></param>\n"
				+ "  <param><value><int> 3 </int></value></param>\n </params>\n</methodCall>";
		// A value with no type element decodes as a string, and the whitespace around an int is
		// ignored.
		assertArrayEquals(new Object[] { "BidCos-RF", 3 }, RpcCodec.decodeRequest(call.getBytes()).getParams());
		// In order: not XML, a response where a call is expected, a call without methodName, and
		// an i4 that holds no number.
		for (String broken : new String[] { "no xml", "<methodResponse/>", "<methodCall><params/></methodCall>",
				"<methodCall><methodName>m</methodName><params><param><value><i4>x</i4></value></param></params></methodCall>" }) {
			try {
				RpcCodec.decodeRequest(broken.getBytes());
				fail(broken);
			} catch (RpcSerializationException expected) {
			}
		}
	}
}
