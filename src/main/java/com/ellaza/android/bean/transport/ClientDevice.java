/*
 * Describes a connected client app by its version, app and device identity, signature and token,
 * and tracks its connection state and its pending commands. Instances come only from Builder,
 * because the constructor is private. Pending commands are stored in a concurrent map keyed by
 * mission token. addCommand stores one, getCommand and hasThisCommand look one up, and
 * deleteCommand removes one. Equality is decided by token alone.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接客户端实体类
 */
public class ClientDevice {
	/**
	 * Only these two values are ever assigned to connectStatus, and isConnected tests for
	 * STATUS_CONNECTED.
	 */
	private static final int STATUS_CONNECTED = 0;//连接
	private static final int STATUS_DISCONNECTED = 1;//断开
	private String versionName;
	private String versionCode;
	private String appName;
	private String appId;
	private String deviceType;
	private String deviceName;
	private String deviceId;
	private String signature;
	private String token;

	/**
	 * Every new device, including one rebuilt through newBuilder, starts disconnected until
	 * connect is called.
	 */
	private int connectStatus = STATUS_DISCONNECTED;
	//临时存放任务命令，以 missionToken 为键
	private Map<String,ACommand> mCommands;

	private ClientDevice(Builder builder) {
		this.versionName = builder.versionName;
		this.versionCode = builder.versionCode;
		this.appName = builder.appName;
		this.appId = builder.appId;
		this.deviceType = builder.deviceType;
		this.deviceName = builder.deviceName;
		this.deviceId = builder.deviceId;
		this.signature = builder.signature;
		this.token = builder.token;

		// The map is created here for every instance, so it is never null after construction, even
		// though hasCommand still checks for null.
		mCommands = new ConcurrentHashMap<>();
	}

	public boolean isConnected() {
		return connectStatus == STATUS_CONNECTED;
	}

	public void connect() {
		connectStatus = STATUS_CONNECTED;
	}

	public void disConnect() {
		connectStatus = STATUS_DISCONNECTED;
	}

	/**
	 * Devices are equal when their tokens are equal, or when both tokens are null. A device
	 * rebuilt with the same token therefore equals the original, even with different commands or
	 * status.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ClientDevice device = (ClientDevice) o;

		return token != null ? token.equals(device.token) : device.token == null;

	}

	@Override
	public int hashCode() {
		return token != null ? token.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "ClientDevice{" +
				"versionName='" + versionName + '\'' +
				", versionCode='" + versionCode + '\'' +
				", appName='" + appName + '\'' +
				", appId='" + appId + '\'' +
				", deviceType='" + deviceType + '\'' +
				", signature='" + signature + '\'' +
				", token='" + token + '\'' +
				'}';
	}

	/**
	 * Joins the fields with no separator between one value and the next field name, and leaves out
	 * deviceName, deviceId and token.
	 */
	public String infoStr() {
		return "versionName=" + versionName +
				"versionCode=" + versionCode +
				"appName=" + appName +
				"appId=" + appId +
				"deviceType=" + deviceType +
				"signature=" + signature;
	}

	/**
	 * Copies only the descriptive fields. Commands and connection status are not carried into the
	 * built device.
	 */
	public Builder newBuilder() {
		return new Builder(this);
	}

	/**
	 * A null command throws in debug mode and is silently ignored otherwise. A command whose
	 * mission token is already present replaces the earlier one.
	 */
	public void addCommand(ACommand command) {
		if(null==command){
			if(GlobalUtil.isDebugMode()){
				throw new IllegalArgumentException("不可以加空的命令");
			}
			return;
		}
		mCommands.put(command.getMissionToken(), command);
	}

	public boolean hasCommand() {
		return mCommands != null && mCommands.size() != 0;
	}

	/**
	 * 返回命令，如果没有返回null.
	 *
	 * @param missionToken
	 */
	public ACommand getCommand(String missionToken) {
		// Returns null both when the map is empty and when the token is absent.
		if (hasThisCommand(missionToken)) {
			return mCommands.get(missionToken);
		}
		return null;
	}

	/**
	 * 移除命令.
	 *
	 * @param missionToken
	 */
	public void deleteCommand(String missionToken) {
		// Removing an absent token changes nothing. It is only logged, and only if the
		// TRANSPORT_SERVER tag allows it.
		if (hasThisCommand(missionToken)) {
			mCommands.remove(missionToken);
		} else {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
				Log.i(LogTag.TRANSPORT_SERVER, "没有此 missionToken:%s 对应的命令", missionToken);
			}
		}
	}

	/**
	 * Returns false right away when no commands are stored, without looking up the key.
	 */
	public boolean hasThisCommand(String missionToken) {
		if (hasCommand()) {
			return mCommands.containsKey(missionToken);
		} else {
			return false;
		}
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppId() {
		return appId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getSignature() {
		return signature;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Every setter returns this so that calls can be chained, and build can be called more than
	 * once to make separate devices.
	 */
	public static final class Builder {
		private String versionName;
		private String versionCode;
		private String appName;
		private String appId;
		private String deviceType;
		private String deviceName;
		private String deviceId;
		private String signature;
		private String token;

		public Builder() {
		}

		/**
		 * Copies the fields into a new builder so that a changed copy can be built. A device built
		 * from this builder gets a fresh empty command map and starts disconnected.
		 */
		public Builder(ClientDevice device) {
			this.versionName = device.versionName;
			this.versionCode = device.versionCode;
			this.appName = device.appName;
			this.appId = device.appId;
			this.deviceType = device.deviceType;
			this.deviceName = device.deviceName;
			this.deviceId = device.deviceId;
			this.signature = device.signature;
			this.token = device.token;
		}

		public Builder versionName(String versionName) {
			this.versionName = versionName;
			return this;
		}

		public Builder versionCode(String versionCode) {
			this.versionCode = versionCode;
			return this;
		}

		public Builder deviceName(String deviceName) {
			this.deviceName = deviceName;
			return this;
		}

		public Builder appName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder deviceType(String deviceType) {
			this.deviceType = deviceType;
			return this;
		}

		public Builder deviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public Builder signature(String signature) {
			this.signature = signature;
			return this;
		}

		public Builder token(String token) {
			this.token = token;
			return this;
		}

		public ClientDevice build() {
			return new ClientDevice(this);
		}
	}
}
