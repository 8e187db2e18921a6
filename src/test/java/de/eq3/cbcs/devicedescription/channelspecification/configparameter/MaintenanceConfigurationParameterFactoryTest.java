package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.util.core.ByteArrayUtils;

public class MaintenanceConfigurationParameterFactoryTest {

	private final HashMap<ParameterMapKey, ConfigurationParameter> parameters = new HashMap<>();
	/**
	 * JUnit makes a new instance per test, so list starts all zero and parameters is filled again
	 * by fill.
	 */
	private final byte[] list = new byte[0x20];

	@Before
	public void fill() throws Exception {
		MaintenanceConfigurationParameterFactory.fillParameterList(parameters);
	}

	/**
	 * Reads a parameter out of the stored list the way the service frame handler does: the bytes
	 * from its index on (one more for a bit part, another when the bits cross a byte), the bits cut
	 * out, then converted.
	 */
	private Object decode(String name) throws Exception {
		ConfigurationParameter parameter = parameters.get(new ParameterMapKey(name, "default"));
		// Example: no whole bytes and 3 bits at bit 4 take one byte; 3 bits at bit 6 end past bit
		// 8 and take two.
		int numberOfBytes = parameter.getLengthByte();
		if (parameter.getLengthBit() != 0 || parameter.getIndexBit() != 0) {
			numberOfBytes++;
		}
		// A field ending exactly at bit 8, such as 3 bits at bit 5, still fits one byte.
		if (parameter.getLengthBit() + parameter.getIndexBit() > 8) {
			numberOfBytes++;
		}
		byte[] data = ByteArrayUtils.readBytes(list, parameter.getIndexByte(), numberOfBytes);
		return parameter.getTypeConverter().convertPhysicalToLogical(parameter.shiftPhysicalToLogical(data));
	}

	private void store(int index, int value, int length) {
		// Overwrites length bytes from index; index plus length must stay within the 0x20 bytes of
		// list.
		System.arraycopy(ByteArrayUtils.getBytes(value, length), 0, list, index, length);
	}

	@Test
	public void storedValuesComeBackAsLogicalValues() throws Exception {
		store(0x0F, 4, 1);
		store(0x10, 0x7C, 1); // -4 in seven bits
		store(0x11, 0x5A, 1); // week 5 in bits 4..6, month 10 in bits 0..3
		store(0x14, 12, 1);
		store(5, 22, 1);
		store(8, 200, 1);
		store(24, -746, 2);
		store(26, 5325, 2);

		// assertEquals(Object, Object) is chosen here, so 60 is boxed to an Integer and a decoded
		// Long would fail.
		assertEquals(60, decode("UTC_OFFSET"));
		assertEquals(-60, decode("UTC_DST_OFFSET"));
		assertEquals("LAST", decode("DST_END_WEEK_OF_MONTH"));
		assertEquals(10, decode("DST_END_MONTH"));
		assertEquals(180, decode("DST_END_TIME"));
		// decode returns Object, hence the cast; the delta covers doubles such as 2.2 having no
		// exact binary form.
		assertEquals(2.2, (Double) decode("LOW_BAT_LIMIT"), 1e-9);
		assertEquals(200, decode("CYCLIC_INFO_MSG"));
		assertEquals(-7.46, (Double) decode("LONGITUDE"), 1e-9);
		assertEquals(53.25, (Double) decode("LATITUDE"), 1e-9);
	}

	@Test
	public void bitFieldsAreCutOutOfASharedByte() throws Exception {
		store(6, 0xFB, 1); // every bit but DAYLIGHT_SAVINGS_TIME's
		assertEquals(false, decode("DAYLIGHT_SAVINGS_TIME"));
		assertEquals(true, decode("ENABLE_ROUTING"));
		store(6, 0x04, 1);
		assertEquals(true, decode("DAYLIGHT_SAVINGS_TIME"));
		assertEquals(false, decode("LOCAL_RESET_DISABLED"));

		store(0x11, 0xDA, 1); // bit 7 lies outside the 3-bit week field
		assertEquals("LAST", decode("DST_END_WEEK_OF_MONTH"));
		store(0x13, 0xF1, 1); // end day 6 at bits 3..5, start day 1 at bits 0..2
		assertEquals("SATURDAY", decode("DST_END_DAY_OF_WEEK"));
		assertEquals("MONDAY", decode("DST_START_DAY_OF_WEEK"));
	}

	@Test
	public void valuesOutsideTheirEncodingAreRefused() throws Exception {
		store(0x13, 0x38, 1); // end day index 7: three bits hold it, the week has 7 days
		assertConversionFails("DST_END_DAY_OF_WEEK");
		store(0x12, 0x60, 1); // week index 6 after "LAST"
		assertConversionFails("DST_START_WEEK_OF_MONTH");

		ConfigurationParameter threshold = parameters.get(new ParameterMapKey("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", "default"));
		assertEquals(Integer.MAX_VALUE, threshold.getTypeConverter().convertPhysicalToLogical(ByteArrayUtils.getBytes(Integer.MAX_VALUE, 4)));
		try {
			// 0x80000000 is the int Integer.MIN_VALUE; its four bytes read unsigned exceed
			// Integer.MAX_VALUE.
			threshold.getTypeConverter().convertPhysicalToLogical(ByteArrayUtils.getBytes(0x80000000, 4));
			fail("an unsigned value past Integer.MAX_VALUE is no integer");
		} catch (ConversionException expected) {
		}

		ConfigurationParameter dst = parameters.get(new ParameterMapKey("DAYLIGHT_SAVINGS_TIME", "default"));
		try {
			dst.shiftPhysicalToLogical(new byte[0]);
			fail("no byte to cut the bit from");
		} catch (ConversionException expected) {
		}
	}

	private void assertConversionFails(String name) throws Exception {
		try {
			// decode runs before fail; fail's AssertionError is no ConversionException, so it
			// escapes the catch when decoding succeeds.
			fail(name + " decoded to " + decode(name));
		} catch (ConversionException expected) {
		}
	}
}
