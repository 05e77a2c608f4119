/*
 * Stand-in for the licence server client's ClientLicenceHelper (not served by any registry):
 * there is no licence server here, so every request is refused.
 */
package com.galnovex.uap.ieop.licclient;

public final class ClientLicenceHelper {

	private ClientLicenceHelper() {
	}

	/**
	 * Would ask the licence server for the product's licence period. This stand-in never grants
	 * one: it always throws, so callers fall back to their own (local trial) check.
	 */
	public static long[] getLicence(String serverUrl, String userName, String identity, String prodCode, long ts)
			throws Exception {
		throw new Exception("licence server refused: this is a stand-in for the licence server client, "
				+ "it grants no licence (server " + serverUrl + ", product " + prodCode + ")");
	}
}
