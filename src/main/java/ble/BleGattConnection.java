/*
 * Runs one GATT link to a device. Outgoing commands pass through commandQueue with at most one in
 * flight, tracked by commandPending. Each command is sent on a single-thread executor and its slot
 * is freed when onAck matches a response or finishCommand runs. Incoming packets are reassembled:
 * a checksummed header gives a body length, and later chunks are appended until that length is
 * reached. Responses drive the startup chain of status acks, hardware and software version reads,
 * then notification enables. Results reach the BleDeviceCallback as direct callbacks or as
 * numbered Messages, and releaseGatt tears the link down.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Message;

import app.ble.CommandCodeTable;
import app.ble.FrameParser;
import protocol.SettingCodeTable;

import packet.BleCommand;
import packet.BleUuids;
import packet.Checksum;
import protocol.CommandFrame;
import packet.FrameCheck;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleGattConnection extends BleConnection {
	BluetoothGatt gatt;
	BleDeviceCallback listener;
	DeviceInfo deviceInfo;
	/**
	 * Each of these is nulled by releaseGatt; while the matching characteristic is null,
	 * setNotification and writeRaw do nothing.
	 */
	BluetoothGattService primaryService;
	BluetoothGattService secondaryService;
	BluetoothGattService tertiaryService;
	BluetoothGattCharacteristic readCharacteristic;
	BluetoothGattCharacteristic writeCharacteristic;
	BluetoothGattCharacteristic notifyCharacteristic;
	BluetoothGattCharacteristic indicateCharacteristic;
	BluetoothGattCharacteristic versionCharacteristic;
	BluetoothGattCharacteristic nameCharacteristic;
	BluetoothGattCharacteristic extraCharacteristic;
	private Context context;
	/**
	 * Holds BleCommand objects waiting for the single send slot, in FIFO order. Steps that check
	 * commandPending and then poll the queue run inside synchronized methods.
	 */
	Queue commandQueue = new ConcurrentLinkedQueue();
	/**
	 * Bytes still missing from the body that assembleDataPacket is building. -1, or any value of
	 * zero or less, means the next packet is read as a header.
	 */
	int expectedLength = -1;
	int receivedLength = 0;
	/**
	 * True once a command has been handed to sendCommand and until onAck, finishCommand or
	 * clearCommandPending releases it. While it is set, new commands only join commandQueue.
	 */
	boolean commandPending = false;
	BleCommand lastCommand;
	BleCommand emptyCommand = new BleCommand();
	int retryCount = 0;
	int ackRetries = 0;
	/**
	 * Counts error-free acks of command 4 since initDevice. handleCommandResponse uses it to
	 * choose between another status request and the start of the version reads.
	 */
	int connectRetries;
	boolean running = false;
	PollingThread pollingThread;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	boolean connecting = false;
	private BluetoothGattCallback gattCallback = new GattCallback(this);
	/**
	 * Separate reassembly state for assemblePendingPacket, so it never touches the buffer used by
	 * assembleDataPacket.
	 */
	int pendingLength = -1;
	int pendingReceived = 0;
	byte[] pendingBuffer;
	byte[] packetBuffer;

	public BleGattConnection(Context context, BluetoothDevice device,
			DeviceInfo deviceInfo2, BleDeviceCallback callback) {
		super();
		this.deviceInfo = deviceInfo2;
		this.context = context;
		this.listener = callback;
	}

	/**
	 * The local enable takes effect at once, but the descriptor write that informs the device is
	 * only queued as a type 5 command. Nothing here calls sendNextCommand, so the write goes out
	 * when the send slot next frees.
	 */
	final void setNotification(boolean enabled, BluetoothGatt paramBluetoothGatt,
			BluetoothGattCharacteristic paramBluetoothGattCharacteristic) {
		if (paramBluetoothGatt == null)
			return;
		if (paramBluetoothGattCharacteristic == null)
			return;
		paramBluetoothGatt.setCharacteristicNotification(
				paramBluetoothGattCharacteristic, enabled);
		BluetoothGattDescriptor localBluetoothGattDescriptor = paramBluetoothGattCharacteristic
				.getDescriptor(BleUuids.CLIENT_CONFIG);
		if (enabled)
			localBluetoothGattDescriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		else
			localBluetoothGattDescriptor
					.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		BleCommand localBleCommand = new BleCommand();
		localBleCommand.type = 5;
		localBleCommand.descriptor = localBluetoothGattDescriptor;
		commandQueue.add(localBleCommand);
	}

	/**
	 * Frees the send slot without sending the next queued command, unlike finishCommand. The
	 * argument is ignored and false is always returned.
	 */
	static boolean clearCommandPending(BleGattConnection connection, boolean pending) {
		connection.commandPending = false;
		return false;
	}

	static int resetAckRetries(BleGattConnection connection, int retries) {
		connection.ackRetries = 0;
		return 0;
	}

	static void postData(BleGattConnection connection, byte[] data) {
		Message message = Message.obtain(null, 117);
		message.obj = data;
		connection.sendMessage(message);
	}

	/**
	 * Commands run one at a time on the single-thread executor, in the order they were submitted.
	 * If there is no gatt, the command is dropped.
	 */
	final void sendCommand(BleCommand paramBleCommand) {
		if (gatt == null)
			return;
		executor.execute(new CommandSender(this, paramBleCommand));
	}

	static boolean clearConnecting(BleGattConnection connection, boolean connecting) {
		connection.connecting = false;
		return false;
	}

	/**
	 * Frees the send slot first, so the next queued command goes out whatever the reply holds.
	 * Replies of any other length do only that.
	 */
	static void handleVersionReply(BleGattConnection connection, byte[] reply) {
		connection.finishCommand();
		if (reply.length == 2) {
			// reply "OK"
			if (reply[0] == 79 && reply[1] == 75) {
				Message message = Message.obtain(null, 118);
				message.obj = reply;
				connection.sendMessage(message);
				return;
			}
			Message message = Message.obtain(null, 119);
			message.obj = reply;
			connection.sendMessage(message);
			// Read as a little-endian signed short, so a reply of 0x10, 0x02 gives 0x0210 and is
			// stored as "528".
			short version = (short) ((reply[1] << 8) | (reply[0] & 0xff));
			connection.deviceInfo.firmwareVersion = "" + (int) version;
			return;
		}
		// dotted form, the last character is the digit taken
		if (reply.length == 5 && reply[2] == 46) {
			Message message = Message.obtain(null, 120);
			message.obj = reply;
			connection.sendMessage(message);
			// Only the last byte is kept, e.g. '3' gives "3". That byte must be an ASCII digit,
			// otherwise parseInt throws.
			String version = "" + Integer.parseInt("" + (char) reply[4]);
			connection.deviceInfo.firmwareVersion = version;
		}
	}

	/**
	 * Sets running on every call but creates and starts the thread only the first time. After a
	 * disconnect, a later call leaves the existing thread object in place.
	 */
	static void startPolling(BleGattConnection connection) {
		connection.running = true;
		if (connection.pollingThread == null) {
			connection.pollingThread = new PollingThread(connection);
			connection.pollingThread.start();
		}
	}

	static void assembleDataPacket(BleGattConnection connection, byte[] packet) {
		// A length-seven header that arrives while more bytes are expected than it holds discards
		// the partial body. expectedLength becomes -1, so this same packet is then handled below
		// as a new header.
		if (FrameParser.isLengthSeven(packet) && packet.length < connection.expectedLength) {
			connection.resetReceiveState();
		}
		if (connection.expectedLength > 0) {
			int length = packet.length;
			int remaining;
			try {
				// A chunk longer than the bytes still expected drops the partial body, and the
				// next packet is read as a header.
				if (length > connection.expectedLength) {
					connection.resetReceiveState();
					return;
				}
				// Example for a 50-byte body sent as chunks of 20, 20 and 10: the capacity goes 0
				// to 20, then 20 to 40, then min(80, 50) gives 50.
				connection.packetBuffer = growBuffer(connection.packetBuffer,
						connection.receivedLength + length,
						connection.receivedLength + (long) connection.expectedLength);
				System.arraycopy(packet, 0, connection.packetBuffer, connection.receivedLength, length);
				connection.receivedLength += length;
				remaining = connection.expectedLength - length;
				connection.expectedLength = remaining;
			} catch (ArrayIndexOutOfBoundsException e) {
				connection.resetReceiveState();
				return;
			} catch (Exception e) {
				connection.resetReceiveState();
				return;
			}
			// Because growBuffer never exceeds the total, the buffer is exactly the full length
			// here, so the checksum covers only received bytes.
			if (remaining == 0) {
				if (Checksum.isValid(connection.packetBuffer)) {
					connection.listener.onDataPacket(connection.packetBuffer);
				} else {
					connection.sendMessage(Message.obtain(null, 122));
				}
				connection.resetReceiveState();
				return;
			}
			if (remaining < 0) {
				connection.resetReceiveState();
				return;
			}
		} else {
			// An invalid header is reported and leaves the state unchanged, so the next packet is
			// again read as a header.
			if (!Checksum.isValid(packet)) {
				connection.sendMessage(Message.obtain(null, 122));
				return;
			}
			if (connection.packetBuffer != null) {
				connection.packetBuffer = null;
			}
			// parseLength returns -1 for control frames after handling them itself. Only data
			// frames with a positive length start a body; zero or a negative value keeps waiting
			// for a header.
			int length = connection.parseLength(packet);
			connection.expectedLength = length;
			if (length > 0) {
				connection.packetBuffer = new byte[0];
				connection.receivedLength = 0;
			}
		}
	}

	/**
	 * Doubles the capacity but never past total, the final packet size, so the last growth trims
	 * to the exact length. Long arithmetic keeps the doubling and the sum from overflowing int.
	 * buffer must be non-null.
	 */
	private static byte[] growBuffer(byte[] buffer, int required, long total) {
		if (buffer.length >= required)
			return buffer;
		long capacity = Math.min(Math.max((long) buffer.length * 2, required), total);
		return Arrays.copyOf(buffer, (int) capacity);
	}

	/**
	 * Looks up a public no-argument method named refresh on the BluetoothGatt object by reflection
	 * and invokes it. A missing method or any failure returns false.
	 */
	final boolean refreshGatt() {
		BluetoothGatt localBluetoothGatt = gatt;
		boolean refreshed = false;
		if (localBluetoothGatt != null) {
			try {
				Method refreshMethod = localBluetoothGatt.getClass().getMethod(
						"refresh", new Class[0]);
				if (refreshMethod != null)
					refreshed = ((Boolean) refreshMethod.invoke(localBluetoothGatt,
							new Object[0])).booleanValue();
			} catch (Exception e) {
			}
		}
		return refreshed;
	}

	/**
	 * Synchronized with enqueueCommand, so the check of commandPending and the poll happen
	 * together and at most one command is in flight.
	 */
	final synchronized void sendNextCommand() {
		if ((commandQueue.isEmpty()) || (commandPending))
			return;
		commandPending = true;
		BleCommand next = (BleCommand) commandQueue.poll();
		sendCommand(next);
	}

	/**
	 * Dispatches a response first by kind (read or write), then by command id. Each matched branch
	 * calls onAck, which frees the slot only if the id matches lastCommand. Read data starts at
	 * index 4, after the prefix, two id bytes and length byte. Its size comes from
	 * CommandCodeTable or SettingCodeTable, and a length mismatch ends the branch with no
	 * callback. Unknown kinds or ids call finishCommand so the queue keeps moving.
	 */
	static void handleCommandResponse(BleGattConnection connection, byte[] response) {
		if (FrameCheck.isReadResponse(response)) {
			if (FrameCheck.matchesCommand(response, (short) 40)) {
				connection.onAck((short) 40);
				return;
			}
			// The hardware version is the first two data bytes as a little-endian signed short.
			// Success queues a read of command 66, the next step of the chain.
			if (FrameCheck.matchesCommand(response, (short) 64)) {
				connection.onAck((short) 64);
				if (!FrameCheck.isLengthMismatch(response, CommandCodeTable.lookup((short) 64))) {
					byte size = CommandCodeTable.lookup((short) 64);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					short version = (short) (data[1] << 8 | data[0] & 0xff);
					connection.deviceInfo.hardwareVersion = "" + (int) version;
					connection.sendSimpleCommand((short) 66, CommandCodeTable.lookup((short) 66));
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 66)) {
				connection.onAck((short) 66);
				if (!FrameCheck.isLengthMismatch(response, CommandCodeTable.lookup((short) 66))) {
					byte size = CommandCodeTable.lookup((short) 66);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					short version = (short) (data[1] << 8 | data[0] & 0xff);
					connection.deviceInfo.softwareVersion = "" + (int) version;
					connection.listener.onDeviceInfo(connection.deviceInfo);
					connection.setNotification(true, connection.gatt, connection.indicateCharacteristic);
					connection.setNotification(true, connection.gatt, connection.notifyCharacteristic);
					BluetoothGattCharacteristic extra = connection.extraCharacteristic;
					if (extra != null) {
						connection.setNotification(true, connection.gatt, extra);
					}
					connection.sendNextCommand();
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 57)) {
				connection.onAck((short) 57);
				if (!FrameCheck.isLengthMismatch(response, CommandCodeTable.lookup((short) 57))) {
					byte size = CommandCodeTable.lookup((short) 57);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					Message message = Message.obtain(null, 117);
					message.obj = data;
					connection.sendMessage(message);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 60)) {
				connection.onAck((short) 60);
				if (!FrameCheck.isLengthMismatch(response, CommandCodeTable.lookup((short) 60))) {
					byte size = CommandCodeTable.lookup((short) 60);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onStatusData(data);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 20)) {
				connection.onAck((short) 20);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 20))) {
					byte size = SettingCodeTable.lookup((short) 20);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 20, data);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 33)) {
				connection.onAck((short) 33);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 33))) {
					byte size = SettingCodeTable.lookup((short) 33);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 33, data);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 20)) {
				connection.onAck((short) 20);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 20))) {
					byte size = SettingCodeTable.lookup((short) 20);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 20, data);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 34)) {
				connection.onAck((short) 34);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 34))) {
					byte size = SettingCodeTable.lookup((short) 34);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 34, data);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 80)) {
				connection.onAck((short) 80);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 80))) {
					byte size = SettingCodeTable.lookup((short) 80);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 80, data);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 81)) {
				connection.onAck((short) 81);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 81))) {
					byte size = SettingCodeTable.lookup((short) 81);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 81, data);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 82)) {
				connection.onAck((short) 82);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 82))) {
					byte size = SettingCodeTable.lookup((short) 82);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 82, data);
					return;
				}
			} else {
				if (!FrameCheck.matchesCommand(response, (short) 83)) {
					connection.finishCommand();
					return;
				}
				connection.onAck((short) 83);
				if (!FrameCheck.isLengthMismatch(response, SettingCodeTable.lookup((short) 83))) {
					byte size = SettingCodeTable.lookup((short) 83);
					byte[] data = new byte[size];
					System.arraycopy(response, 4, data, 0, size);
					connection.listener.onParamRead((short) 83, data);
					return;
				}
			}
		} else {
			if (!FrameCheck.isWriteResponse(response)) {
				connection.finishCommand();
				return;
			}
			if (FrameCheck.matchesCommand(response, (short) 40)) {
				connection.onAck((short) 40);
				if (!FrameCheck.hasError(response)) {
					Message message = Message.obtain(null, 129);
					// response[4] is the first byte after the header; it is boxed into a Byte for
					// the message.
					message.obj = response[4];
					connection.sendMessage(message);
					return;
				}
			} else if (FrameCheck.matchesCommand(response, (short) 48)) {
				connection.onAck((short) 48);
				if (!FrameCheck.hasError(response)) {
					// An error-free ack of command 48, the command sendSerialNumber sends, is
					// followed by a status request.
					connection.sendStatusRequest();
					return;
				}
			} else {
				if (FrameCheck.matchesCommand(response, (short) 12)) {
					connection.onAck((short) 12);
					FrameCheck.hasError(response);
					return;
				}
				if (!FrameCheck.matchesCommand(response, (short) 4)) {
					if (FrameCheck.matchesCommand(response, (short) 33)) {
						connection.onAck((short) 33);
						return;
					}
					if (FrameCheck.matchesCommand(response, (short) 20)) {
						connection.onAck((short) 20);
						Message message = Message.obtain(null, 118);
						message.obj = response;
						connection.sendMessage(message);
						return;
					}
					connection.finishCommand();
					return;
				}
				// Counts error-free status acks since initDevice. The first ack (count 1) sends
				// another status request, the second (count 2) starts the version reads with
				// command 64, and later acks do nothing more. An ack with an error leaves the
				// count unchanged.
				connection.onAck((short) 4);
				if (!FrameCheck.hasError(response)) {
					int retries = connection.connectRetries + 1;
					connection.connectRetries = retries;
					if (retries < 2) {
						connection.sendStatusRequest();
						return;
					}
					if (retries == 2) {
						connection.sendSimpleCommand((short) 64, CommandCodeTable.lookup((short) 64));
					}
				}
			}
		}
	}

	/**
	 * -1 marks that the next packet is a header.
	 */
	final void resetReceiveState() {
		expectedLength = -1;
		receivedLength = 0;
		packetBuffer = null;
	}

	/**
	 * Frees the send slot without condition, unlike onAck, which checks the id first.
	 */
	final void finishCommand() {
		commandPending = false;
		ackRetries = 0;
		sendNextCommand();
	}

	final void sendStatusRequest() {
		sendPacket2((short) 4, FrameCheck.statusPayload());
	}

	/**
	 * refreshGatt runs before close because it needs the live object; gatt is then nulled so later
	 * sendCommand calls return at once. The queue and slot are cleared so a later link does not
	 * replay old commands, and every service and characteristic reference is dropped.
	 */
	static void releaseGatt(BleGattConnection connection) {
		if (connection.gatt != null) {
			connection.refreshGatt();
			connection.gatt.close();
			connection.gatt = null;
		}
		connection.listener.onDisconnected();
		connection.commandQueue.clear();
		connection.commandPending = false;
		connection.disconnect();
		connection.primaryService = null;
		connection.secondaryService = null;
		connection.tertiaryService = null;
		connection.readCharacteristic = null;
		connection.versionCharacteristic = null;
		connection.nameCharacteristic = null;
		connection.extraCharacteristic = null;
		connection.notifyCharacteristic = null;
		connection.writeCharacteristic = null;
		connection.indicateCharacteristic = null;
	}

	/**
	 * The serial is encoded with the platform default charset. Serials shorter than 10 bytes send
	 * nothing.
	 */
	static void sendSerialNumber(BleGattConnection connection) {
		byte[] bytes = connection.deviceInfo.serialNumber.getBytes();
		if (bytes.length >= 10) {
			connection.sendPacket2((short) 48, FrameCheck.serialPayload(bytes));
		}
	}

	/**
	 * Interprets a header packet. Only data frames yield a length. Time, type-18 and status frames
	 * are answered or forwarded here and return -1, as does any other packet. These raw writes and
	 * listener callbacks run every time either assembler parses a header.
	 */
	final int parseLength(byte[] paramArrayOfByte) {
		// Example: bytes 2..5 of 0x2C 0x01 0x00 0x00 give 300. A set top bit in byte 5 gives a
		// negative length, which the assemblers treat as no body.
		if (FrameParser.isLengthSeven(paramArrayOfByte)
				|| FrameParser.isLengthTwenty(paramArrayOfByte)) {
			// little-endian 32-bit length in bytes 2..5
			if (FrameParser.isDataFrame(paramArrayOfByte))
				return (paramArrayOfByte[2] & 0xff) | (paramArrayOfByte[3] & 0xff) << 8
						| (paramArrayOfByte[4] & 0xff) << 16 | paramArrayOfByte[5] << 24;
			// A time frame is answered at once with a raw write and then passed to the listener.
			if (FrameParser.isTimeFrame(paramArrayOfByte)) {
				 writeRaw((byte) -48, (byte) -17, (byte) 0);
				listener.onTimeFrame(paramArrayOfByte);
				return -1;
			}
			// In type-18 frames, byte 2 selects the sub-type, byte 3 is a status byte, and bytes
			// 4..18 form a 15-byte body. The packet must therefore be at least 19 bytes.
			if (FrameParser.isPacketType18(paramArrayOfByte)) {
				byte localByte1 = paramArrayOfByte[2];
				byte localByte2 = paramArrayOfByte[3];
				byte[] arrayOfByte1 = { localByte2 };
				byte[] arrayOfByte2 = new byte[15];
				System.arraycopy(paramArrayOfByte, 4, arrayOfByte2, 0, 15);
				// Sub-type 1 reports the status byte, then maps body bytes 1..3 to flags of 1 or
				// 2, or 0 when unmatched. All four flags stay 0 unless body byte 0 matches the
				// first value. The frame is then answered with a raw write.
				if (localByte1 == 1) {
					listener.onStatusData(arrayOfByte1);
					byte[] arrayOfByte3 = new byte[4];
					if (arrayOfByte2[0] == 71) {
						arrayOfByte3[0] = 1;
						if (arrayOfByte2[1] == 77)
							arrayOfByte3[1] = 1;
						else if (arrayOfByte2[1] == 70)
							arrayOfByte3[1] = 2;
						if (arrayOfByte2[2] == 83)
							arrayOfByte3[2] = 1;
						else if (arrayOfByte2[2] == 84)
							arrayOfByte3[2] = 2;
						if (arrayOfByte2[3] == 65)
							arrayOfByte3[3] = 1;
						else if (arrayOfByte2[3] == 83)
							arrayOfByte3[3] = 2;
					}
					listener.onDeviceFlags(arrayOfByte3);
					writeRaw((byte) -48, (byte) -18, (byte) 0);
				}
				// Sub-type 4 with a nonzero status posts message 115.
				if ((localByte1 == 4) && (localByte2 != 0)) {
					Message localMessage = Message.obtain(null, 115);
					sendMessage(localMessage);
				}
			} else if (FrameParser.isStatusFrame(paramArrayOfByte))
				writeRaw((byte) -48, (byte) -22, (byte) 0);
		}
		return -1;
	}

	/**
	 * Writes a 4-byte frame directly with write type 1 (WRITE_TYPE_NO_RESPONSE), bypassing
	 * commandQueue and the send slot, so it can go out while a queued command is pending. The
	 * checksum is computed while the last byte is still 0.
	 */
	private void writeRaw(byte requestType, byte bleCommand, byte deviceId) {
		byte[] payload = new byte[4];
		payload[0] = -48;
		payload[1] = bleCommand;
		payload[2] = 0;
		payload[3] = Checksum.compute(payload);

		if (writeCharacteristic != null) {
			writeCharacteristic.setWriteType(1);
			writeCharacteristic.setValue(payload);
			this.gatt.writeCharacteristic(writeCharacteristic);
		}
	}

	/**
	 * Runs synchronously: the listener executes on whichever thread called this.
	 */
	final void sendMessage(Message msg) {
		listener.handleMessage(msg);
	}

	static void enableNotification(BleGattConnection connection, boolean enabled,
			BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		connection.setNotification(true, gatt, characteristic);
	}

	/**
	 * Uses the same reassembly scheme as assembleDataPacket, with its own pending state. An
	 * invalid header is ignored silently, and a new header arriving mid-body is not detected. A
	 * complete packet is posted as message 123 only if its checksum holds; otherwise it is dropped
	 * without any message.
	 */
	static void assemblePendingPacket(BleGattConnection connection, byte[] packet) {
		if (connection.pendingLength > 0) {
			int length = packet.length;
			int remaining;
			try {
				if (length > connection.pendingLength) {
					connection.pendingLength = -1;
					connection.pendingReceived = 0;
					connection.pendingBuffer = null;
					return;
				}
				connection.pendingBuffer = growBuffer(connection.pendingBuffer,
						connection.pendingReceived + length,
						connection.pendingReceived + (long) connection.pendingLength);
				System.arraycopy(packet, 0, connection.pendingBuffer, connection.pendingReceived, length);
				connection.pendingReceived += length;
				remaining = connection.pendingLength - length;
				connection.pendingLength = remaining;
			} catch (ArrayIndexOutOfBoundsException e) {
				connection.pendingLength = -1;
				connection.pendingReceived = 0;
				connection.pendingBuffer = null;
				return;
			} catch (Exception e) {
				connection.pendingLength = -1;
				connection.pendingReceived = 0;
				connection.pendingBuffer = null;
				return;
			}
			if (remaining == 0) {
				if (Checksum.isValid(connection.pendingBuffer)) {
					Message message = Message.obtain(null, 123);
					message.obj = connection.pendingBuffer;
					connection.sendMessage(message);
				}
				connection.pendingLength = -1;
				connection.pendingReceived = 0;
				connection.pendingBuffer = null;
				return;
			}
			if (remaining < 0) {
				connection.pendingLength = -1;
				connection.pendingReceived = 0;
				connection.pendingBuffer = null;
				return;
			}
		} else if (Checksum.isValid(packet)) {
			if (connection.pendingBuffer != null) {
				connection.pendingBuffer = null;
			}
			int length = connection.parseLength(packet);
			connection.pendingLength = length;
			if (length > 0) {
				connection.pendingBuffer = new byte[0];
				connection.pendingReceived = 0;
			}
		}
	}

	/**
	 * If nothing is in flight but older commands are waiting, the head is sent and the new command
	 * appended, so FIFO order holds. commandPending is set before sendCommand so that later
	 * callers queue instead of sending.
	 */
	private synchronized void enqueueCommand(BleCommand commandToSend) {
		if (commandPending) {
			commandQueue.add(commandToSend);
			return;
		}
		if (commandQueue.isEmpty()) {
			commandPending = true;
			sendCommand(commandToSend);
		} else {
			commandPending = true;
			BleCommand first = (BleCommand) commandQueue.poll();
			sendCommand(first);
			commandQueue.add(commandToSend);
		}
	}

	/**
	 * Compares the acked id with lastCommand.data in two layouts: id bytes at indexes 2..3, or at
	 * 1..2 as built by sendSimpleCommand and sendPacket2. On no match the slot stays held and the
	 * queue waits. lastCommand must be set and hold at least 4 data bytes.
	 */
	final void onAck(short paramShort) {
		byte[] arrayOfByte1 = lastCommand.data;
		byte[] arrayOfByte2 = CommandFrame.encodeCommand(paramShort);
		boolean matches = (arrayOfByte1[2] == arrayOfByte2[1])
				&& (arrayOfByte1[3] == arrayOfByte2[0]);
		if ((!matches)
				&& (arrayOfByte1[1] != arrayOfByte2[1] || arrayOfByte1[2] != arrayOfByte2[0]))
			return;
		commandPending = false;
		ackRetries = 0;
		sendNextCommand();
	}

	/**
	 * Builds a 6-byte read request: the -80 prefix, the two id bytes in reverse of encodeCommand's
	 * order, length 1, the value, and a checksum. Every caller here passes the CommandCodeTable
	 * entry that the response handler later uses as the reply data size.
	 */
	final void sendSimpleCommand(short commandId, byte value) {
		BleCommand cmd = new BleCommand();
		byte[] cmdBytes = CommandFrame.encodeCommand(commandId);
		byte[] frame = new byte[6];
		frame[0] = -80;
		frame[1] = cmdBytes[1];
		frame[2] = cmdBytes[0];
		frame[3] = 1;
		frame[4] = value;
		frame[5] = Checksum.compute(frame);
		cmd.type = 1;
		cmd.data = frame;
		enqueueCommand(cmd);
	}

	/**
	 * Builds a frame of the -96 prefix, the id bytes as in sendSimpleCommand, one length byte, the
	 * payload and a checksum, so a 7-byte payload gives a 12-byte frame. Only the low 8 bits of
	 * value.length are stored, so a 300-byte payload is recorded as 44.
	 */
	final void sendPacket2(short commandId, byte[] value) {
		byte[] idBytes = CommandFrame.encodeCommand(commandId);
		BleCommand cmd = new BleCommand();
		byte[] payload = new byte[value.length + 5];
		payload[0] = -96;
		payload[1] = idBytes[1];
		payload[2] = idBytes[0];
		payload[3] = (byte) value.length;
		System.arraycopy(value, 0, payload, 4, value.length);
		payload[payload.length - 1] = Checksum.compute(payload);
		cmd.type = 1;
		cmd.data = payload;
		enqueueCommand(cmd);
	}

	@Override
	public void disconnect() {
		this.running = false;
	}

	@Override
	public void initDevice(BluetoothDevice device) {
		this.connecting = true;
		connectRetries = 0;
		gatt = device.connectGatt(context, false, gattCallback);
	}

	@Override
	public void writeString(String str) {
		if (nameCharacteristic != null) {
			byte[] cmd = "NAM".getBytes();
			byte[] bytes = str.getBytes();
			byte[] payload = new byte[cmd.length + 1 + bytes.length];
			System.arraycopy(cmd, 0, payload, 0, cmd.length);
			payload[cmd.length] = (byte) bytes.length;
			System.arraycopy(bytes, 0, payload, cmd.length + 1, bytes.length);
			BleCommand cmdObj = new BleCommand();
			cmdObj.type = 7;
			cmdObj.data = payload;
			enqueueCommand(cmdObj);
		} else {
			sendPacket2((short) 20, str.getBytes());
		}
	}

	@Override
	public void discoverServices() {
		try {
			if (this.gatt != null)
				this.gatt.disconnect();
		} catch (Exception e) {
		}
	}

	@Override
	public void enableNotifications() {
		byte commandCode = CommandCodeTable.lookup((short) 60);
		sendSimpleCommand((short) 60, commandCode);
	}

	@Override
	public void readCharacteristics() {
		byte commandCode = CommandCodeTable.lookup((short) 57);
		sendSimpleCommand((short) 57, commandCode);
	}

	@Override
	public void stopReceiving() {
		if (nameCharacteristic != null) {
			byte[] data = "DFU".getBytes();
			BleCommand cmd = new BleCommand();
			cmd.type = 7;
			cmd.data = data;
			enqueueCommand(cmd);
		} else {
			byte[] payload = { 1 };
			sendPacket2((short) 33, payload);
		}
	}

	@Override
	public void setSensorEnabled(boolean enabled) {
		byte[] buffer = new byte[7];
		if (enabled) {

			for (int i = 0; i < buffer.length; i++) {
				if (i > 2)
					buffer[i] = 0;
				else {
					buffer[i] = 1;
				}
			}

		}
		sendPacket2((short) 12, buffer);
	}

	@Override
	public void setLedEnabled(boolean enabled) {
		byte[] data = new byte[7];
		if (enabled) {
			data[0] = 1;
			data[2] = 1;
		}
		sendPacket2((short) 12, data);
	}

	@Override
	public void setVibrationEnabled(boolean enabled) {
		byte[] data = new byte[7];
		if (enabled) {
			for (int i = 0; i < data.length; i++) {
				if (i > 2)
					data[i] = 0;
				else if (i == 1)
					data[i] = 2;
				else {
					data[i] = 1;
				}
			}
		} else {
			for (int i = 0; i < data.length; i++) {
				data[i] = 0;
			}
		}
		sendPacket2((short) 12, data);
	}

	@Override
	public void sendPacket(short commandId, byte[] payload) {
		sendPacket2(commandId, payload);
	}

	@Override
	public void connect(BluetoothDevice device, DeviceInfo deviceInfo2) {
		deviceInfo = deviceInfo2;
	}

}
