package com.ellaza.android.controller;

import java.util.UUID;

/**
 * Mission tokens of the transport commands: {@code MissionTokens.InstanceHolder.instance.newToken()}
 * gives a new one.
 */
public class MissionTokens {
	public static final class InstanceHolder {
		public static final MissionTokens instance = new MissionTokens();
	}

	/** A new token, unique to its command. */
	public String newToken() {
		return UUID.randomUUID().toString();
	}
}
