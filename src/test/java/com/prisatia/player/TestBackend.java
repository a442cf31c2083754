package com.prisatia.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.media.util.APIProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Permission;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * The backend stand-in (stubs/backend/server.py) and an MQTT broker, started once for the test JVM,
 * and the app's address settings pointed at them.
 */
public class TestBackend {
    private static Process process, broker;
    public static String base, brokerUrl;

    public static synchronized String start() throws Exception {
        if (process == null) {
            File cert = new File("target/stand-in-tls/cert.pem"), key = new File("target/stand-in-tls/key.pem");
            if (!cert.exists()) {
                cert.getParentFile().mkdirs();
                new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=127.0.0.1", "-addext", "subjectAltName=IP:127.0.0.1", "-keyout", key.getPath(),
                        "-out", cert.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            }
            // the JVM trusts the stand-in's certificate, as a device trusts the servers' ones
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            try (InputStream in = new FileInputStream(cert)) {
                trust.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            File store = new File(cert.getParentFile(), "trust.p12");
            try (OutputStream out = new FileOutputStream(store)) {
                trust.store(out, "stand-in".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            process = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0", "--cert", cert.getPath(),
                    "--key", key.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            base = "https://" + line.substring(line.lastIndexOf(' ') + 1) + "/";
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        }
        return base;
    }

    /** Debian's mosquitto on a free port of this machine, started once for the test JVM. */
    public static synchronized String broker() throws Exception {
        if (broker == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Process started = broker;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            brokerUrl = "tcp://127.0.0.1:" + port;
            Thread.sleep(300);
        }
        return brokerUrl;
    }

    /**
     * Points the CDN and log settings at the stand-in, its data as in its files, with no error
     * counted yet and an empty store.
     */
    public static void pointAtStandIn() throws Exception {
        post("admin/reset", "{}");
        Monte.getSharedPreferences().edit()
                .putString(Prisatia.PREF.CDN_URL, base)
                .putString(Prisatia.PREF.LOG_URL, base)
                .putString(Prisatia.PREF.MQTT_URL, broker()).commit();
        Monte.serviceConfiguration = null;
        // three errors in a row make APIProvider leave the host: each test starts from none
        Field errCount = APIProvider.class.getDeclaredField("errCount");
        errCount.setAccessible(true);
        errCount.setInt(null, 0);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    /** As pointAtStandIn, then lets APIProvider discover the API host. */
    public static void connect(Context context) throws Exception {
        pointAtStandIn();
        Recorder<Object> viewer = new Recorder<>();
        new APIProvider(context, (Viewer) viewer).callAPI();
        await(() -> viewer.called);
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds (10 s unless told). */
    /**
     * The crash handler ends the process with System.exit: until unblocked (setSecurityManager
     * null), each exit is noted in the list and thrown as a SecurityException "exit STATUS".
     */
    public static List<Integer> blockExit() {
        List<Integer> exits = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        return exits;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10);
    }

    public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The log calls the stand-in recorded under a path, e.g. "a/v1/logsong". */
    public static List<JsonObject> logs(String path) {
        List<JsonObject> found = new ArrayList<>();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "logs").openConnection();
            JsonObject[] all = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject[].class);
            for (JsonObject o : all) {
                if (o.get("path").getAsString().equals("/" + path)) found.add(o.getAsJsonObject("body"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** Posts a JSON body to the stand-in (its admin hook). */
    public static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    /** A viewer that keeps what it is given. */
    public static class Recorder<T> implements Viewer<T> {
        public final List<T> data = new ArrayList<>();
        public Throwable error;
        public volatile boolean called;

        @Override
        public void applyData(T t) {
            data.add(t);
            called = true;
        }

        @Override
        public void onException(Throwable exception) {
            error = exception;
            called = true;
        }
    }
}
