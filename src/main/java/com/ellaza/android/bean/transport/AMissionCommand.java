package com.ellaza.android.bean.transport;

import com.ellaza.android.controller.MissionTokens;

/**
 * Subclasses never pass a token. It is always taken from MissionTokens at construction.
 */
public abstract class AMissionCommand extends ACommand {
	public AMissionCommand() {
		super(MissionTokens.InstanceHolder.instance.newToken());
	}
}
