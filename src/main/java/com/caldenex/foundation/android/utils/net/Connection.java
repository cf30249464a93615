/*
 * Reports network state through the system connectivity service, using the context taken from
 * FoundationManageFactory when the object is built. getConnectionType reduces the active network
 * to NONE, WIFI or NETWORK. isWIFI and isConnected only compare against that result. getInstance
 * creates one shared instance on its first call and returns it afterwards.
 */
package com.caldenex.foundation.android.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.caldenex.foundation.android.FoundationManageFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 用于检测网络等相关状态。
 */
public class Connection {
	private static final String TAG = Connection.class.getName();
    private Context context;
	public Connection(){
		// The context is read once here, so the factory must already hold it when the first
		// instance is made.
		this.context = FoundationManageFactory.getInstance().getContext();
	}
	
	public boolean isWIFI() {
		Type type= getConnectionType();
		return Type.WIFI == type;
	}
	public boolean isConnected(){
		return getConnectionType() != Type.NONE;
	}
	
	private static Connection instance = null;
	
	public static Connection getInstance() {
		if (null == instance)
			instance = new Connection();
		return instance;
	}
	
	private Type getConnectionType() {
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A network that exists but is not CONNECTED, such as one still connecting, counts as
		// NONE.
		connected = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;

		if (connected)
			return ConnectivityManager.TYPE_WIFI == networkInfo.getType() ? Type.WIFI : Type.NETWORK;
		else
			return Type.NONE;
	}

	/**
	 * 获取设备IP地址。
	 */
	private InetAddress getLocalIpAddress() {
		// Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6.
		// It returns null when none exists or a SocketException occurs.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ex.toString());
		}
		return null;
	}

	enum Type {
		NONE, WIFI, NETWORK
	}
}
