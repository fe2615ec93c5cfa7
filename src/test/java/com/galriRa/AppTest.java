package com.galriRa;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The host's part (shared/NOTES.md): starts MainApplication and MainActivity from the app's deep
 * link and plays React Native's JS side: a ReactApplicationContext over a mock CatalystInstance
 * whose event emitter the tests verify, with the app's package creating the modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowArguments.class)
public abstract class AppTest {
    /**
     * readQuery stores "target=publishResult&code=0" from this link as intentQueryString.
     */
    static final String DEEP_LINK = "jrvetogj://alpha.app-host.example/app?target=publishResult&code=0";

    protected MainApplication app;
    protected MainActivity activity;
    protected ReactApplicationContext react;
    /**
     * A new mock for each test, since JUnit makes a new instance per test.
     */
    protected final RCTDeviceEventEmitter emitter = mock(RCTDeviceEventEmitter.class);
    protected final Map<String, NativeModule> modules = new HashMap<>();
    private HttpServer server;

    /** The bridge's maps and arrays are native; JS gets the same values as Java-only ones here. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        protected static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    @Before
    public void startApp() {
        SoLoader.setInTestMode();
        // Each test is a new process: RN's native bridge is not loaded yet (statics outlive a test here).
        ReflectionHelpers.setStaticField(ReactBridge.class, "sDidInit", false);
        // setup() runs create, start and resume, so onCreate has already read the link and
        // registered the receiver.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK))).setup().get();
        app = (MainApplication) activity.getApplication();
        react = new ReactApplicationContext(app);
        CatalystInstance catalyst = mock(CatalystInstance.class);
        // Deep stubs let the queue lookups made during initialization return mocks instead of
        // null.
        when(catalyst.getReactQueueConfiguration()).thenReturn(mock(ReactQueueConfiguration.class, RETURNS_DEEP_STUBS));
        when(catalyst.getJSModule(RCTDeviceEventEmitter.class)).thenReturn(emitter);
        react.initializeWithInstance(catalyst);
        // After this the context has a current activity, which it hands to the modules.
        react.onHostResume(activity);
        // Keyed by getName(), e.g. "RNManager" or "Alipay", which is what module(name) looks up.
        for (NativeModule module : new AppPackage().createNativeModules(react)) {
            modules.put(module.getName(), module);
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes at once and frees the port before the next test.
            server.stop(0);
        }
    }

    protected String serve(String path, byte[] body) throws IOException {
        return serve(path, body, body.length);
    }

    /**
     * Serves body at path from a server on 127.0.0.1; other paths answer 404. With sent below
     * body.length the connection drops after sent bytes, as a download cut off partway.
     */
    protected String serve(String path, byte[] body, int sent) throws IOException {
        if (server == null) {
            // Port 0 takes any free port; the URL returned below is built from the port actually
            // bound.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            // A length of 0 means a chunked reply, so a cut-off body shows up as a broken stream
            // and not as a length mismatch.
            exchange.sendResponseHeaders(200, sent < body.length ? 0 : body.length);
            exchange.getResponseBody().write(body, 0, sent);
            exchange.getResponseBody().flush();
            if (sent < body.length) {
                // Throwing instead of calling close() drops the exchange, so the client sees the
                // body end early.
                throw new IOException("connection lost");
            }
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * This is the smallest package the tests need: a zip holding only manifest.json with id
     * __UNI__A. Tests store it under other ids as well.
     */
    static byte[] wgt() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"id\":\"__UNI__A\"}".getBytes());
        }
        return bytes.toByteArray();
    }

    protected File wgtFile(String id) {
        // Gives "<external files>/UniApp/<id>.wgt".
        return new File(app.getExternalFilesDir("UniApp"), id + ".wgt");
    }

    /** As JS does: starts the uni-MP SDK, then a mini program's .wgt lies where RNUniMPManager looks. */
    protected void putWgt(String id) throws IOException {
        ((RNManagerModule) module("RNManager")).initUniAppSdk();
        idle();
        try (FileOutputStream out = new FileOutputStream(wgtFile(id))) {
            out.write(wgt());
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T module(String name) {
        return (T) modules.get(name);
    }

    /** Runs the main looper until done holds; background threads post their answers to it. */
    protected static void await(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Fails after 10 s. Thread.yield lets background threads run between passes over the main
        // looper.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            looper.idle();
            Thread.yield();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a partner app on the device. */
    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Package-manager lookups for this name succeed from here on.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected Intent nextStarted() {
        // Pops one intent per call: each call returns the next intent not yet read, or null when
        // none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
