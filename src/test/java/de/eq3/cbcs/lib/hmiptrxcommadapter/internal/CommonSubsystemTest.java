package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXCommAdapterResponse;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXResponseType;
import standin.RadioModule;

public class CommonSubsystemTest {

	/**
	 * The module returns this SGTIN for the SGTIN request, and the test expects it back unchanged.
	 */
	private static final byte[] SGTIN = { 0x30, 0x14, (byte) 0xF7, 0x11, (byte) 0xA0, 0, 0, 0, 0, 0, 0, (byte) 0xAB };

	private final CommonSubsystem subsystem = new CommonSubsystem();
	private final List<HMIPTRXCommAdapterResponse> responses = new ArrayList<>();
	private final List<String> identifies = new ArrayList<>();
	private RadioModule module;
	private Socket socket;

	@Before
	public void setUp() throws Exception {
		subsystem.addResponseListener(responses::add);
		subsystem.addIdentifyReceivedListener((source, text) -> identifies.add(text));
		// The module is given the SGTIN and the identify string it answers with. The test then
		// connects to the port the module reports.
		module = new RadioModule(0, SGTIN, CommonCommand.identifyStringApplication);
		socket = new Socket("127.0.0.1", module.getPort());
		// A five-second read timeout makes a missing reply fail the test instead of blocking it.
		socket.setSoTimeout(5000);
	}

	@After
	public void tearDown() throws Exception {
		socket.close();
		module.close();
	}

	/** Reads one message of the module and hands it to the subsystem. */
	private void receive(CommunicationData commData) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// The first byte is the frame length, read unsigned so that lengths above 127 are handled.
		byte[] frame = new byte[in.readUnsignedByte()];
		in.readFully(frame);
		assertEquals(subsystem.getSubsystemType(), frame[0]);
		// Wrapping from offset 1 skips the subsystem type byte just checked.
		subsystem.handleMessage(ByteBuffer.wrap(frame, 1, frame.length - 1), commData);
	}

	@Test
	public void sgtinAndIdentifyFromTheRadioModule() throws Exception {
		// The access point id and transaction id 7 given here come back on the response.
		CommunicationData commData = new CommunicationData("3014F711A0000000000000AB", 7, socket.getOutputStream());
		subsystem.getSGTIN(commData);
		receive(commData);
		assertEquals(1, responses.size());
		HMIPTRXCommAdapterResponse response = responses.get(0);
		assertEquals(HMIPTRXResponseType.ACK, response.getResponsetype());
		assertTrue(response.isCommandSuccess());
		assertArrayEquals(SGTIN, (byte[]) response.getResponsedata());
		assertEquals("3014F711A0000000000000AB", response.getAccessPointId());
		assertEquals(7, response.getTransactionId());

		subsystem.getIdentify(commData);
		receive(commData);
		assertEquals(2, responses.size());
		assertTrue(responses.get(1).isCommandSuccess());
		assertEquals(CommonCommand.identifyStringApplication, responses.get(1).getResponsedata());
	}

	@Test
	public void startBootloaderIsAcknowledgedAndIdentifies() throws Exception {
		CommunicationData commData = new CommunicationData("AP", 1, socket.getOutputStream());
		subsystem.startBootloader(commData);
		receive(commData);
		// Starting the bootloader yields two frames: the ACK, and then an identify event with the
		// bootloader string. The identify event goes to the identify listener, not to responses.
		receive(commData);
		assertEquals(HMIPTRXResponseType.ACK, responses.get(0).getResponsetype());
		assertTrue(responses.get(0).isCommandSuccess());
		assertEquals(List.of(CommonCommand.identifyStringBootloader), identifies);
	}

	private HMIPTRXCommAdapterResponse respond(CommunicationData commData, int sequenceOffset, byte... statusAndPayload) {
		int before = responses.size();
		ByteBuffer message = ByteBuffer.allocate(2 + statusAndPayload.length);
		// An offset of 0 gives the sequence number the subsystem accepts. Offsets of -1 and +1
		// give numbers one behind and one ahead of it.
		message.put((byte) (commData.getSequenceCounter(subsystem).getCounter() + sequenceOffset));
		message.put(CommonCommand.RESPONSE).put(statusAndPayload).flip();
		subsystem.handleMessage(message, commData);
		// Returns null when the message produced no response.
		return responses.size() > before ? responses.get(before) : null;
	}

	@Test
	public void statusCodesAndDroppedResponses() throws Exception {
		// Commands go into a byte stream here; only the pending state they leave in commData
		// matters.
		CommunicationData commData = new CommunicationData("AP", 1, new ByteArrayOutputStream());
		subsystem.getSGTIN(commData);

		// The same pending command is answered five times in a row, and each answer is reported.
		// So a response does not clear the pending command.
		HMIPTRXCommAdapterResponse busy = respond(commData, 0, (byte) 0x02);
		assertEquals(HMIPTRXResponseType.BUSY, busy.getResponsetype());
		assertTrue(busy.isBusy());
		assertFalse(busy.isCommandSuccess());
		assertEquals(HMIPTRXResponseType.WRONG_INPUT, respond(commData, 0, (byte) 0x03).getResponsetype());
		assertEquals(HMIPTRXResponseType.ERROR, respond(commData, 0, (byte) 0x00).getResponsetype());
		assertEquals(HMIPTRXResponseType.UNKNOWN_RESPONSE, respond(commData, 0, (byte) 0x09).getResponsetype());
		// an SGTIN of the wrong length is acknowledged but not a success
		HMIPTRXCommAdapterResponse shortSgtin = respond(commData, 0, (byte) 0x01, (byte) 1, (byte) 2);
		assertEquals(HMIPTRXResponseType.ACK, shortSgtin.getResponsetype());
		assertFalse(shortSgtin.isCommandSuccess());
		assertFalse(shortSgtin.isBusy());

		// Sequence numbers one off either way are dropped without a response.
		assertEquals(null, respond(commData, -1, (byte) 0x01));
		assertEquals(null, respond(commData, 1, (byte) 0x01));
		// a pending command of another subsystem gets no response either
		commData.send(new Command((byte) 0x01, ByteBuffer.wrap(new byte[] { 0x01, 0x05, CommonCommand.GET_SGTIN })));
		assertEquals(null, respond(commData, 0, (byte) 0x01));
		// Five responses in all: the four status codes and the short SGTIN. The three dropped
		// messages added none.
		assertEquals(5, responses.size());
	}

	private void identifyEvent(byte[] text) {
		ByteBuffer message = ByteBuffer.allocate(2 + text.length);
		// Sequence 1 and the IDENTIFY_EVENT byte are followed directly by the text, with no length
		// field.
		message.put((byte) 1).put(CommonCommand.IDENTIFY_EVENT).put(text).flip();
		subsystem.handleMessage(message, new CommunicationData("AP", 1, new ByteArrayOutputStream()));
	}

	@Test
	public void identifyEventsAcceptedAndRejected() {
		identifyEvent(CommonCommand.identifyStringApplication.getBytes(StandardCharsets.US_ASCII));
		identifyEvent("HMIP_TRX_App\0".getBytes(StandardCharsets.US_ASCII));
		identifyEvent("HMIP_TRX".getBytes(StandardCharsets.US_ASCII));
		identifyEvent(new byte[0]);
		identifyEvent(CommonCommand.identifyStringBootloader.getBytes(StandardCharsets.US_ASCII));
		// Only the two texts equal to the known identify strings reach the listener. The three
		// other inputs are dropped.
		assertEquals(List.of(CommonCommand.identifyStringApplication, CommonCommand.identifyStringBootloader), identifies);
	}
}
