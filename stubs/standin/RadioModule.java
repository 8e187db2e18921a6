package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import de.eq3.cbcs.util.core.ByteArrayUtils;

/**
 * Stand-in for the radio module behind the TRX adapter link (a device that cannot run here).
 * <p>
 * Listens on 127.0.0.1; every message on the TCP link is framed by one length byte. It answers
 * the commands of the common subsystem (type 0xFE) [subsystem, sequence, command id] with
 * [subsystem, sequence, RESPONSE, status, payload...], the sequence number echoed: get identify
 * gives the identify text of the running part, get SGTIN the 12 SGTIN bytes, start bootloader and
 * start application switch the running part and send its identify event [subsystem, sequence,
 * IDENTIFY_EVENT, text...] after the ACK. Unknown command ids or commands with data get WRONG_INPUT,
 * other subsystems ERROR.
 * <p>
 * Usage: {@code standin.RadioModule <port> <SGTIN, 24 hex digits> <identify text of the application>}
 */
public class RadioModule implements Closeable {

	static final byte COMMON_SUBSYSTEM = (byte) 0xFE;
	static final byte IDENTIFY_EVENT = 0x00;
	static final byte GET_IDENTIFY = 0x01;
	static final byte START_BOOTLOADER = 0x02;
	static final byte START_APPLICATION = 0x03;
	static final byte GET_SGTIN = 0x04;
	static final byte RESPONSE = 0x05;

	static final byte STATUS_ERROR = 0x00;
	static final byte STATUS_ACK = 0x01;
	static final byte STATUS_WRONG_INPUT = 0x03;

	static final String BOOTLOADER_IDENTIFY = "HMIP_TRX_Bl";

	private final ServerSocket server;
	private final byte[] sgtin;
	private final String applicationIdentify;
	private boolean bootloaderRunning;

	public RadioModule(int port, byte[] sgtin, String applicationIdentify) throws IOException {
		if (sgtin.length != 12) {
			throw new IllegalArgumentException("SGTIN must have 12 bytes");
		}
		this.sgtin = sgtin.clone();
		this.applicationIdentify = applicationIdentify;
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::accept, "radio-module-" + getPort());
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread connection = new Thread(() -> serve(socket), "radio-module-link");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					System.err.println("radio module: " + e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] message = new byte[in.readUnsignedByte()];
				in.readFully(message);
				if (message.length >= 3) {
					out.write(answer(message));
					out.flush();
				}
			}
		} catch (EOFException e) {
			// link closed by the adapter
		} catch (IOException e) {
			System.err.println("radio module: " + e);
		}
	}

	/**
	 * @return the framed answer to one command, followed by an identify event where the command
	 *         starts another part
	 */
	synchronized byte[] answer(byte[] command) {
		byte subsystem = command[0];
		byte sequence = command[1];
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		if (subsystem != COMMON_SUBSYSTEM) {
			frame(frames, subsystem, sequence, RESPONSE, new byte[] { STATUS_ERROR });
			return frames.toByteArray();
		}
		if (command.length != 3) {
			frame(frames, subsystem, sequence, RESPONSE, new byte[] { STATUS_WRONG_INPUT });
			return frames.toByteArray();
		}
		switch (command[2]) {
		case GET_IDENTIFY:
			frame(frames, subsystem, sequence, RESPONSE, withStatus(identify().getBytes(StandardCharsets.US_ASCII)));
			break;
		case GET_SGTIN:
			frame(frames, subsystem, sequence, RESPONSE, withStatus(sgtin));
			break;
		case START_BOOTLOADER:
		case START_APPLICATION:
			bootloaderRunning = command[2] == START_BOOTLOADER;
			frame(frames, subsystem, sequence, RESPONSE, new byte[] { STATUS_ACK });
			frame(frames, subsystem, sequence, IDENTIFY_EVENT, identify().getBytes(StandardCharsets.US_ASCII));
			break;
		default:
			frame(frames, subsystem, sequence, RESPONSE, new byte[] { STATUS_WRONG_INPUT });
			break;
		}
		return frames.toByteArray();
	}

	private String identify() {
		return bootloaderRunning ? BOOTLOADER_IDENTIFY : applicationIdentify;
	}

	private static byte[] withStatus(byte[] payload) {
		byte[] data = new byte[payload.length + 1];
		data[0] = STATUS_ACK;
		System.arraycopy(payload, 0, data, 1, payload.length);
		return data;
	}

	private static void frame(ByteArrayOutputStream frames, byte subsystem, byte sequence, byte id, byte[] data) {
		frames.write(3 + data.length);
		frames.write(subsystem);
		frames.write(sequence);
		frames.write(id);
		frames.write(data, 0, data.length);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: standin.RadioModule <port> <SGTIN, 24 hex digits> <identify text of the application>");
			System.exit(2);
		}
		RadioModule module = new RadioModule(Integer.parseInt(args[0]), ByteArrayUtils.getBytes(args[1]), args[2]);
		System.out.println("radio module stand-in on 127.0.0.1:" + module.getPort());
	}
}
