package com.ellaza.android.controller;

import java.util.UUID;

/**
 * Mission tokens of the transport commands: {@code nb.a.a.a()} gives a new one.
 */
public class nb {
	public static final class a {
		public static final nb a = new nb();
	}

	/** A new token, unique to its command. */
	public String a() {
		return UUID.randomUUID().toString();
	}
}
