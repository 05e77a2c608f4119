/*
 * Serializable licence state that LicenceChecker stores gzip-compressed: first-run time, trial
 * expiry, server expiry and last server check time in epoch milliseconds, plus a host string.
 */
package iuap.portal.lic;

import java.io.Serializable;

public class LocalLicence implements Serializable{

	/**
	 * Changing this makes existing cache files unreadable, which LicenceChecker handles by
	 * creating a new record.
	 */
	private static final long serialVersionUID = 640220270237939668L;
	
	
	
	private long initTs = 0;
	private long localExpireTs = 0;
	
	private long serverLastChkTs = 0;
	/**
	 * 0 means never fetched or the last fetch failed; -1 also triggers a refresh.
	 */
	private long serverExpireTs = 0;
	private String uname;
	
	public long getInitTs() {
		return initTs;
	}
	public void setInitTs(long initTs) {
		this.initTs = initTs;
	}
	public long getLocalExpireTs() {
		return localExpireTs;
	}
	public void setLocalExpireTs(long localExpireTs) {
		this.localExpireTs = localExpireTs;
	}
	public long getServerLastChkTs() {
		return serverLastChkTs;
	}
	public void setServerLastChkTs(long serverLastChkTs) {
		this.serverLastChkTs = serverLastChkTs;
	}
	public long getServerExpireTs() {
		return serverExpireTs;
	}
	public void setServerExpireTs(long serverExpireTs) {
		this.serverExpireTs = serverExpireTs;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
}
