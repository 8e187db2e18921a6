/*
 * Byte codes for the commands and events of the common subsystem, plus the two identify strings a
 * device sends when it is running its bootloader or its application.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

public class CommonCommand {

	private CommonCommand() {

	}

	public static final byte IDENTIFY_EVENT = 0x00;
	public static final byte GET_IDENTIFY = 0x01;
	public static final byte START_BOOTLOADER = 0x02;
	public static final byte START_APPLICATION = 0x03;
	public static final byte GET_SGTIN = 0x04;
	public static final byte RESPONSE = 0x05;

	public static final String identifyStringBootloader = "HMIP_TRX_Bl";
	public static final String identifyStringApplication = "HMIP_TRX_App";

}
