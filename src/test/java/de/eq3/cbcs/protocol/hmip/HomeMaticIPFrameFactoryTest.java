package de.eq3.cbcs.protocol.hmip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.time.ZonedDateTime;

import org.junit.Test;

import de.eq3.cbcs.protocol.hmip.application.AnswerFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.application.TimeInfoFrame;
import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;
import de.eq3.cbcs.util.core.ByteArrayUtils;

public class HomeMaticIPFrameFactoryTest {

	private static final byte[] AP = { 0, 0, 0 };
	private static final byte[] DEVICE = { 0x01, 0x02, 0x03 };

	private static byte[] bytes(IHomeMaticIPFrame frame) throws Exception {
		ByteBuffer data = frame.getRawFrameData();
		byte[] result = new byte[data.remaining()];
		data.get(result);
		return result;
	}

	@Test
	public void answerCarriesAddressesSequenceNumberPendingFlagAndType() throws Exception {
		AnswerFrame answer = HomeMaticIPFrameFactory.createAnswer(AP, DEVICE, true, (byte) 0xC8, false, AnswerType.NAK_BUSY);

		ApplicationHeader header = (ApplicationHeader) answer.getHeader();
		assertEquals(HomeMaticIPFrameType.HMIP_APP_ANSWER, answer.getFrameType());
		assertEquals(FrameContentType.HM_IP_APPLICATION, header.getFrameContentType());
		assertEquals((byte) 0xC8, header.getApplicationSequencenumber());
		assertFalse(header.isApplicationResponseRequested());
		assertArrayEquals(new byte[] { (byte) 0x87, (byte) 0x81, 0, 0, 0, 1, 2, 3, 0, 0, 0, 0,
				// answer frame type, flags (data pending only), sequence number, answer type
				0x01, 0x04, (byte) 0xC8, (byte) 0x81 }, bytes(answer));

		byte[] requesting = bytes(HomeMaticIPFrameFactory.createAnswer(AP, DEVICE, false, (byte) 1, true, AnswerType.ACK));
		assertEquals(0x01, requesting[13]);
		assertEquals(0x00, requesting[15]);
	}

	@Test
	public void timeFrameCarriesNowInUtcOrWithLocalOffset() throws Exception {
		long before = System.currentTimeMillis() / 1000;
		TimeInfoFrame utc = HomeMaticIPFrameFactory.createCurrentTimeFrame(AP, DEVICE, false, (byte) 9, false);
		TimeInfoFrame local = HomeMaticIPFrameFactory.createCurrentTimeFrame(AP, DEVICE, false, (byte) 9, true);
		long after = System.currentTimeMillis() / 1000;

		assertEquals(HomeMaticIPFrameType.HMIP_APP_TIME_INFO, utc.getFrameType());
		assertEquals(0, utc.getTimeInfoType());
		byte[] data = bytes(utc);
		assertEquals(21, data.length);
		assertEquals(0x04, data[12]);
		assertEquals(9, data[14]);
		assertEquals(0, data[15]);
		long seconds = ByteArrayUtils.readInt(data, 16, 4) & 0xFFFFFFFFL;
		assertTrue(seconds >= before && seconds <= after);
		assertEquals(0, data[20]);

		int localOffset = ZonedDateTime.now().getOffset().getTotalSeconds() / 900;
		assertEquals(localOffset, bytes(local)[20]);
	}
}
