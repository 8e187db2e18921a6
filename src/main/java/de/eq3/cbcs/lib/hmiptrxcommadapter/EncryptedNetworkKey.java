package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * The network key of an access point in encrypted form. The one time key and its MIC belong to the
 * access point; encNwk2, micNwk2 and nonceNwk2 are the network key encrypted for the key server,
 * which an access point exchange replaces with the key server's encryption for the new access
 * point.
 */
public class EncryptedNetworkKey {

	private final byte[] otk;
	private final byte[] micNwk;
	private byte[] encNwk2;
	private byte[] micNwk2;
	private byte[] nonceNwk2;

	/**
	 * The arrays are stored as passed, not copied, so later changes to them change this key.
	 */
	public EncryptedNetworkKey(byte[] otk, byte[] micNwk, byte[] encNwk2, byte[] micNwk2, byte[] nonceNwk2) {
		this.otk = otk;
		this.micNwk = micNwk;
		this.encNwk2 = encNwk2;
		this.micNwk2 = micNwk2;
		this.nonceNwk2 = nonceNwk2;
	}

	public byte[] getOtk() {
		return otk;
	}

	public byte[] getMicNwk() {
		return micNwk;
	}

	public byte[] getEncNwk2() {
		return encNwk2;
	}

	/**
	 * Only the three key server fields have setters. An access point exchange replaces them
	 * together, so set all three.
	 */
	public void setEncNwk2(byte[] encNwk2) {
		this.encNwk2 = encNwk2;
	}

	public byte[] getMicNwk2() {
		return micNwk2;
	}

	public void setMicNwk2(byte[] micNwk2) {
		this.micNwk2 = micNwk2;
	}

	public byte[] getNonceNwk2() {
		return nonceNwk2;
	}

	public void setNonceNwk2(byte[] nonceNwk2) {
		this.nonceNwk2 = nonceNwk2;
	}
}
