/*
 * Keeps one Bluetooth link to a configurable device and turns setting reads and writes into
 * operations that run one at a time. A pluggable ConnectionStrategy connects the link, then hands
 * back a BlueRock and a ProtocolBundle; the bundle's property descriptors map each SettingId to a
 * raw property and a converter. Reads, writes, RSSI reads and the firmware update are wrapped as
 * Operations in a queue whose head is the running operation. A Handler runs each operation with a
 * timeout and a retry delay, and the queue moves on only after an operation reports done. The
 * state field gates everything: operations run only while CONNECTED, and a firmware update stops
 * the queue by leaving that state.
 */
package com.estimote.sdk.connection.internal;

import android.os.Handler;
import android.os.SystemClock;

import com.estimote.sdk.cloud.model.Device;
import com.estimote.sdk.cloud.model.DeviceFirmware;
import com.estimote.sdk.connection.DeviceConnection;
import com.estimote.sdk.connection.DeviceConnectionCallback;
import com.estimote.sdk.connection.exceptions.DeviceConnectionException;
import com.estimote.sdk.connection.exceptions.InvalidSettingValueException;
import com.estimote.sdk.connection.exceptions.NotConnectedException;
import com.estimote.sdk.connection.exceptions.TimeoutOperationException;
import com.estimote.sdk.connection.exceptions.UnsupportedSettingException;
import com.estimote.sdk.connection.internal.bluerock.BlueRock;
import com.estimote.sdk.connection.internal.protocols.CustomWriteHandler;
import com.estimote.sdk.connection.internal.protocols.DefaultRetryPolicy;
import com.estimote.sdk.connection.internal.protocols.DfuRetryPolicy;
import com.estimote.sdk.connection.internal.protocols.Operation;
import com.estimote.sdk.connection.internal.protocols.PropertyDescriptor;
import com.estimote.sdk.connection.internal.protocols.PropertyId;
import com.estimote.sdk.connection.internal.protocols.Protocol;
import com.estimote.sdk.connection.internal.protocols.ProtocolSelector;
import com.estimote.sdk.connection.internal.protocols.RetryPolicy;
import com.estimote.sdk.connection.internal.strategies.ConnectionStrategy;
import com.estimote.sdk.connection.scanner.ConfigurableDevice;
import com.estimote.sdk.connection.settings.SettingCallback;
import com.estimote.sdk.connection.settings.Version;
import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.L;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DeviceConnectionInternal {

  /**
   * CONNECTING and UPDATING_FIRMWARE are the states in which connect() may be called again (from
   * UPDATING_FIRMWARE) and in which reads are silently dropped; only CONNECTED lets queued
   * operations run.
   */
  public enum State {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    UPDATING_FIRMWARE
  }

  /**
   * Receives the firmware versions gathered by readFirmwareSettings, for use by updateDevice and
   * checkForFirmwareUpdate.
   */
  protected interface ReadFirmwareCallback {
    void onSuccess(DeviceFirmware deviceFirmware);

    void onFailure(DeviceConnectionException exception);
  }


  /**
   * The head stays in the queue while it runs and is removed only in onOperationFinished, so a
   * size of 1 means nothing is running yet. The queue object is also the token for every timeout
   * and retry posted to the handler, which lets clearQueue cancel them in one call.
   */
  private final Queue<Operation> operationQueue = new ConcurrentLinkedQueue<>();
  /**
   * One AggregatedSettingCallback per setting fans a single protocol listener out to every
   * registered SettingCallback.
   */
  private final Map<SettingId, AggregatedSettingCallback> notifyCallbacks;
  /**
   * Created with no Looper argument, so it posts to the looper of the thread that built this
   * object; execution, timeouts, retries and close all run there.
   */
  private final Handler handler;
  /**
   * Filled from the protocol bundle on connect, so it is empty before the first successful
   * connection and isSettingAvailable returns false until then.
   */
  private Map<SettingId, PropertyDescriptor> propertyDescriptors;
  protected Set<DeviceConnectionCallback> deviceConnectionCallbacks;
  private final ConfigurableDevice configurableDevice;

  //Number of links sharing this connection; it is closed when the count drops to zero
  private int referenceCounter;

  private BlueRock blueRock;
  private ConnectionStrategy connectionStrategy;
  private ProtocolSelector.ProtocolBundle protocolBundle;
  private State state = State.DISCONNECTED;

  public DeviceConnectionInternal(ConfigurableDevice configurableDevice) {
    this.configurableDevice = configurableDevice;
    propertyDescriptors = new HashMap<>();
    deviceConnectionCallbacks = new LinkedHashSet<>();
    notifyCallbacks = new HashMap<>();
    handler = new Handler();
    connectionStrategy = null;
  }

  public void setConnectionStrategy(ConnectionStrategy connectionStrategy) {
    Preconditions.checkNotNull(connectionStrategy, "ConnectionStrategy cannot be null");
    this.connectionStrategy = connectionStrategy;
  }

  /**
   * Rebuilds the lookup from the bundle's list, keyed by each descriptor's own id; a later
   * descriptor with the same id replaces an earlier one.
   */
  public void setProtocolBundle(ProtocolSelector.ProtocolBundle protocol) {
    this.protocolBundle = protocol;
    propertyDescriptors.clear();
    for (PropertyDescriptor property : protocol.propertyDescriptors) {
      propertyDescriptors.put(property.id, property);
    }
  }

  public void setBlueRock(BlueRock blueRock) {
    this.blueRock = blueRock;
  }

  public Map<SettingId, PropertyDescriptor> getPropertyDescriptors() {
    return propertyDescriptors;
  }

  public void setPropertyDescriptors(Map<SettingId, PropertyDescriptor> propertyDescriptors) {
    this.propertyDescriptors = propertyDescriptors;
  }

  public CloudSyncEngine getCloudSyncEngine() {
    Preconditions.checkNotNull(protocolBundle,
        "Protocol not yet detected - cannot edit device settings. You need to successfully connect to device first.");
    return protocolBundle.cloudSyncEngine;
  }

  public ConfigurableDevice getDevice() {
    return configurableDevice;
  }

  public boolean isConnected() {
    return state == State.CONNECTED;
  }

  public boolean isConnecting() {
    return state == State.CONNECTING;
  }

  public boolean isDisconnected() {
    return state == State.DISCONNECTED;
  }

  public boolean isUpdatingFirmware() {
    return state == State.UPDATING_FIRMWARE;
  }

  /**
   * Only logs and assigns when the state really changes; no callbacks are fired from here.
   */
  private void changeState(State newState) {
    if (state != newState) {
      L.d("Changing internal connection state from " + state + " to " + newState);
      state = newState;
    }
  }

  public void addDeviceConnectionCallback(DeviceConnectionCallback callback) {
    deviceConnectionCallbacks.add(callback);
  }

  public void removeDeviceConnectionCallback(DeviceConnectionCallback callback) {
    deviceConnectionCallbacks.remove(callback);
  }

  /**
   * Starts a connection only from DISCONNECTED or UPDATING_FIRMWARE. Each call registers a freshly
   * built strategy callback before asking the strategy to connect.
   */
  public void connect() {
    if (connectionStrategy == null) {
      L.d("No ConnectionStrategy specified.");
      return;
    }
    if (isDisconnected() || isUpdatingFirmware()) {
      changeState(State.CONNECTING);
      connectionStrategy.registerCallback(createConnectionStrategyCallback());
      connectionStrategy.connect();
    } else {
      L.v("Already connecting");
    }

  }

  private ConnectionStrategy.ConnectionCallback createConnectionStrategyCallback() {
    return new ConnectionStrategy.ConnectionCallback() {

      // Storing the link and the protocol and then marking CONNECTED lets queued operations run,
      // but listeners are told only later, in onConnectingCompleted.
      @Override public void onBluetoothConnected(BlueRock blueRock,
          ProtocolSelector.ProtocolBundle protocol) {

        setBlueRock(blueRock);
        setProtocolBundle(protocol);

        changeState(State.CONNECTED);
      }

      @Override public void onConnectingCompleted() {
        callOnConnectionSuccessfull();
      }

      // Errors and disconnects are ignored while DISCONNECTED or UPDATING_FIRMWARE, so a link drop
      // during a firmware update neither notifies listeners nor clears the queue.
      @Override public void onError(DeviceConnectionException exception) {
        if (!isDisconnected() && !isUpdatingFirmware()) {
          L.e(exception.getMessage());
          changeState(State.DISCONNECTED);
          // Listeners get a new exception that carries only the original message, not the original
          // exception.
          callOnConnectionFailed(new DeviceConnectionException(exception.getMessage()));
        }
      }

      // The protocol is told first, then each listener, and finally pending operations are failed
      // with NotConnectedException.
      @Override public void onDisconnected() {
        if (!isDisconnected() && !isUpdatingFirmware()) {
          changeState(State.DISCONNECTED);
          if (protocolBundle != null) {
            protocolBundle.protocol.onDisconnected(blueRock);
          }
          for (DeviceConnectionCallback callback : deviceConnectionCallbacks) {
            try {
              callback.onDisconnected();
            } catch (Exception e) {
              L.e("Connection callback throw an error on disconnect", e);
            }
          }
          clearQueue();
        }
      }
    };
  }

  /**
   * Reconnects with the listener set swapped for a single internal one, so the other listeners see
   * neither the drop nor the reconnect. Once the reconnect ends, the saved copy of the listeners
   * is put back. On success the state becomes UPDATING_FIRMWARE, which keeps the queue stopped and
   * makes later disconnects and errors ignored. On failure it becomes DISCONNECTED.
   */
  public void reauthorizeDevice(final DeviceConnectionCallback callback) {
    final Set<DeviceConnectionCallback> savedCallbacks =
        new LinkedHashSet<>(deviceConnectionCallbacks);
    deviceConnectionCallbacks.clear();
    deviceConnectionCallbacks.add(new DeviceConnectionCallback() {
      @Override public void onConnected() {
        deviceConnectionCallbacks = savedCallbacks;
        changeState(State.UPDATING_FIRMWARE);
        callback.onConnected();
      }

      @Override public void onConnectionFailed(DeviceConnectionException exception) {
        deviceConnectionCallbacks = savedCallbacks;
        changeState(State.DISCONNECTED);
        callback.onConnectionFailed(exception);
      }

      @Override public void onDisconnected() {
        /* ignore */
      }
    });
    // close() only posts the teardown to the handler, so the BlueRock is released after connect
    // has already started. The state is set to disconnected first, as connect ignores a call while
    // connected.
    close();
    changeState(State.DISCONNECTED);
    connect();
  }

  /**
   * Each listener runs inside its own try, so one throwing listener does not stop the others from
   * being told.
   */
  private void callOnConnectionFailed(DeviceConnectionException exception) {
    for (DeviceConnectionCallback callback : deviceConnectionCallbacks) {
      try {
        callback.onConnectionFailed(exception);
      } catch (Exception e) {
        L.e("Connection callback throw an error on connection error", e);
      }
    }
  }

  private void callOnConnectionSuccessfull() {
    for (DeviceConnectionCallback callback : deviceConnectionCallbacks) {
      try {
        callback.onConnected();
      } catch (Exception e) {
        L.e("Connection callback throw an error on connected", e);
      }
    }
  }

  /**
   * Synchronized together with processNextOperation, onOperationFinished and clearQueue. An add
   * that makes the size 1 starts processing, while later adds wait for the running head to finish.
   * Adds made while not connected stay queued until something calls processNextOperation again.
   */
  private synchronized void enqueue(Operation operation) {
    Preconditions.checkNotNull(operation, "Operation cannot be null");
    operationQueue.add(operation);
    if (operationQueue.size() == 1 && isConnected()) {
      processNextOperation();
    }
  }

  /**
   * Peeks rather than polls, so the head remains in the queue while it runs. The execute call is
   * posted to the handler instead of being made directly, so it runs on the handler's thread
   * outside this lock.
   */
  private synchronized void processNextOperation() {
    if (operationQueue.isEmpty() || !isConnected()) {
      return;
    }
    if (!isUpdatingFirmware()) {
      final Operation operation = operationQueue.peek();
      Preconditions.checkNotNull(operation, "Non-empty queue cannot return null.");
      handler.post(new Runnable() {
        @Override public void run() {
          execute(operation);
        }
      });
    } else {
      L.d("processNextOperation() -> Stopping queue for DFU ");
    }
  }

  /**
   * Removes the head that just finished and starts the next one. If the state is no longer
   * CONNECTED, the rest of the queue stays put until clearQueue or a later enqueue.
   */
  private synchronized void onOperationFinished() {
    operationQueue.poll();
    processNextOperation();
  }

  /**
   * Runs one attempt of an operation under a timeout. Both the timeout and any retry are posted
   * with the queue as token, so clearQueue can drop them. For example, if getTimeoutMs returned
   * 5000, TimeoutRunnable would call failed with TimeoutOperationException 5000 ms after this
   * attempt started, unless done ran first.
   */
  private void execute(final Operation operation) {

    if (!isConnected()) {
      return;
    }

    final TimeoutRunnable timeoutHandler = new TimeoutRunnable();
    final RetryPolicy retryPolicy = operation.getRetryPolicy();
    timeoutHandler.notification = new Operation.Notification() {
      // Held so that done can cancel a retry that was scheduled but has not yet fired.
      Runnable retryRunnable;

      // Cancels the pending timeout and retry, then posts onOperationFinished. The post means the
      // operation's own success callback, which runs right after done, finishes before the next
      // operation starts.
      @Override public void done() {
        handler.removeCallbacks(timeoutHandler);
        handler.removeCallbacks(retryRunnable);
        handler.post(new Runnable() {
          @Override public void run() {
            onOperationFinished();
          }
        });
      }

      // A retry needs both the policy's consent and a live connection. The timeout is cancelled,
      // and the operation runs again after getDelayMs, at which point execute arms a new timeout.
      // When no retry is allowed, the operation's failure callback runs and then done advances the
      // queue.
      @Override public void failed(final DeviceConnectionException exception) {
        if (retryPolicy.shouldTryAgain(exception) && isConnected()) {
          L.w("Operation failed with " + exception.getClass().getSimpleName() + ": " +
              exception.getMessage() + " Retrying.");
          handler.removeCallbacks(timeoutHandler);
          retryRunnable = new Runnable() {
            @Override public void run() {
              // The connection may have dropped during the retry delay; in that case the caller is
              // failed with the last exception instead of trying again.
              if (isConnected()) {
                execute(operation);
              } else {
                operation.onFailure(exception);
              }
            }
          };
          handler.postAtTime(retryRunnable, operationQueue,
              SystemClock.uptimeMillis() + retryPolicy.getDelayMs());
        } else {
          operation.onFailure(exception);
          done();
        }
      }
    };

    // The timeout is armed before the operation starts, so a protocol that never answers still
    // ends in failed(). Because the retry policy is asked again on timeout, the policy decides
    // whether a timeout is retried too.
    handler.postAtTime(timeoutHandler, operationQueue,
        SystemClock.uptimeMillis() + retryPolicy.getTimeoutMs());
    // Reads protocolBundle at run time; operations run only while CONNECTED, and that state is
    // entered only after the bundle is set.
    operation.execute(protocolBundle.protocol, timeoutHandler.notification);
  }

  /**
   * The notification is assigned after construction because the notification itself refers to this
   * runnable for cancelling; run simply reports a timeout through it.
   */
  private static class TimeoutRunnable implements Runnable {

    Operation.Notification notification;

    @Override public void run() {
      notification.failed(new TimeoutOperationException());
    }

  }

  /**
   * Fails every pending operation with NotConnectedException, then empties the queue. Removing
   * callbacks with the queue as token drops the pending timeouts and retries on this handler.
   */
  private synchronized void clearQueue() {
    for (Operation operation : operationQueue) {
      operation.onFailure(new NotConnectedException(configurableDevice));
    }
    operationQueue.clear();
    handler.removeCallbacksAndMessages(operationQueue);
  }

  /**
   * Copies the requested settings into a LinkedList so that polling them does not change the
   * caller's collection.
   */
  public void readSettings(Collection<SettingId> settings,
      final SettingCallback<Map<SettingId, Object>> callback) {
    if (!isConnected()) {
      callback.onFailure(new NotConnectedException(configurableDevice));
      return;
    }
    readSettingFromQueue(new LinkedList<>(settings), new HashMap<SettingId, Object>(), callback);
  }

  /**
   * Reads one setting at a time, and each read's callback triggers the next, so at most one of
   * these reads is queued at once. Unsupported settings and failed reads are left out of the
   * result rather than failing the whole call. For example, for [A, B, C] where B is unsupported
   * and C fails, onSuccess gets a map holding only A. If the link drops midway, the partial map is
   * still reported as success.
   */
  private void readSettingFromQueue(final Queue<SettingId> settings,
      final Map<SettingId, Object> results, final SettingCallback<Map<SettingId, Object>> callback) {
    if (!isConnected()) {
      callback.onSuccess(results);
      return;
    } else if (settings.isEmpty()) {
      callback.onSuccess(results);
      return;
    }

    final SettingId<Object> settingId = settings.poll();
    if (!isSettingAvailable(settingId)) {
      L.d("Setting " + settingId + " is not available on this device.");
      readSettingFromQueue(settings, results, callback);
      return;
    }
    readSetting(settingId, new SettingCallback<Object>() {
      @Override public void onSuccess(Object object) {
        results.put(settingId, object);
        readSettingFromQueue(settings, results, callback);
      }

      @Override public void onFailure(DeviceConnectionException exception) {
        L.e("Unable to read setting: " + settingId + " Reason: " + exception.getMessage());
        readSettingFromQueue(settings, results, callback);
      }
    });
  }

  /**
   * Custom read handlers get this connection object and take over entirely. Otherwise the raw
   * bytes are read through the queue and converted by wrapCallback.
   */
  public <T> void readSetting(SettingId settingId, final SettingCallback<T> callback) {
    if (state == State.UPDATING_FIRMWARE || state == State.CONNECTING) {
      //Ignore getting settings when we try connect or update firmware
      return;
    }
    if (state != State.CONNECTED) {
      callback.onFailure(new NotConnectedException(configurableDevice));
      return;
    }

    final PropertyDescriptor<T> propertyDescriptor = propertyDescriptors.get(settingId);
    if (propertyDescriptor == null) {
      callback.onFailure(new UnsupportedSettingException(settingId));
      return;
    }

    if (propertyDescriptor.customReadHandler != null) {
      propertyDescriptor.customReadHandler.read(this, propertyDescriptor, callback);
      return;
    }

    readProperty(propertyDescriptor.propertyId, wrapCallback(propertyDescriptor, callback));
  }

  /**
   * Unlike readSetting, any state other than CONNECTED fails at once with NotConnectedException.
   * Custom write handlers report only success or failure, so success echoes back the value that
   * was written.
   */
  public <T> void writeSetting(SettingId settingId, final T settingValue,
      final SettingCallback<T> callback) {
    if (state != State.CONNECTED) {
      callback.onFailure(new NotConnectedException(configurableDevice));
      return;
    }

    final PropertyDescriptor<T> propertyDescriptor = propertyDescriptors.get(settingId);
    if (propertyDescriptor == null) {
      callback.onFailure(new UnsupportedSettingException(settingId));
      return;
    }

    if (propertyDescriptor.customWriteHandler != null) {
      propertyDescriptor.customWriteHandler.write(this, propertyDescriptor, settingValue,
          new CustomWriteHandler.CustomWriteHandlerCallback() {
            @Override public void onSuccess() {
              callback.onSuccess(settingValue);
            }

            @Override public void onFailure(DeviceConnectionException exception) {
              callback.onFailure(exception);
            }
          });
      return;
    }

    checkIfSettingWriteNeedsPreviousValue(propertyDescriptor, settingValue, callback);
  }

  /**
   * For descriptors that require the previous value, the current raw bytes are read first so the
   * converter can merge the new value into them. The read and the write are two separate queued
   * operations, so operations already waiting in the queue run between them.
   */
  private <T> void checkIfSettingWriteNeedsPreviousValue(final PropertyDescriptor<T> inputDescriptor,
      final T settingValue, final SettingCallback<T> callback) {
    if (inputDescriptor.requiresPreviousValue) {
      readProperty(inputDescriptor.propertyId, new Protocol.ReadCallback() {

        @Override public void onSuccess(byte[] previousValue) {
          writeSettingInternal(inputDescriptor, previousValue, settingValue, callback);
        }

        @Override public void onFailure(DeviceConnectionException exception) {
          callback.onFailure(exception);
        }

      });
    } else {
      writeSettingInternal(inputDescriptor, null, settingValue, callback);
    }
  }

  /**
   * The value is validated before conversion, and the converter gets the previous bytes, or null
   * when none were needed. A null result from the converter and any exception thrown in the try
   * are both reported as DeviceConnectionException; nothing is written in those cases.
   */
  private <T> void writeSettingInternal(final PropertyDescriptor<T> propertyDescriptor,
      byte[] previousValue, final T settingValue, final SettingCallback<T> callback) {
    Preconditions.checkNotNull(propertyDescriptor.propertyId,
        "Property ID cannot be null for setting " + propertyDescriptor.id);

    if (!propertyDescriptor.converter.isValid(settingValue)) {
      callback.onFailure(new InvalidSettingValueException(propertyDescriptor.id, settingValue));
      return;
    }

    try {
      byte[] bytes = propertyDescriptor.converter.toBytes(previousValue, settingValue);

      if (bytes == null) {
        callback.onFailure(new DeviceConnectionException(
            "Converter returned null for setting " + propertyDescriptor.id));
      } else {
        writeProperty(propertyDescriptor.propertyId, bytes, new Protocol.WriteCallback() {
          @Override public void onSuccess() {
            callback.onSuccess(settingValue);
          }

          @Override public void onFailure(DeviceConnectionException exception) {
            callback.onFailure(exception);
          }
        });
      }
    } catch (Exception e) {
      callback.onFailure(
          new DeviceConnectionException("Converter exception for setting " + propertyDescriptor.id
              + ": " + previousValue + ",  " + settingValue, e));
    }
  }

  /**
   * Answers from the protocol's descriptor map only; a setting with a custom handler counts as
   * available, and nothing is read from the device.
   */
  public <T> boolean isSettingAvailable(SettingId<T> settingId) {
    return propertyDescriptors.containsKey(settingId);
  }

  /**
   * Wraps a raw read as an operation under DefaultRetryPolicy. Failed attempts go through the
   * notification, so the retry policy can repeat them, and the caller sees a failure only once the
   * operation gives up.
   */
  public void readProperty(final PropertyId property, final Protocol.ReadCallback callback) {
    Operation op = new Operation() {
      @Override public void onFailure(DeviceConnectionException exception) {
        callback.onFailure(exception);
      }

      @Override public void execute(Protocol protocol, final Notification notification) {
        // Connection is checked again at run time because the operation may have waited in the
        // queue. This path calls the callback directly and then marks the operation done, so the
        // queue moves on.
        if ((blueRock != null) && (isConnected())) {
          protocol.readProperty(blueRock, property, new Protocol.ReadCallback() {
            @Override public void onSuccess(byte[] value) {
              // done is called before the caller's callback, but it only posts the queue advance,
              // so the next operation starts after this callback returns.
              notification.done();
              callback.onSuccess(value);
            }

            @Override public void onFailure(DeviceConnectionException exception) {
              notification.failed(exception);
            }
          });
        } else {
          callback.onFailure(new NotConnectedException(configurableDevice));
          notification.done();
        }
      }

      @Override public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy();
      }
    };

    enqueue(op);
  }

  /**
   * Mirrors readProperty for writes: the same run-time connection check, the same retry path
   * through the notification, and the same order of done before the caller's callback.
   */
  public void writeProperty(final PropertyId property, final byte[] value,
      final Protocol.WriteCallback callback) {
    Operation op = new Operation() {
      @Override public void onFailure(DeviceConnectionException exception) {
        callback.onFailure(exception);
      }

      @Override public void execute(Protocol protocol, final Notification notification) {
        if ((blueRock != null) && (isConnected())) {
          protocol.writeProperty(blueRock, property, value, new Protocol.WriteCallback() {
            @Override public void onSuccess() {
              notification.done();
              callback.onSuccess();
            }

            @Override public void onFailure(DeviceConnectionException exception) {
              notification.failed(exception);
            }
          });
        } else {
          callback.onFailure(new NotConnectedException(configurableDevice));
          notification.done();
        }
      }

      @Override public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy();
      }
    };

    enqueue(op);
  }

  /**
   * The first registration for a setting creates the aggregator and installs one protocol listener
   * whose bytes are converted through the descriptor. Later registrations only add the callback to
   * that aggregator. The listener is installed directly, not through the queue.
   */
  public <T> void registerSettingNotification(SettingId settingId,
      SettingCallback<T> settingCallback) {
    AggregatedSettingCallback<T> callback = notifyCallbacks.get(settingId);
    if (callback == null) {
      callback = new AggregatedSettingCallback<>();
      notifyCallbacks.put(settingId, callback);
      final PropertyDescriptor<T> propertyDescriptor = propertyDescriptors.get(settingId);

      if (propertyDescriptor == null) {
        settingCallback.onFailure(new UnsupportedSettingException(settingId));
        return;
      }

      protocolBundle.protocol.setPropertyListener(blueRock, propertyDescriptor.propertyId,
          wrapCallback(propertyDescriptor, callback));
    }
    callback.registerCallback(settingCallback);
  }

  /**
   * Removing the last callback for a setting drops the aggregator and removes the protocol
   * listener. Unregistering a setting that has no listener reports a failure to the given
   * callback.
   */
  public <T> void unregisterSettingNotification(SettingId settingId,
      SettingCallback<T> settingCallback) {
    AggregatedSettingCallback<T> callback = notifyCallbacks.get(settingId);
    if (callback != null) {
      callback.unregisterCallback(settingCallback);
      if (callback.isEmpty()) {
        notifyCallbacks.remove(settingId);
        PropertyDescriptor<T> propertyDescriptor = propertyDescriptors.get(settingId);
        if (propertyDescriptor == null) {
          settingCallback.onFailure(new UnsupportedSettingException(settingId));
          return;
        }

        protocolBundle.protocol.removePropertyListener(blueRock, propertyDescriptor.propertyId);
      }
    } else {
      settingCallback.onFailure(
          new DeviceConnectionException("No setting notification listener to unregister."));
    }
  }

  /**
   * Converts raw bytes with the descriptor's converter; a converter exception becomes a
   * DeviceConnectionException passed to onFailure, so the caller never sees it thrown.
   */
  private <T> Protocol.ReadCallback wrapCallback(final PropertyDescriptor<T> descriptor,
      final SettingCallback<T> callback) {
    return new Protocol.ReadCallback() {

      @Override public void onSuccess(byte[] value) {
        try {
          T settingValue = descriptor.converter.fromBytes(value);
          callback.onSuccess(settingValue);
        } catch (Exception e) {
          callback.onFailure(new DeviceConnectionException(e));
        }
      }

      @Override public void onFailure(DeviceConnectionException exception) {
        callback.onFailure(exception);
      }

    };
  }

  /**
   * Reads the firmware versions first, because the updater needs them, and only then queues the
   * update operation.
   */
  public void updateDevice(final DeviceConnection.FirmwareUpdateCallback callback) {
    if (isConnected()) {
      readFirmwareSettings(new ReadFirmwareCallback() {
        @Override public void onSuccess(DeviceFirmware currentBeaconFirmware) {
          startFirmwareUpdater(currentBeaconFirmware, callback);
        }

        @Override public void onFailure(DeviceConnectionException exception) {
          callback.onFailure(exception);
        }
      });
    } else {
      callback.onFailure(
          new DeviceConnectionException("There is no connection to device established."));
    }
  }

  /**
   * The update runs as a queued operation so that it waits for earlier reads and writes. Its
   * execute switches the state to UPDATING_FIRMWARE before calling done, so the queue advance that
   * done posts finds the state not CONNECTED and stops the queue. Either outcome of the update
   * leaves the state DISCONNECTED, so a new connect() is needed before further operations run.
   */
  private void startFirmwareUpdater(final DeviceFirmware currentBeaconFirmware,
      final DeviceConnection.FirmwareUpdateCallback callback) {
    if (protocolBundle.firmwareUpdater != null) {
      Operation firmwareOp = new Operation() {

        @Override public void execute(Protocol protocol, Notification notification) {
          changeState(State.UPDATING_FIRMWARE);
          notification.done();
          protocolBundle.firmwareUpdater.updateFirmware(DeviceConnectionInternal.this,
              currentBeaconFirmware, new DeviceConnection.FirmwareUpdateCallback() {
                @Override public void onSuccess() {
                  changeState(State.DISCONNECTED);
                  callback.onSuccess();
                }

                @Override public void onProgress(final float progress, final String message) {
                  callback.onProgress(progress, message);
                }

                @Override public void onFailure(DeviceConnectionException exception) {
                  changeState(State.DISCONNECTED);
                  callback.onFailure(exception);
                }

              });
        }

        @Override public void onFailure(DeviceConnectionException exception) {
          callback.onFailure(exception);
        }

        @Override public RetryPolicy getRetryPolicy() {
          return new DfuRetryPolicy();
        }
      };
      enqueue(firmwareOp);
    } else {
      callback.onFailure(new DeviceConnectionException("Update not supported"));
    }
  }

  /**
   * Needs the same three version reads as updateDevice, then hands the device id and the versions
   * to the updater; a bundle with no updater reports an error after the reads.
   */
  public void checkForFirmwareUpdate(final DeviceConnection.CheckFirmwareCallback callback) {
    if (isConnected()) {
      readFirmwareSettings(new ReadFirmwareCallback() {
        @Override public void onSuccess(DeviceFirmware currentBeaconFirmware) {
          if (protocolBundle.firmwareUpdater == null) {
            callback.onError(new DeviceConnectionException("Update not supported"));
            return;
          }
          protocolBundle.firmwareUpdater.checkFirmware(DeviceConnectionInternal.this.configurableDevice.deviceId, currentBeaconFirmware, callback);
        }

        @Override public void onFailure(DeviceConnectionException exception) {
          callback.onError(exception);
        }
      });
    } else {
      callback.onError(
          new DeviceConnectionException("There is no connection to device established."));
    }
  }

  /**
   * Reads hardware, bootloader and application versions through readSettings, which skips failed
   * reads. A failed application read therefore surfaces here as a missing version rather than as
   * the read error. A missing bootloader version yields an empty bootloader string, and the
   * hardware version may be null.
   */
  private void readFirmwareSettings(final ReadFirmwareCallback callback) {
    List<SettingId> settings =
        Arrays.<SettingId>asList(SettingId.HARDWARE_VERSION, SettingId.BOOTLOADER_VERSION,
            SettingId.APPLICATION_VERSION);
    readSettings(settings, new SettingCallback<Map<SettingId, Object>>() {
      @Override public void onSuccess(Map<SettingId, Object> map) {

        Version app = (Version) map.get(SettingId.APPLICATION_VERSION);
        Version bootloader = (Version) map.get(SettingId.BOOTLOADER_VERSION);
        String hardwareVersion = (String) map.get(SettingId.HARDWARE_VERSION);

        if (app == null) {
          callback.onFailure(new DeviceConnectionException(
              "Unable to read firmware settings: missing application version"));
          return;
        }
        if (bootloader == null) {
          callback.onSuccess(new DeviceFirmware(app.toString(), hardwareVersion, ""));
        } else {
          if (bootloader == null) {
            callback.onFailure(new DeviceConnectionException(
                "Unable to read firmware settings: missing bootloader version"));
            return;
          }
          callback.onSuccess(
              new DeviceFirmware(app.toString(), hardwareVersion, bootloader.toString()));
        }

      }

      @Override public void onFailure(DeviceConnectionException exception) {
        callback.onFailure(exception);
      }
    });
  }

  /**
   * Fetches the device's settings through the cloud sync engine and then writes them to the device
   * through the same engine. Either step's failure goes to onError. A bundle without a sync engine
   * fails at once.
   */
  public void syncSettings(DeviceConnection.SyncSettingsCallback callback) {

    if (protocolBundle.cloudSyncEngine != null) {
      protocolBundle.cloudSyncEngine.getDeviceSettings(configurableDevice.deviceId,
          new SettingCallback<Device>() {
            @Override public void onSuccess(final Device device) {
              protocolBundle.cloudSyncEngine.saveSettingsToDevice(DeviceConnectionInternal.this,
                  device, new SettingCallback() {
                    @Override public void onSuccess(Object object) {
                      callback.onSuccess();
                    }

                    @Override public void onFailure(DeviceConnectionException exception) {
                      callback.onError(exception);
                    }
                  });
            }

            @Override public void onFailure(DeviceConnectionException exception) {
              callback.onError(exception);
            }
          });

    } else {
      callback.onError(
          new DeviceConnectionException("Device connection might be uninitiallized. "));
    }
  }

  /**
   * RSSI is read from the BlueRock directly rather than through the protocol, but it still goes
   * through the queue, so it waits for earlier operations and gets the same timeout and retries.
   */
  public void readRssi(final SettingCallback<Integer> callback) {
    // This check fails only for an existing BlueRock that reports it is disconnected. A null
    // BlueRock passes and is checked again when the operation runs.
    if (blueRock != null && !blueRock.isConnected()) {
      callback.onFailure(new NotConnectedException(configurableDevice));
      return;
    }
    Operation readRssiOp = new Operation() {
      @Override public void execute(Protocol protocol, final Notification notification) {
        // The link may have been closed while this operation waited; a null BlueRock fails the
        // caller and advances the queue.
        if (blueRock == null) {
          callback.onFailure(new NotConnectedException(configurableDevice));
          notification.done();
          return;
        }
        blueRock.readRemoteRssi(new BlueRock.RssiCallback() {
          @Override public void onSuccess(int rssi) {
            callback.onSuccess(rssi);
            // Unlike the property reads, the caller is told before done is called; both orders
            // advance the queue only after the handler's next turn.
            notification.done();
          }

          @Override public void onFailure() {
            DeviceConnectionException exception =
                new DeviceConnectionException("Unable to read RSSI");
            notification.failed(exception);
          }
        });

      }

      @Override public void onFailure(DeviceConnectionException exception) {
        callback.onFailure(exception);
      }

      @Override public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy();
      }
    };

    enqueue(readRssiOp);
  }

  /**
   * The teardown is posted, so it runs after runnables already on the handler. Clearing the field
   * makes any operation that runs afterwards fail with NotConnectedException. No state change or
   * listener call happens here.
   */
  public void close() {
    handler.post(new Runnable() {
      @Override public void run() {
        if (blueRock != null) {
          blueRock.close();
        }
        blueRock = null;
      }
    });
  }

  /**
   * Each holder of this connection calls this once; linkRemoved undoes it.
   */
  public void linkAdded() {
    referenceCounter++;
  }

  /**
   * close is called only when the count reaches exactly zero. A further removal takes the count to
   * -1 and does not close again, and a later link then brings it back to zero without closing.
   */
  public void linkRemoved() {
    referenceCounter--;
    if (referenceCounter == 0) {
      close();
    }
  }

}
