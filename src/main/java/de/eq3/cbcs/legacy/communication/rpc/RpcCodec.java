/*
 * Turns XML-RPC calls, responses and faults into bytes and back, with every method static and no
 * shared state. Encoding builds the whole message in one StringBuilder: a header that declares the
 * encoding, the envelope, then writeValue for each value, which recurses into structs and arrays
 * and sends text through escape. Decoding parses the bytes into a DOM, checks the root tag, and
 * walks element children with elements, child and first while readValue recurses. answer chains
 * decodeRequest, the handler and encodeResponse, so each failure on the way becomes a fault
 * message rather than an exception.
 */
package de.eq3.cbcs.legacy.communication.rpc;

import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XML-RPC codec of every side that speaks XML-RPC: writes calls, responses and faults in the
 * given character encoding (characters it cannot hold become character references) and reads
 * them back with the JDK XML parser, which follows the encoding the message declares.
 * <p>
 * Values: String, Integer (other whole numbers are written as i4), Double (and Float), Boolean,
 * RpcStruct or any Map, Object[] or any Collection, byte[] as base64, null as nil. An RpcRequest
 * given as a value is written as a system.multicall entry (methodName, params). Read back, a
 * struct is an RpcStruct, an array an Object[], and a value without a type a String.
 */
public final class RpcCodec {

	private RpcCodec() {
	}

	public static byte[] encodeRequest(RpcRequest request, String encoding) {
		// A new encoder for each message, because a CharsetEncoder must not be shared between
		// threads; an unknown encoding name throws an IllegalArgumentException here.
		CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
		StringBuilder xml = header(encoding).append("<methodCall><methodName>");
		escape(xml, request.getMethodName(), encoder);
		xml.append("</methodName><params>");
		for (Object param : request.getParams()) {
			xml.append("<param>");
			writeValue(xml, param, encoder);
			xml.append("</param>");
		}
		xml.append("</params></methodCall>");
		// escape has already turned characters the charset cannot hold into character references,
		// so the escaped text converts without replacement characters.
		return xml.toString().getBytes(encoder.charset());
	}

	public static byte[] encodeResponse(Object result, String encoding) {
		CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
		StringBuilder xml = header(encoding).append("<methodResponse><params><param>");
		writeValue(xml, result, encoder);
		xml.append("</param></params></methodResponse>");
		return xml.toString().getBytes(encoder.charset());
	}

	public static byte[] encodeFault(int faultCode, String faultString, String encoding) {
		CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
		StringBuilder xml = header(encoding).append("<methodResponse><fault>");
		// The struct has the same faultCode and faultString members that decodeResponse reads back
		// into an RpcFaultException.
		writeValue(xml, faultStruct(faultCode, faultString), encoder);
		xml.append("</fault></methodResponse>");
		return xml.toString().getBytes(encoder.charset());
	}

	/**
	 * The server side of one call: decodes it, lets the handler answer it and encodes the result;
	 * a message that cannot be read, a fault or a failure of the handler is answered with a fault.
	 */
	public static byte[] answer(IRpcHandler handler, byte[] request, String encoding) {
		try {
			// A value writeValue cannot encode throws an IllegalArgumentException, which the
			// second catch turns into a fault.
			return encodeResponse(handler.handle(decodeRequest(request)), encoding);
		}
		catch (RpcFaultException e) {
			// The handler's own code and message go back, and decodeResponse on the calling side
			// throws them again as an RpcFaultException.
			return encodeFault(e.getFaultCode(), e.getMessage(), encoding);
		}
		catch (RpcSerializationException | RuntimeException e) {
			// -1 is the generic fault code, as in IRpcHandler.multicall; the text is the
			// exception's toString, its class name plus message.
			return encodeFault(-1, e.toString(), encoding);
		}
	}

	public static RpcStruct faultStruct(int faultCode, String faultString) {
		RpcStruct fault = new RpcStruct();
		fault.put("faultCode", faultCode);
		fault.put("faultString", faultString);
		return fault;
	}

	/**
	 * Reads a methodCall; the request has no URL.
	 */
	public static RpcRequest decodeRequest(byte[] xml) throws RpcSerializationException {
		Element call = parse(xml, "methodCall");
		Element methodName = child(call, "methodName");
		if (methodName == null) {
			throw new RpcSerializationException("methodCall without methodName");
		}
		List<Object> params = new ArrayList<Object>();
		// Without a params element the request gets an empty parameter array; a param without a
		// value element fails in readValue.
		Element paramsElement = child(call, "params");
		if (paramsElement != null) {
			for (Element param : elements(paramsElement)) {
				params.add(readValue(child(param, "value")));
			}
		}
		// The name is trimmed, so whitespace around it in indented XML does not change it.
		return new RpcRequest(null, methodName.getTextContent().trim(), params.toArray());
	}

	/**
	 * Reads a methodResponse.
	 * 
	 * @return the result, null when the response has none
	 * @throws RpcFaultException when the response is a fault
	 */
	public static Object decodeResponse(byte[] xml) throws RpcSerializationException {
		Element response = parse(xml, "methodResponse");
		// A fault is checked first, so a message with a fault never yields a result.
		Element fault = child(response, "fault");
		if (fault != null) {
			Object value = readValue(child(fault, "value"));
			if (!(value instanceof Map)) {
				throw new RpcSerializationException("fault without struct");
			}
			Map<?, ?> struct = (Map<?, ?>) value;
			Object code = struct.get("faultCode");
			// A faultCode that is missing or not an int becomes -1; a missing faultString becomes
			// the text "null".
			throw new RpcFaultException(code instanceof Integer ? (Integer) code : -1, String.valueOf(struct.get("faultString")));
		}
		Element params = child(response, "params");
		// Only the first param is read; a response without params or param gives null, the same as
		// nil.
		Element param = params == null ? null : child(params, "param");
		return param == null ? null : readValue(child(param, "value"));
	}

	private static StringBuilder header(String encoding) {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\n");
	}

	private static void writeValue(StringBuilder xml, Object value, CharsetEncoder encoder) {
		// Converted before anything is written, so the RpcRequest entries of a system.multicall
		// are sent as structs, with the request's parameters as an array.
		if (value instanceof RpcRequest) {
			RpcStruct call = new RpcStruct();
			call.put("methodName", ((RpcRequest) value).getMethodName());
			call.put("params", ((RpcRequest) value).getParams());
			value = call;
		}
		xml.append("<value>");
		if (value == null) {
			xml.append("<nil/>");
		}
		else if (value instanceof String) {
			xml.append("<string>");
			escape(xml, (String) value, encoder);
			xml.append("</string>");
		}
		else if (value instanceof Boolean) {
			xml.append("<boolean>").append((Boolean) value ? "1" : "0").append("</boolean>");
		}
		else if (value instanceof Double || value instanceof Float) {
			// plain digits: XML-RPC has no exponent notation
			xml.append("<double>").append(new BigDecimal(value.toString()).toPlainString()).append("</double>");
		}
		else if (value instanceof Number) {
			// intValue keeps the low 32 bits, so a Long of 4294967297 is written as 1.
			xml.append("<i4>").append(((Number) value).intValue()).append("</i4>");
		}
		else if (value instanceof byte[]) {
			// Written without line breaks; readValue decodes with the MIME decoder, which also
			// accepts base64 split over lines.
			xml.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) value)).append("</base64>");
		}
		else if (value instanceof Map) {
			xml.append("<struct>");
			for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
				xml.append("<member><name>");
				// Keys are written with String.valueOf, so a map with non-String keys is still
				// written, in the map's own iteration order.
				escape(xml, String.valueOf(member.getKey()), encoder);
				xml.append("</name>");
				writeValue(xml, member.getValue(), encoder);
				xml.append("</member>");
			}
			xml.append("</struct>");
		}
		else if (value instanceof Object[] || value instanceof Collection) {
			xml.append("<array><data>");
			for (Object item : value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value) {
				writeValue(xml, item, encoder);
			}
			xml.append("</data></array>");
		}
		else {
			// An unchecked exception, so the calling methods do not declare it.
			throw new IllegalArgumentException("No XML-RPC type for " + value.getClass().getName());
		}
		xml.append("</value>");
	}

	private static void escape(StringBuilder xml, String text, CharsetEncoder encoder) {
		// Walks by code point, so a surrogate pair becomes one reference: U+1F600 is written as
		// &#128512;, not as two halves.
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int codePoint = text.codePointAt(i);
			switch (codePoint) {
			case '<':
				xml.append("&lt;");
				break;
			case '>':
				xml.append("&gt;");
				break;
			case '&':
				xml.append("&amp;");
				break;
			default:
				String character = new String(Character.toChars(codePoint));
				// ASCII is written as is; other characters are checked against the charset, so
				// with ISO-8859-1 an é (233) stays and a € becomes &#8364;.
				if (codePoint < 0x80 || encoder.canEncode(character)) {
					xml.append(character);
				}
				else {
					xml.append("&#").append(codePoint).append(';');
				}
			}
		}
	}

	private static Object readValue(Element value) throws RpcSerializationException {
		if (value == null) {
			throw new RpcSerializationException("missing value");
		}
		Element typed = first(value);
		if (typed == null) {
			// A value without a type element is a string, its whole text, which may be empty.
			return value.getTextContent();
		}
		// String text is returned untrimmed so its spaces survive, while the number, boolean and
		// base64 cases trim it.
		String text = typed.getTextContent();
		try {
			switch (typed.getTagName()) {
			case "string":
				return text;
			case "i4":
			case "int":
				return Integer.valueOf(text.trim());
			case "double":
				return Double.valueOf(text.trim());
			case "boolean":
				// Only "1" or "true" in any case gives true; "0", "yes" or anything else gives
				// false.
				return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
			case "base64":
				return Base64.getMimeDecoder().decode(text.trim());
			case "nil":
				return null;
			case "struct":
				RpcStruct struct = new RpcStruct();
				for (Element member : elements(typed)) {
					Element name = child(member, "name");
					if (name == null) {
						throw new RpcSerializationException("struct member without name");
					}
					struct.put(name.getTextContent(), readValue(child(member, "value")));
				}
				return struct;
			case "array":
				List<Object> items = new ArrayList<Object>();
				Element data = child(typed, "data");
				if (data != null) {
					for (Element item : elements(data)) {
						// Each element under data is read as a value element; its tag is not
						// checked.
						items.add(readValue(item));
					}
				}
				return items.toArray();
			default:
				throw new RpcSerializationException("unknown XML-RPC type " + typed.getTagName());
			}
		}
		catch (IllegalArgumentException e) {
			// Catches the NumberFormatException of the number cases and the base64 decoder's
			// exception: an i4 of "abc" gives "bad i4 value: abc".
			throw new RpcSerializationException("bad " + typed.getTagName() + " value: " + text, e);
		}
	}

	private static Element parse(byte[] xml, String rootName) throws RpcSerializationException {
		Element root;
		try {
			// A new factory and builder for each message, because a DocumentBuilder must not be
			// shared between threads.
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// reports by exception only, instead of printing to stderr
			builder.setErrorHandler(new DefaultHandler());
			// The parser takes the character encoding from the message's own declaration, as
			// encoded by header.
			root = builder.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		}
		catch (ParserConfigurationException | SAXException | IOException e) {
			throw new RpcSerializationException("not an XML-RPC message", e);
		}
		// A methodResponse given to decodeRequest, or the reverse, fails here with both tag names.
		if (!rootName.equals(root.getTagName())) {
			throw new RpcSerializationException("expected " + rootName + " but got " + root.getTagName());
		}
		return root;
	}

	private static List<Element> elements(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only elements count, so whitespace between tags of indented XML and comments are
			// skipped.
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static Element first(Element parent) {
		List<Element> elements = elements(parent);
		return elements.isEmpty() ? null : elements.get(0);
	}

	private static Element child(Element parent, String name) {
		// The first child with the name wins; later ones with the same name are ignored.
		for (Element element : elements(parent)) {
			if (element.getTagName().equals(name)) {
				return element;
			}
		}
		return null;
	}
}
