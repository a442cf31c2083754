/*
 * Wraps one Paho Android MQTT client that every instance shares; a lazily created holder keeps
 * that client and the set of subscribed topics for the whole process. The constructor either
 * adopts an already connected client or starts an asynchronous connect, and once connected
 * onSuccess subscribes the default topic and tells the listener. Incoming messages and connection
 * failures reach the MqttListener as strings, and disconnectAll undoes the subscriptions and the
 * connection so the next instance connects again.
 */
package com.prisatia.player.media.service;

import android.content.Context;
import android.util.Log;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.data.Prisatia;

import java.util.HashSet;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttManager implements MqttCallback, IMqttActionListener {
    private static final String TAG = "MqttManager";

    private static final String brokerUrl = "tcp://192.168.100.208";
    /**
     * MqttConnectOptions takes both values in seconds.
     */
    private static final int KEEP_ALIVE_INTERVAL = 200;
    private static final int CONNECTION_TIMEOUT = 60;

    private final int QoS_LEVEL_0 = 0;
    private final int QoS_LEVEL_1 = 1;
    private final int QoS_LEVEL_2 = 2;
    /**
     * Read once per instance from shared preferences under "id"; it is both the topic subscribed
     * on connect and the target of publish(String), and it is null when no id is stored.
     */
    private final String defaultTopic = Monte.configuration.sharedPreferences.getString("id", null);

    private MqttListener mqttCallbackListener;
    /**
     * Static so every instance sees the same subscriptions as the shared client.
     */
    private static HashSet<String> topicSET;
    /**
     * Static because the holder builds its client from it on first access, so it has to be set
     * before MqttClientHolder is touched, which is why the constructor assigns it first.
     */
    private static Context context;
    private MqttAndroidClient mqttClient;

    public MqttManager(Context context, MqttListener mqttCallbackListener) {
        MqttManager.context = context;
        this.mqttCallbackListener = mqttCallbackListener;

        // A connected shared client is taken over as it is, with this manager's callback.
        if (MqttClientHolder.client.isConnected()) {
            mqttClient = MqttClientHolder.client;
            mqttClient.setCallback(this);
            onSuccess(null);
            return;
        }
        initMqttClient();
    }

    /**
     * The connect token gets this as its action listener, so onSuccess or onFailure reports the
     * result later; an MqttException thrown at once is rethrown unchecked out of the constructor.
     */
    private void initMqttClient() {
        mqttClient = MqttClientHolder.client;
        topicSET = MqttClientHolder.set;

        mqttClient.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setConnectionTimeout(CONNECTION_TIMEOUT);
        options.setKeepAliveInterval(KEEP_ALIVE_INTERVAL);
        try {
            mqttClient.connect(options).setActionCallback(this);
        } catch (MqttException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A topic already in the set is skipped, and one is recorded only when the QoS 0 subscribe
     * call does not throw.
     */
    public void subscribe(String topic) {
        if (topicSET.contains(topic)) return;
        Log.e(TAG, "subscribe : " + topic);
        try {
            mqttClient.subscribe(topic, QoS_LEVEL_0);
            topicSET.add(topic);
        } catch (MqttException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void unsubscribe(String topic) {
        try {
            mqttClient.unsubscribe(topic);
            topicSET.remove(topic);
        } catch (MqttException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void publish(String msg) {
        publish(defaultTopic, msg);
    }

    /**
     * Sends the UTF-8 bytes at QoS 1; any exception, such as a null msg, is logged and not
     * rethrown.
     */
    public void publish(String topic, String msg) {
        try {
            MqttMessage message = new MqttMessage();
            message.setQos(QoS_LEVEL_1);
            message.setPayload(msg.getBytes("UTF-8"));

            mqttClient.publish(topic, message);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs only while connected; an MqttException part way through leaves the topic set and the
     * client field as they were.
     */
    public void disconnectAll() {
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                for (String topic : topicSET) {
                    mqttClient.unsubscribe(topic);
                }
                // disconnect() also drops the service's connection, so a close() after it would
                // throw for an unknown client handle.
                mqttClient.disconnect();
                // The next login subscribes its member's topic again.
                topicSET.clear();
                mqttClient = null;
            } catch (MqttException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Called by the constructor with a null token when it reuses a connected client, and by Paho
     * when the connect from initMqttClient succeeds.
     */
    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        subscribe(defaultTopic);
        mqttCallbackListener.onSuccess();
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        mqttCallbackListener.onConnectFailure(exception == null ? null : exception.getMessage());
    }

    @Override
    public void connectionLost(Throwable exception) {
        mqttCallbackListener.onConnectFailure(exception == null ? null : exception.getMessage());
    }

    /**
     * The payload is decoded with the platform default charset, and the topic is not passed on.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String messageContent = new String(message.getPayload());
        mqttCallbackListener.onReceiveMessage(messageContent);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        Log.d(TAG, "deliveryComplete()");
    }


    /**
     * Being a nested static class, it creates the client and set on first use; the URL comes from
     * preferences with brokerUrl as fallback, and the client id is generated once.
     */
    private static class MqttClientHolder {
        private static final MqttAndroidClient client = new MqttAndroidClient(context,
                Monte.configuration.sharedPreferences.getString(Prisatia.PREF.MQTT_URL, brokerUrl), MqttClient.generateClientId());
        private final static HashSet<String> set = new HashSet<>();
    }


    public interface MqttListener {
        void onSuccess();

        void onConnectFailure(String msg);

        void onReceiveMessage(String message);
    }
}
