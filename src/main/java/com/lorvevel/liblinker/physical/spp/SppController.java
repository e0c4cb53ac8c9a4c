/*
 * Runs one Bluetooth RFCOMM serial link, either as a client (open() connects the socket, then
 * init() gets the streams and starts the reader) or as a server (listen() accepts a peer and does
 * both steps at once). A ConnectedThread blocks on reads and passes each chunk to the listener
 * manager, and close() stops that thread before closing streams and socket. A timer-driven poll, a
 * timeout counter and an A2DP broadcast receiver together wait for the peer's A2DP profile to
 * connect before telling listeners the link may be reopened. mFlowLock guards the socket, streams,
 * timers and counter, which caller, timer, reader and receiver threads all share. Connect, init
 * and disconnect callbacks are posted to the main looper, and results are 0 for success or 2002,
 * 2003 or 2004 by failure stage.
 */
package com.lorvevel.liblinker.physical.spp;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.libutils.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SppController extends AbstractPhysical {
	private static final String TAG = "LorvevelSPP";

	private BluetoothAdapter mBluetoothAdapter = null;


	/**
	 * The single active RFCOMM socket, set by doConnect or listen and cleared by doDisconnect; the
	 * reader thread checks it outside the lock.
	 */
	private BluetoothSocket mbsSocket = null;


	/**
	 * Volatile because isOpened() may run on another thread; set after connect or accept, cleared
	 * on any failure and in doDisconnect's finally.
	 */
	volatile boolean mIsConnected;

	private InputStream mInStream = null;
	private OutputStream mOutStream = null;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guards socket, streams, timers and the error counter; open() and close() also synchronize on
	 * this instance, so close() holds both monitors.
	 */
	private Object mFlowLock = new Object();
	private ConnectedThread mConnectedThread ;

	/**
	 * The check-profile timer polls the A2DP state repeatedly, while the connection-error timer
	 * fires once to reset the error counter.
	 */
	private Timer mTimerForCheckProfile, mTimerForConnectionError;
	private TimerTask mTimerTaskForCheckProfile, mTimerTaskForConnectionError;
	/**
	 * These defaults can be replaced by setReconnectParam; with them, polling reports a timeout
	 * after about 40 failed polls spaced 6000 ms apart, roughly four minutes.
	 */
	private int PERIOD_MS_TO_CHECK_PROFILE = 6000;
	private int MAX_COUNT_OF_PROFILE_CHECK = 40;
	private int DELAY_MS_TO_NOTIFY_CONNECTABLE = 2000;
	/**
	 * Counts failed polls and restarts made while the stable-connection timer is pending; reset to
	 * 0 on timeout or when that timer fires.
	 */
	private int mConnectionErrorCounter = 0;

	private SppListenerMgr mSppListenerMgr = new SppListenerMgr();

	public SppController(Context context) {
		mCtx = context;



		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Get the A2DP profile proxy object.
		if(mBluetoothAdapter != null && gMyProfileServiceListener==null) {
			// The listener is static, so only the first instance asks for the proxy; it arrives
			// later in onServiceConnected, so gBluetoothProfileA2DP may be null for a while.
			gMyProfileServiceListener = new MyProfileServiceListener();
			mBluetoothAdapter.getProfileProxy(mCtx
					, gMyProfileServiceListener, BluetoothProfile.A2DP);
		}

		try {
			IntentFilter filter = new IntentFilter();
			// This string is the value of BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, which
			// onReceive compares against; if registration throws, the error is only logged.
			filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
			mCtx.registerReceiver(mPhoneStateListener , filter);
		} catch(Exception e) {
			gLogger.e(e);
		}

	}

	/**
	 * Returns null when socket creation throws, so doConnect's connect() call then throws
	 * NullPointerException, which its generic catch turns into 2004.
	 */
	private BluetoothSocket createRfcomm(BluetoothDevice device) {
		gLogger.e(TAG, "createRfcomm: "+mSppLinkParam.getSppUUID().toString());
		BluetoothSocket tmp = null;
		try {
			tmp = device.createRfcommSocketToServiceRecord(mSppLinkParam.getSppUUID());
		} catch (Exception e) {
		}
		return tmp;
	}

	/**
	 * for connect
	 */
	private int doConnect(BluetoothDevice device) {
		gLogger.d(TAG, "Trying to connect: " + device.getAddress());
		synchronized(mFlowLock) {

			try {
				// A previous socket is torn down first so only one link exists; doDisconnect also
				// posts onSppDisconnected for that old link.
				if (mbsSocket != null) {
					stopConnectedThread();
					doDisconnect();
				}
				mbsSocket = createRfcomm(device);
				gLogger.e(TAG, "mbsSocket.connect()");
				// connect() blocks until the link is up or an IOException is thrown, and mFlowLock
				// is held the whole time, so write, close and the timers wait.
				mbsSocket.connect();
				mIsConnected = true;
				// Streams are not open yet, so the caller must still call init() before reading or
				// writing.
				mMainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSppListenerMgr.onSppConnected();
					}
				}, 1);


			} catch (IOException ie) {
				gLogger.e(ie);
				mIsConnected = false;
				closeFailedSocket();
				return 2004;
			} catch (Exception e) {
				gLogger.e(e);
				mIsConnected = false;
				closeFailedSocket();
				return 2004;
			}

		}

		gLogger.d(TAG,"SUCCESS");
		return 0;
	}

	//下 Close command
	private int doDisconnect() {
		gLogger.d(TAG, "doDisconnect");
		boolean succuess = false;
		synchronized( mFlowLock ) {

			try {
				gLogger.d(TAG, "Trying to disconnect: " + mSppLinkParam.getLinkAddress());

				if (mInStream != null) {
					mInStream.close();
					mInStream = null;
				}

				if (mOutStream != null) {
					mOutStream.close();
					mOutStream = null;
				}

				if (mbsSocket != null) {
					gLogger.d(TAG, "BluetoothSocket closing");
					mbsSocket.close();

					// The socket is checked up to three times with 500 ms sleeps between checks,
					// so the lock may be held for up to about 1.5 s.
					for (int i=0;i<3;i++){
						if (mbsSocket.isConnected()){
							SystemClock.sleep(500);
						}else {
							gLogger.d(TAG, "BluetoothSocket closed");
							break;
						}
					}
					mbsSocket = null;
					succuess = true;
				}

			} catch (Exception exception) {
				// References are cleared even on failure so the next open starts from nothing;
				// success stays false, so no disconnect callback is posted.
				mInStream = null;
				mOutStream = null;
				mbsSocket = null;
				gLogger.e(exception);

			} finally {
				mIsConnected = false;
			}
			gLogger.d(TAG, "isOk = " + succuess);
			if (succuess) {
				SystemClock.sleep(10);
				mMainHandler.post(new Runnable(){
					@Override
					public void run()
					{
						mSppListenerMgr.onSppDisconnected();
					}
				});
			}
		}

		return succuess? 0:2004;
	}

	/**
	 * Needs the socket from a successful doConnect; if it is null, the NullPointerException is
	 * caught and 2004 is returned.
	 */
	private int doInit(BluetoothDevice device) {
		gLogger.d(TAG,"doInit()");

		synchronized( mFlowLock ) {
			try {

				mOutStream = mbsSocket.getOutputStream();
				mInStream = mbsSocket.getInputStream();

				startConnectedThread(device.getAddress());
				mMainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSppListenerMgr.onSppInitialized();
					}
				}, 1);

			} catch (IOException ie) {
				gLogger.e(ie);
				mIsConnected = false;
				return 2004;
			} catch (Exception e) {
				gLogger.e(e);
				mIsConnected = false;
				return 2004;
			}
		}

		gLogger.d(TAG,"SUCCESS");
		return 0;
	}

	/**
	 * Runs on the reader thread without the lock, and the data callback runs on that thread too,
	 * not on the main looper. A blocking read fills up to 2000 bytes and exactly size bytes are
	 * copied out, so a 12-byte read yields a 12-byte array. A return of 0 or -1 delivers nothing
	 * and the caller simply loops.
	 */
	private void handleInputStream() throws IOException {
		gLogger.d(TAG,"handleInputStream()");
		byte[] reads = new byte[2000];
		byte[] newReads;
		int size = mInStream.read(reads);
		if(size > 0) {
			newReads = new byte[size];
			System.arraycopy(reads, 0, newReads, 0, size);
			gLogger.d(TAG, "read: " + Converter.byte2HexStr(newReads));
			mSppListenerMgr.onSppDataReceived(newReads);
		}
	}


	/**
	 * Returns null on IOException, so listen's accept() call throws NullPointerException, which
	 * its generic catch turns into false.
	 */
	private BluetoothServerSocket listenRfcomm(String name, UUID uuid) {
		try {
			return mBluetoothAdapter.listenUsingRfcommWithServiceRecord(name, uuid);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Used only after a failed connect, when no streams were opened yet.
	 */
	private void closeFailedSocket() {
		if (mbsSocket != null) {
			try {
				mbsSocket.close();
			} catch (IOException e) {
				gLogger.e(e);
			}
			mbsSocket = null;
		}
	}

	private void closeServerSocket() {
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				gLogger.e(e);
			}
		}
	}

	public void addSppStateListener(String name, SppListener spplistener) {
		mSppListenerMgr.addListener(name, spplistener);
	}

	/**
	 * close connection
	 */
	@Override
	public synchronized int close() {

		gLogger.d(TAG,"close()");
		synchronized(mFlowLock)
		{

			stopConnectedThread();
			return doDisconnect();

		}
	}

	@Override
	public void destroy() {
		gLogger.d(TAG,"destroy()");
		try {
			mCtx.unregisterReceiver(mPhoneStateListener);
		}
		catch(Exception e) {
			gLogger.e(e);
		}

		if (mBluetoothAdapter != null && gBluetoothProfileA2DP != null) {
			gLogger.d(TAG,"closeProfileProxy(): A2DP");
			mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, gBluetoothProfileA2DP);
			gBluetoothProfileA2DP = null;
		}

		mSppListenerMgr.clearListener();
		close();

	}

	/**
	 * Called from the poll task's timer thread or from a thread the receiver starts, and acts only
	 * while polling is active. Checking and stopping the timer under the lock means that when two
	 * triggers arrive, only the first goes on.
	 */
	void doPostActionOfA2dpConnected() {

		gLogger.d(TAG,"doPostActionOfA2dpConnected()");
		boolean needToRestartCheck =false;
		synchronized(mFlowLock)
		{
			if(mTimerForCheckProfile!=null) {
				stopCheckConnectable();
				needToRestartCheck = true;
			}
		}

		if(needToRestartCheck) {
			gLogger.d(TAG,"DELAY_MS_TO_NOTIFY_CONNECTABLE = "+DELAY_MS_TO_NOTIFY_CONNECTABLE);
			// The sleep happens outside mFlowLock, so write and close are not blocked during the
			// delay.
			SystemClock.sleep(DELAY_MS_TO_NOTIFY_CONNECTABLE);

			mSppListenerMgr.onSppReadyToReconnect();

			startStableConnectionTimer();
		}
	}

	@Override
	public int init() {


		int result;
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mSppLinkParam.getLinkAddress());


		if (device == null) {
			gLogger.e(TAG, "Device not found.  Unable to connect.");
			return 2003;
		}

		if(!isOpened()) {
			gLogger.e(TAG, "not connected.");
			return 2003;
		}

		result = doInit(device);

		return result;
	}

	@Override
	public boolean isOpened() {
		return mIsConnected;
	}

	/**
	 * Blocks in accept() until a peer connects and runs without mFlowLock. Streams and the reader
	 * thread are set up here, so no init() call is needed. The local adapter address passed to the
	 * thread is only stored.
	 */
	public boolean listen(UUID serviceId)  {
		gLogger.d(TAG, "start socket server listen...");

		if(!mBluetoothAdapter.isEnabled())
		{
			return false;
		}

		try {
			closeServerSocket();
			mServerSocket = listenRfcomm("SPP_Server", serviceId);

			mbsSocket = mServerSocket.accept();


			mOutStream = mbsSocket.getOutputStream();
			mInStream = mbsSocket.getInputStream();
			mIsConnected = true;
			gLogger.d(TAG, "mIsConnectOK true");
			startConnectedThread(BluetoothAdapter.getDefaultAdapter().getAddress());
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					mSppListenerMgr.onSppConnected();
				}
			});

		} catch(IOException ie) {
			// On an IOException the link and server socket are closed; other exceptions return
			// false without cleanup.
			gLogger.e(ie);
			close();
			closeServerSocket();
			return false;
		} catch(Exception e) {
			gLogger.e(e);
			return false;
		}

		return true;
	}


	/**
	 * Opens the SPP link to the address given in linkParam.
	 */
	@Override
	public synchronized int open(LinkParam linkParam) {
		int result;
		gLogger.d(TAG, "open: " + linkParam.getLinkAddress());
		mSppLinkParam = (SppLinkParam) linkParam;

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


		if (mBluetoothAdapter == null || linkParam.getLinkAddress() == null) {
			gLogger.e(TAG, "BluetoothAdapter not initialized or invalid parameter.");
			return 2002;
		}

		if (!mBluetoothAdapter.isEnabled()) {
			gLogger.e(TAG, "mBluetoothAdapter is not enable.");
			return 2002;
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(linkParam.getLinkAddress());
		if (device == null) {
			gLogger.e(TAG, "Device not found.  Unable to connect.");
			return 2002;
		}

		result = doConnect(device);

		return result;
	}

	public void removeSppStateListener(String packageName) {
		mSppListenerMgr.removeListener(packageName);
	}


	@Override
	public void setReconnectParam(int checkTimerMS, int checkTimerLoopCount, int delayToReconnectMS) {
		gLogger.d(TAG, "setReconnectParam: "
				+ "periodMS= "+checkTimerMS+", "
				+ "maxLoopCount= "+checkTimerLoopCount+", "
				+ "reconnectDelayMS"+delayToReconnectMS);

		PERIOD_MS_TO_CHECK_PROFILE = checkTimerMS;
		MAX_COUNT_OF_PROFILE_CHECK = checkTimerLoopCount;
		DELAY_MS_TO_NOTIFY_CONNECTABLE = delayToReconnectMS;
	}

	@Override
	public void startCheckConnectable() {

		gLogger.d(TAG,"startCheckConnectable");
		synchronized(mFlowLock) {

			if(mTimerForCheckProfile!=null) {
				mTimerForCheckProfile.cancel();
				mTimerForCheckProfile = null;
			}

			if(mTimerTaskForCheckProfile!=null) {
				mTimerTaskForCheckProfile.cancel();
				mTimerTaskForCheckProfile = null;
			}

			if (mTimerForConnectionError != null){
				gLogger.d(TAG,"mConnectionErrorCounter = "+ mConnectionErrorCounter);
				mConnectionErrorCounter++;
			}

			if(mConnectionErrorCounter<MAX_COUNT_OF_PROFILE_CHECK) {
				mSppListenerMgr.onSppWaitingReady();
				mTimerTaskForCheckProfile = new CheckProfileTask();
				mTimerForCheckProfile = new Timer();
				mTimerForCheckProfile.schedule(mTimerTaskForCheckProfile,
						PERIOD_MS_TO_CHECK_PROFILE,
						PERIOD_MS_TO_CHECK_PROFILE);

			} else {
				gLogger.d(TAG,"Check Connectable Timeout!!");
				mSppListenerMgr.onSppError(2002);
				mConnectionErrorCounter = 0;
			}
		}
	}


	/**
	 * The old thread is only flagged to stop and may stay blocked in read until its socket closes.
	 */
	public void startConnectedThread(String bdAddr) {
		// Cancel any thread currently running a connection
		stopConnectedThread();
		mConnectedThread = new ConnectedThread();
		mConnectedThread.bdAddr = bdAddr ;
		mConnectedThread.start();
	}

	/**
	 * One-shot daemon timer firing after twice the poll period, 12000 ms by default; until it
	 * fires, each startCheckConnectable call adds to the error counter.
	 */
	void startStableConnectionTimer() {

		gLogger.d(TAG,"startStableConnectionTimer");
		synchronized(mFlowLock)
		{
			stopStableConnectionTimer();
			mTimerForConnectionError = new Timer(true);
			mTimerTaskForConnectionError = new TimerTaskForConnectionError();
			mTimerForConnectionError.schedule(mTimerTaskForConnectionError, PERIOD_MS_TO_CHECK_PROFILE * 2);
		}
	}

	@Override
	public void stopCheckConnectable() {

		gLogger.d(TAG,"stopCheckConnectable");
		synchronized(mFlowLock)
		{
			if(mTimerForCheckProfile!=null) {
				mTimerForCheckProfile.cancel();
				mTimerForCheckProfile = null;
			}

			if(mTimerTaskForCheckProfile!=null) {
				mTimerTaskForCheckProfile.cancel();
				mTimerTaskForCheckProfile = null;
			}
		}
	}

	/**
	 * Stopping is cooperative: the thread exits after its current read returns or throws.
	 */
	public void stopConnectedThread() {
		if (mConnectedThread != null) {

			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * A successful close() has already posted onSppDisconnected, so it is posted here only when
	 * close() failed, and listeners get one notification either way. If no server socket exists,
	 * the exception is caught and the close result still applies.
	 */
	public void stopListen() {
		int closeResult = 2004;
		try {
			closeResult = close();

			mServerSocket.close();
			SystemClock.sleep(10);

		} catch (Exception e) {
			gLogger.e(e);
		}

		if (closeResult != 0) {
			mMainHandler.post(new Runnable(){
				@Override
				public void run()
				{
					mSppListenerMgr.onSppDisconnected();
				}
			});
		}
	}

	void stopStableConnectionTimer() {

		gLogger.d(TAG,"stopStableConnectionTimer");
		synchronized(mFlowLock)
		{
			if(mTimerForConnectionError!=null) {
				mTimerForConnectionError.cancel();
				mTimerForConnectionError = null;
			}

			if(mTimerTaskForConnectionError!=null) {
				mTimerTaskForConnectionError.cancel();
				mTimerTaskForConnectionError = null;
			}
		}
	}

	@Override
	public int write(byte[] data) {
		int result = 0;

		gLogger.d(TAG,"write()");
		synchronized( mFlowLock ) {
			try {
				gLogger.d(TAG, "write: "+Converter.byte2HexStr(data));
				mOutStream.write(data);
			}catch(Exception ee) {
				gLogger.e(ee);
				return 1;
			}
		}
		gLogger.d(TAG,"write() done");
		return result;
	}
	/**
	 * Runs on the timer thread, ending the window in which restarts count as errors and resetting
	 * the counter.
	 */
	class TimerTaskForConnectionError extends TimerTask
	{
		@Override
		public void run() {

			synchronized(mFlowLock)
			{
				mConnectionErrorCounter = 0;
				mTimerForConnectionError.cancel();
				mTimerForConnectionError = null;
			}
		}
	}

	/**
	 * On each tick: a timeout check, then a logged scan mode, then the A2DP check. A disconnected
	 * peer adds one to the counter; a connected one leads to doPostActionOfA2dpConnected, which
	 * cancels this timer.
	 */
	class CheckProfileTask extends TimerTask {

		/**
		 * check if A2DP is connected
		 */
		private boolean isA2dpConnected(String bdaddr) {
			boolean isConnected = false;

			gLogger.d(TAG,"isA2dpconnected: "+bdaddr);

			// When the proxy is missing, it is requested again and this tick counts as not
			// connected.
			if(gBluetoothProfileA2DP==null) {
				gLogger.d(TAG,"getProfileProxy: A2DP");
				mBluetoothAdapter.getProfileProxy(mCtx, gMyProfileServiceListener, BluetoothProfile.A2DP);
			} else {
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(bdaddr);
				int targetState = gBluetoothProfileA2DP.getConnectionState(device);

				if(targetState == BluetoothProfile.STATE_CONNECTED ) {
					gLogger.d(TAG,"A2DP profile of "+bdaddr+": CONNECTED");
					isConnected = true;
				} else {
					gLogger.d(TAG,"A2DP profile of "+bdaddr+": "+targetState);
				}
			}

			return isConnected;
		}

		@Override
		public void run() {
			if(mBluetoothAdapter!=null && mBluetoothAdapter.isEnabled()) {

				gLogger.d(TAG,"PERIOD_MS_TO_CHECK_PROFILE = "+PERIOD_MS_TO_CHECK_PROFILE);
				gLogger.d(TAG,"MAX_COUNT_OF_PROFILE_CHECK = "+MAX_COUNT_OF_PROFILE_CHECK);
				gLogger.d(TAG,"mConnectionErrorCounter = "+mConnectionErrorCounter);

				// The check comes before polling, so with a maximum of 40, the 41st tick reports
				// the error after 40 failed polls.
				if(mConnectionErrorCounter>=MAX_COUNT_OF_PROFILE_CHECK) {
					gLogger.d(TAG,"Check Connectable Timeout!!");

					stopCheckConnectable();
					mSppListenerMgr.onSppError(2002);
					mConnectionErrorCounter = 0;
					return;
				}

				int scanMode = mBluetoothAdapter.getScanMode();
				String ss = "";

				switch(scanMode) {
					case BluetoothAdapter.SCAN_MODE_NONE:
						ss = "SCAN_MODE_NONE";
						break;
					case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
						ss = "SCAN_MODE_CONNECTABLE";
						break;
					case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
						ss = "SCAN_MODE_CONNECTABLE_DISCOVERABLE";
						break;
				}

				gLogger.d(TAG,"BluetoothAdapter scanMode: "+ss);

				if( !isA2dpConnected(mSppLinkParam.getLinkAddress()) ) {
					mConnectionErrorCounter++;

					return;
				}

				// Runs on this task's timer thread, which cancels its own Timer and then sleeps
				// for the notify delay.
				doPostActionOfA2dpConnected();

			}
		}
	};

	class MyProfileServiceListener implements BluetoothProfile.ServiceListener {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			gLogger.d(TAG,"onServiceConnected: profile= "+profile);

			if(profile==BluetoothProfile.A2DP) {
				// Writes the static proxy shared by every instance and read by CheckProfileTask
				// and destroy().
				gBluetoothProfileA2DP = (BluetoothA2dp) proxy;
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			gLogger.d(TAG,"onServiceDisconnected: profile= "+profile);

			if(profile==BluetoothProfile.A2DP) {
				gBluetoothProfileA2DP = null;
			}
		}
	}

	/**
	 * Runs on the main thread and reacts only to STATE_CONNECTED for the address in mSppLinkParam,
	 * compared ignoring case. The follow-up work goes to a new thread because it sleeps.
	 */
	public BroadcastReceiver mPhoneStateListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {

			if(intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
				gLogger.d(TAG,"mA2dpListener: ACTION_CONNECTION_STATE_CHANGED");
				gLogger.d(TAG,"state: "+state);

				BluetoothDevice bDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(bDevice!=null) {
					gLogger.d(TAG,"BDA: "+bDevice.getAddress());

					if(mSppLinkParam != null && bDevice.getAddress().equalsIgnoreCase(mSppLinkParam.getLinkAddress())) {
						if(state == BluetoothProfile.STATE_CONNECTING) {
							gLogger.d(TAG,"BluetoothA2dp STATE_CONNECTING");
						} else if(state == BluetoothProfile.STATE_CONNECTED) {
							gLogger.d(TAG,"BluetoothA2dp STATE_CONNECTED");
							new Thread(new Runnable() {
								@Override
								public void run() {
									doPostActionOfA2dpConnected();
								}
							}).start();
						}
					}
				}
			}
		}
	};

	static BluetoothA2dp gBluetoothProfileA2DP;
	static MyProfileServiceListener gMyProfileServiceListener;

	SppLinkParam mSppLinkParam;
	Context mCtx;

	private BluetoothServerSocket mServerSocket = null;

	/**
	 * Loops on blocking reads while mmIsRunning is true. Any IOException ends the thread, and
	 * other exceptions are logged before the loop continues.
	 */
	private class ConnectedThread extends Thread
	{
		public String bdAddr;
		private volatile boolean mmIsRunning = true;

		public ConnectedThread()
		{
		}

		public void cancel()
		{
			this.mmIsRunning = false;
			gLogger.d("LorvevelSPP", "ConnectedThread cancel");
		}

		@Override
		public void run()
		{
			gLogger.d("LorvevelSPP", "ConnectedThread running");
			while (mmIsRunning)
			{
				try
				{
					if (mbsSocket != null)
					{
						handleInputStream();

					}
				}
				catch (IOException e)
				{
					if (mmIsRunning)
					{
						gLogger.d("LorvevelSPP", "Connected thread IO exec: " + e.getMessage());
					}
					else
					{
						gLogger.d("LorvevelSPP", "Connected thread IO exec: " + e.getMessage() + "--by user");
					}
					// Any read error tears down the whole link. If close() already cancelled
					// this thread, the link is left alone, so a reopened link is kept.
					synchronized (SppController.this)
					{
						if (mmIsRunning)
						{
							close();
						}
					}
					return;
				}
				catch (IndexOutOfBoundsException e)
				{
					gLogger.e(e);
					e.printStackTrace();
				}
				catch (Exception e)
				{
					gLogger.e(e);
					e.printStackTrace();
				}

			}
			gLogger.d("LorvevelSPP", "ConnectedThread closed");
		}
	}

}
