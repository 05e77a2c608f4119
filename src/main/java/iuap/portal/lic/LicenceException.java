/*
 * Checked exception whose message is shown when a licence check fails.
 */
package iuap.portal.lic;

public class LicenceException extends Exception {

	private static final long serialVersionUID = -6416841736966201089L;

	public LicenceException(String msg) {
		super(msg);
	}
	
}
