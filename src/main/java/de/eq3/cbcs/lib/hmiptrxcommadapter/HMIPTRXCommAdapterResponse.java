package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * A response of the device to a command, handed to the response listeners.
 */
public class HMIPTRXCommAdapterResponse {

	private final String accessPointId;

	private final long transactionId;

	/**
	 * Everything except the access point and transaction is filled in by setters after
	 * construction. Until then responsetype is null and the flags are false.
	 */
	private HMIPTRXResponseType responsetype;

	private boolean commandSuccess;

	private boolean busy;

	private String errorReason;

	/**
	 * The parsed payload: the identify text or the SGTIN bytes, null for commands without data
	 */
	private Object responsedata;

	/**
	 * Access point and transaction tie the response to the link it came from and cannot change.
	 */
	public HMIPTRXCommAdapterResponse(String accessPointId, long transactionId) {
		this.accessPointId = accessPointId;
		this.transactionId = transactionId;
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public HMIPTRXResponseType getResponsetype() {
		return responsetype;
	}

	public void setResponsetype(HMIPTRXResponseType responsetype) {
		this.responsetype = responsetype;
	}

	public boolean isCommandSuccess() {
		return commandSuccess;
	}

	public void setCommandSuccess(boolean commandSuccess) {
		this.commandSuccess = commandSuccess;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public Object getResponsedata() {
		return responsedata;
	}

	public void setResponsedata(Object responsedata) {
		this.responsedata = responsedata;
	}

}
