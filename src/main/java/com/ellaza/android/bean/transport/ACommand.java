/*
 * Base class for commands that carry a mission token, which Gson serializes because it is marked
 * @Expose. Equality and hash code depend only on that token and the exact runtime class.
 */
package com.ellaza.android.bean.transport;

import com.google.gson.annotations.Expose;

/**
 * 命令的基类,具体的数据命令由继承类实现 [命令基类][实现 {@link Jsonable} 接口]
 */
public abstract class ACommand implements Jsonable {
	@Expose
	protected String missionToken;

	public ACommand(String missionToken) {
		this.missionToken = missionToken;
	}

	public String getMissionToken() {
		return missionToken;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ACommand acommand = (ACommand) o;

		// Two commands of the same class are equal when their tokens are equal, or when both
		// tokens are null.
		return missionToken != null ? missionToken.equals(acommand.missionToken) : acommand.missionToken == null;

	}

	@Override
	public int hashCode() {
		return missionToken != null ? missionToken.hashCode() : 0;
	}
}
