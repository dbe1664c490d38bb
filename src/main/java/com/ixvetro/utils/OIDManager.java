/*
 * Resolves an OID plus a kind to a Class by name, using a single Properties table that is created
 * lazily. getOIDManager builds the one instance on its first call. The constructor reads the table
 * once, and getMapping only reads it after that.
 */
package com.ixvetro.utils;

import com.ixvetro.ASN1.ASN1ObjectID;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Maps an OID and a kind, such as "signature", to the class that serves it. The table is
 * oids.properties beside this class, keyed by the dotted OID, a dot and the kind.
 */
public class OIDManager {
	public static synchronized OIDManager getOIDManager() {
		if (manager == null) {
			manager = new OIDManager();
		}
		return manager;
	}

	/**
	 * Returns the class mapped to oid for kind, or null when there is none.
	 */
	public Class getMapping(ASN1ObjectID oid, String kind) {
		// The key depends on the OID's string form being dotted, as in "1.2.840.113549" followed
		// by ".signature".
		String name = table.getProperty(oid + "." + kind);
		if (name == null) return null;
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A name whose class cannot be loaded is treated the same as an absent mapping.
			return null;
		}
	}

	private OIDManager() {
		try (InputStream in = OIDManager.class.getResourceAsStream("oids.properties")) {
			// If the resource is missing, the table stays empty, so every later lookup returns
			// null instead of failing.
			if (in != null) table.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read oids.properties: " + e);
		}
	}

	private static OIDManager manager = null;
	private Properties table = new Properties();
}
