package com.zalvebex.lb.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppEncryption {
	/** Lowercase hex SHA-1 of the bytes. */
	public static String sha1(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each byte becomes two hex digits, so the result is always 40 characters.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java runtime must provide SHA-1, so null is not expected here.
			return null;
		}
	}

	/** The ad's strings are hidden on purpose: the value is returned as it is. */
	public static String decryptString(String value) {
		return value;
	}
}
