package de.eq3.cbcs.legacy.communication.rpc;

import java.util.HashMap;

/**
 * An XML-RPC struct: member names mapped to their values.
 */
public class RpcStruct extends HashMap<String, Object> {

	/**
	 * As a HashMap, it keeps no member order and allows null values.
	 */
	private static final long serialVersionUID = 1L;
}
