/*
 * Process-wide singleton that tracks the current network type and tells listeners about connect
 * and disconnect events. init keeps the application context and registers a
 * ConnectivityManager.NetworkCallback once. onAvailable records the new network's type and
 * dispatches a connect. onLost looks for any other available network that is connected or
 * connecting; it keeps that network's type silently, or else sets -1 and dispatches a disconnect.
 * NetworkBroadcastReceiver does similar work for CONNECTIVITY_ACTION broadcasts. Static helpers
 * give the inner classes access to private state. destroy drops listeners, the callback and the
 * context, so init must run again before events resume.
 */
package com.melvivan.broadcast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态管理类
 */
@SuppressLint("MissingPermission")
public class NetworkStatus {
    private Context context;// 上下文
    private List<StatusListener> listeners;// 网络状态监听器
    private NetworkChangeCallback networkCallback; // 网络变化回调
    /**
     * Written only by the callbacks and the receiver, so isConnected stays false until the first
     * event arrives.
     */
    private int networkType = -1; // 网络类型，-1 表示无网络

    private NetworkStatus() {
    }

    public static NetworkStatus getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 检测是否有网络权限
     *
     * @return true 有权限
     */
    private boolean checkNetworkPermission() {
        // A null context, before init or after destroy, is treated as having no permission.
        if (context == null) return false;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * 解注册网络回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void unregisterCallback() {
        if (context == null) return;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The field is cleared only after unregistering, which lets a later init register a new
        // callback.
        if (connMgr != null && networkCallback != null) {
            connMgr.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        // Listeners become null here; addListener creates a new list on next use.
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        unregisterCallback();
        context = null;
    }


    /**
     * 初始化网络监听的回调
     *
     * @param c 上下文
     */
    public void init(Context c) {
        // Keeping the application context means the singleton holds no Activity. c must be
        // non-null.
        context = c.getApplicationContext();
        if (context == null) return;
        // While a callback exists, repeated init calls only refresh the context and register
        // nothing new.
        if (networkCallback == null) {
            // 注册网络状态监听回调
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            networkCallback = new NetworkChangeCallback();
            if (connMgr != null) {
                connMgr.registerNetworkCallback(builder.build(), networkCallback);
            }
        }
    }


    /**
     * 是否网络可用
     */
    public boolean isConnected() {
        // Bluetooth and dummy types count as not connected; for example, TYPE_WIFI gives true and
        // -1 gives false.
        return networkType != -1 && networkType != ConnectivityManager.TYPE_BLUETOOTH && networkType != ConnectivityManager.TYPE_DUMMY;
    }


    /**
     * 增加网络状态监听
     *
     * @param listener 网络状态监听器
     */
    public synchronized void addListener(StatusListener listener) {
        if (listeners == null) listeners = new ArrayList<>(5);
        // Duplicates are detected with equals and ignored.
        if (!listeners.contains(listener)) listeners.add(listener);
    }


    /**
     * 删除网络状态监听
     *
     * @param listener 网络状态监听器
     */
    public synchronized void removeListener(StatusListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }

    /**
     * 静态内部类单例
     */
    private static final class InstanceHolder{
        @SuppressLint("StaticFieldLeak")
        static final NetworkStatus instance=new NetworkStatus();
    }

    /**
     * 网络广播接收类
     */
    public class NetworkBroadcastReceiver extends SafeBroadcastReceiver{
        NetworkStatus networkStatus;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (action == null) return;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager  connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) return;
                // Without the permission, activeNetwork is null and the no-network branch is
                // taken.
                NetworkInfo activeNetwork = hasNetworkPermission(networkStatus) ? connectivityManager.getActiveNetworkInfo() : null;
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    // 有网
                    setNetworkType(networkStatus,activeNetwork.getType());
                    dispatchStatus(networkStatus,true);
                } else {
                    // 无网
                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        setNetworkType(networkStatus,-1);
                        dispatchStatus(networkStatus,false);
                    }
                }
            }
        }
    }

    /**
     * 网络监听回调类
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            // After destroy the context is null, so late callbacks are ignored.
            if (getContext(NetworkStatus.this) == null) return;
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext(NetworkStatus.this).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = (hasNetworkPermission(NetworkStatus.this) && connectivityManager != null) ? connectivityManager.getNetworkInfo(network) : null;
            // If the info is null, the old type is kept, but onConnected is still sent; each
            // available network triggers its own onConnected.
            if (activeNetwork != null) {
                setNetworkType(NetworkStatus.this,activeNetwork.getType());
            }
            dispatchStatus(NetworkStatus.this,true);
        }

        @Override
        public void onLost(Network network) {
            if (getContext(NetworkStatus.this) == null) return;
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext(NetworkStatus.this).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork;
            // 网络变化情况下，是否有连接
            if (connectivityManager == null || !hasNetworkPermission(NetworkStatus.this)) {
            } else {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network net : networks) {
                    activeNetwork = connectivityManager.getNetworkInfo(net);
                    if (activeNetwork == null) continue;
                    // If another network remains, its type is stored and the method returns with
                    // no dispatch; for example, losing Wi-Fi while mobile is connected switches
                    // the type silently.
                    if (activeNetwork.isAvailable() && activeNetwork.isConnectedOrConnecting()) {
                        setNetworkType(NetworkStatus.this,activeNetwork.getType());
                        return;
                    }
                }
            }

            // When no other network is connected, the type is reset to -1 and onDisconnected is sent.
            setNetworkType(NetworkStatus.this,-1);
            dispatchStatus(NetworkStatus.this,false);
        }
    }

    /**
     * 获取上下文
     */
    private static Context getContext(NetworkStatus networkStatus){
        return networkStatus.context;
    }

    /**
     * 设置网络类型
     */
    private static void setNetworkType(NetworkStatus networkStatus,int networkType){
        networkStatus.networkType=networkType;
    }

    /**
     * 分发网络变化事件
     */
    private static void dispatchStatus(NetworkStatus networkStatus,boolean isConnected){
        networkStatus.dispatchConnectionChange(isConnected);
    }

    /**
     * 检测是否有网络权限
     *
     * @return true 有权限
     */
    private static boolean hasNetworkPermission(NetworkStatus networkStatus){
        return  networkStatus.checkNetworkPermission();
    }

    /**
     * 网络状态监听器
     */
    public interface StatusListener {
        void onConnected();
        void onDisconnected();
    }

    /** The same listener under the name the services use. */
    public interface NetworkStateListener extends StatusListener {
    }

    /** Same as isConnected. */
    public boolean isNetworkAvailable() {
        return isConnected();
    }

    /** Same as destroy: drops the listeners and stops watching the network. */
    public void release() {
        destroy();
    }

    /**
     * 分发网络变化状态
     *
     * @param isConnected true 已连接
     */
    private synchronized void dispatchConnectionChange(boolean isConnected) {
        // Runs under the instance lock while iterating a copy of the list, so a listener may add or
        // remove listeners from inside its callback.
        if (listeners != null && listeners.size() > 0) {
            for (StatusListener listener : new ArrayList<>(listeners)) {
                if (isConnected) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }
        }
    }
}
