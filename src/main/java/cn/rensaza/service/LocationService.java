/*
 * Bound Android service whose binder lets clients register and unregister LocationListener2
 * callbacks. The inherited checkConnection hook starts a Wi-Fi scan and prefers fixedLocation over
 * the queried location. It then sends either that location or a status code to every registered
 * listener and sleeps for interval milliseconds. LocationQuery is obtained in onCreate, and until
 * then checkConnection reports status 0. Both broadcast methods block, retrying each second until
 * at least one listener is registered.
 */
package cn.rensaza.service;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.rensaza.model.LocationQuery;

public class LocationService extends TKNetworkService {
	static final String TAG = "LocationService";
	private LocationQuery locationQuery;
	/**
	 * The binder methods share the callbacks list with the broadcast methods; null listeners are
	 * ignored.
	 */
	private final ILocationService.Stub binder = new ILocationService.Stub() {
		@Override
		public void registerListener(LocationListener2 listener)
				throws RemoteException {
			if (listener != null) {
				callbacks.register(listener);
			}
		}

		@Override
		public void unregisterListener(LocationListener2 listener)
				throws RemoteException {
			if (listener != null) {
				callbacks.unregister(listener);
			}
		}

		@Override
		public boolean isScanning() throws RemoteException {
			return false;
		}

		@Override
		public void stop() throws RemoteException {
		}
	};
	/**
	 * RemoteCallbackList drops callbacks whose client process has died and requires each
	 * beginBroadcast to be paired with finishBroadcast.
	 */
	final RemoteCallbackList callbacks = new RemoteCallbackList();
	// 轮循更新间隔时间
	public static long interval = 6000;
	/**
	 * Static and therefore process-wide; while non-null it replaces the queried location on every
	 * poll.
	 */
	public static Location fixedLocation = null;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		cn.vellavex.android.util.c_2.if__2(TAG, "onCreate()");
		super.onCreate();
		// 初始化业务数据
		locationQuery = LocationQuery.getInstance(getBaseContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Blocks the calling thread until a listener exists, so a location is never sent to an empty
	 * list.
	 */
	void broadcastLocation(Location location) {
		while (true) {
			final int n = callbacks.beginBroadcast();
			if (n >= 1) {
				// 有listener才发信息
				for (int j = 0; j < n; j++) {
					// A RemoteException from one client is swallowed so the remaining listeners
					// still receive the update.
					try {
						((LocationListener2) callbacks.getBroadcastItem(j))
								.onLocationChanged(location);
					} catch (RemoteException e) {
					}
				}
				// Ends the broadcast so that the next beginBroadcast is allowed.
				callbacks.finishBroadcast();
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same blocking loop as broadcastLocation, but delivers a provider status instead.
	 */
	void broadcastStatus(String provider, int status, Bundle extras) {
		while (true) {
			final int n = callbacks.beginBroadcast();
			if (n >= 1) {
				// 有listener才发信息
				for (int j = 0; j < n; j++) {
					try {
						((LocationListener2) callbacks.getBroadcastItem(j)).onStatusChanged(
								provider, status, extras);
					} catch (RemoteException e) {
					}
				}
				callbacks.finishBroadcast();
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void checkConnection() {

		// no location service
		if (locationQuery == null) {
			// Status 0 means no LocationQuery is available; status 1, sent below, means no
			// location was obtained.
			broadcastStatus("ExampleMaps", 0, null);
			return;
		}

		locationQuery.startScanWifi();
		// 设置了固定位置时优先使用固定位置
		Location location = locationQuery.getLocation();
		if (LocationService.fixedLocation != null) {
			location = LocationService.fixedLocation;
		}
		if (location != null) {
			broadcastLocation(location);
		} else {
			broadcastStatus("ExampleMaps", 1, null);
		}
		try {
			// Each call ends by waiting interval milliseconds, 6000 by default.
			Thread.sleep(interval);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
