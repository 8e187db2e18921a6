/*
 * Checks the raw bytes of the three device exclusion frames. They share one network management
 * header layout and, built from two addresses, differ only in the final frame type byte. The test
 * also checks that a header passed in keeps its own fields, that encoding refuses fields which do
 * not fit, and that the value lookups of ListenerMode and InclusionKeyMode accept only listed
 * values.
 */
package de.eq3.cbcs.protocol.hmip.networkmanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.InvalidEnumValueException;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

public class DeviceExclusionFramesTest {

	private static final byte[] SOURCE = { 0x12, 0x34, 0x56 };
	private static final byte[] DESTINATION = { (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

	private static byte[] bytes(MacFrame frame) throws InvalidParameterLengthException {
		// Copies from the buffer's position to its limit, so the result holds only the encoded
		// frame.
		ByteBuffer data = frame.getRawFrameData();
		byte[] result = new byte[data.remaining()];
		data.get(result);
		return result;
	}

	/**
	 * Builds the 13 bytes that a frame made from SOURCE and DESTINATION must encode to: 2 control
	 * bytes, 6 address bytes, 4 security bytes and the frame type.
	 */
	private static byte[] expected(int frameType) {
		return new byte[] {
				// security on (bit 7), single hop (bits 6-5 = 0), no fragmentation, QoS low off, hop limit 7
				(byte) 0x87,
				// version 8, network management content
				(byte) 0x82,
				0x12, 0x34, 0x56, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF,
				// security number not set
				0, 0, 0, 0,
				(byte) frameType };
	}

	@Test
	public void exclusionFramesEncodeFixedHeaderAndTheirFrameType() throws Exception {
		MacFrame request = new DeviceExclusionRequestFrame(SOURCE, DESTINATION);
		MacFrame ready = new DeviceExclusionReadyFrame(SOURCE, DESTINATION);
		MacFrame conclude = new DeviceExclusionConcludeFrame(SOURCE, DESTINATION);

		assertArrayEquals(expected(0x20), bytes(request));
		assertArrayEquals(expected(0x21), bytes(ready));
		assertArrayEquals(expected(0x22), bytes(conclude));
		assertEquals(HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_REQUEST, request.getFrameType());
		assertEquals(HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_READY, ready.getFrameType());
		assertEquals(HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_CONCLUDE, conclude.getFrameType());
	}

	@Test
	public void wrappedHeaderKeepsItsFieldsAndBadValuesAreRefused() throws Exception {
		NetworkManagementHeader header = new NetworkManagementHeader(SOURCE, DESTINATION);
		header.setFrameType(NetworkManagementFrameType.DEVICE_EXCLUDE_READY);
		header.setMacSecurityNumber(new byte[] { 0, 0, 1, 2 });
		// The header was set to the ready type, and the request frame keeps that type. Its last
		// byte is 0x21, the ready value, not 0x20.
		byte[] data = bytes(new DeviceExclusionRequestFrame(header));
		// security off and hop limit 0 stay as the header has them
		assertEquals(0x00, data[0]);
		assertEquals(0x02, data[1]);
		// Bytes 8 to 12 hold the security number set on the header, followed by the frame type.
		assertArrayEquals(new byte[] { 0, 0, 1, 2, 0x21 }, Arrays.copyOfRange(data, 8, 13));

		header.setLocalHopLimit((byte) 8);
		// The constructor accepts the bad hop limit; the refusal comes only from getRawFrameData.
		assertRefused(new DeviceExclusionRequestFrame(header));
		// A two-byte source address is likewise refused only when the frame is encoded.
		assertRefused(new DeviceExclusionConcludeFrame(new byte[] { 1, 2 }, DESTINATION));
	}

	private static void assertRefused(MacFrame frame) {
		try {
			frame.getRawFrameData();
			fail("encoded " + frame);
		} catch (InvalidParameterLengthException expected) {
			// the field does not fit the layout
		}
	}

	@Test
	public void getByValueAcceptsListedValuesOnly() throws Exception {
		ListenerMode mode = ListenerMode.getByValue(0x0B);
		assertEquals(ListenerMode.CYCLIC_AND_TRIPLE_BURST_LISTENER, mode);
		assertTrue(mode.isCyclicListener());
		assertFalse(mode.isNonPermanentListener());
		assertTrue(ListenerMode.getByValue(0x05).isNonPermanentListener());
		assertEquals(InclusionKeyMode.VIA_DEFAULT_KEY, InclusionKeyMode.getByValue(0x04));

		try {
			ListenerMode.getByValue(0x02);
			fail("0x02 is no listener mode");
		} catch (InvalidEnumValueException expected) {
			// Each enum throws InvalidEnumValueException with its own fixed message for a value it
			// does not list.
			assertEquals("Unknown Listener Mode", expected.getMessage());
		}
		try {
			InclusionKeyMode.getByValue(0x03);
			fail("a combination is no inclusion key mode");
		} catch (InvalidEnumValueException expected) {
			assertEquals("Unknown Inclusion Mode", expected.getMessage());
		}
	}
}
