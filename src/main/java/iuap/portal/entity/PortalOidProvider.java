/*
 * Generates object IDs as base58-encoded UUIDs, ignoring the meta name it is given.
 */
package iuap.portal.entity;

import com.galnovex.iuap.persistence.oid.IOidProvider;

import iuap.portal.util.UUIDUtils;

public class PortalOidProvider implements IOidProvider {

	@Override
	public String generatorID(String metaDefinedName) {
		return UUIDUtils.base58Uuid();
	}
	
}
