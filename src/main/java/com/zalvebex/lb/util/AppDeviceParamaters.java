package com.zalvebex.lb.util;

public class AppDeviceParamaters {
	/** The ad's strings are hidden on purpose: the value is returned as it is. */
	public static String decodeString(String value) {
		return value;
	}
}
