package com.ellaza.android.bean.transport;

import com.ellaza.android.controller.nb;

/**
 * Subclasses never pass a token. It is always taken from nb.a.a.a() at construction.
 */
public abstract class AMissionCommand extends ACommand {
	public AMissionCommand() {
		super(nb.a.a.a());
	}
}
