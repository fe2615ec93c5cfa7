/*
 * Tests the partner SDK modules that the app package builds: Alipay pay and auth, Douyin and
 * Kuaishou login, Douyin video publishing, opening the Jrve editing app, and Tencent cloud
 * uploads. Each test calls a module as JS would, with a mocked Promise, and then plays the
 * partner's side. It installs the partner's package, reads the intent the module started, and
 * feeds an answer back through the entry activity or the SDK's response handler. resolved waits
 * for and unwraps the map a promise received, and bridgeType asks React Native how a method is
 * exposed to JS.
 */
package com.galriRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.JSInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.galriRa.alipay.AlipayModule;
import com.galriRa.douyinapi.DouYinEntryActivity;
import com.galriRa.douyinapi.DySdkModule;
import com.galriRa.jrvesdk.JrveSdkModule;
import com.galriRa.kuaishou.KsSdkModule;
import com.galriRa.tencent.TXCloudSDKModule;
import com.kwai.auth.KwaiAuthAPI;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PartnerSdkTest extends AppTest {

    /**
     * Waits up to 30 seconds because some answers arrive from other threads. verify fails if
     * resolve was never called in that time, for example when the promise was rejected instead,
     * and the cast requires the value to be a map.
     */
    private JavaOnlyMap resolved(Promise promise) {
        ArgumentCaptor<Object> result = ArgumentCaptor.forClass(Object.class);
        verify(promise, timeout(30000)).resolve(result.capture());
        return (JavaOnlyMap) result.getValue();
    }

    /** How RN's bridge offers a module's method to JS: only a "sync" method hands JS its return value. */
    private static String bridgeType(NativeModule module, String method) throws ClassNotFoundException {
        // JavaModuleWrapper is built by reflection with a null JSInstance, which is enough to list
        // method descriptors. The method returns null when the module has no method of that name.
        Object wrapper = ReflectionHelpers.callConstructor(Class.forName("com.facebook.react.bridge.JavaModuleWrapper"),
                ClassParameter.from(JSInstance.class, null), ClassParameter.from(ModuleHolder.class, new ModuleHolder(module)));
        for (Object descriptor : (List<?>) ReflectionHelpers.callInstanceMethod(wrapper, "getMethodDescriptors")) {
            if (method.equals(ReflectionHelpers.getField(descriptor, "name"))) {
                return ReflectionHelpers.getField(descriptor, "type");
            }
        }
        return null;
    }

    @Test
    public void alipayPayAndAuthResolveTheSdkResult() {
        AlipayModule alipay = module("Alipay");
        Promise pay = mock(Promise.class);
        alipay.pay("app_id=2021000000000000&method=alipay.trade.app.pay", pay);
        // Without the Alipay app the SDK still resolves with a result status. The check only asks
        // for a four-digit code from 4000 to 8999, not which outcome it is.
        assertTrue(resolved(pay).getString("resultStatus").matches("[4-8]\\d{3}"));
        Promise auth = mock(Promise.class);
        alipay.auth("apiname=com.alipay.account.auth&app_id=2021000000000000", auth);
        assertTrue(resolved(auth).getString("resultStatus").matches("[4-8]\\d{3}"));
    }

    @Test
    public void douyinAuthAndPublishGoToDouyinAndItsAnswerResolves() throws ClassNotFoundException {
        ((RNManagerModule) module("RNManager")).initAndroidAppSdk();
        DySdkModule dy = module("DySdk");
        Promise promise = mock(Promise.class);
        // Before Douyin is installed, auth answers at once with errCode "-1" and starts no
        // activity.
        assertFalse(dy.isAppInstalled());
        // isAppInstalled must be a "sync" bridge method, because JS reads its boolean return value
        // directly.
        assertEquals("sync", bridgeType(dy, "isAppInstalled"));
        dy.auth(promise);
        assertEquals("-1", resolved(promise).getString("errCode"));

        install("com.ss.android.ugc.aweme");
        assertTrue(dy.isAppInstalled());
        promise = mock(Promise.class);
        dy.auth(promise);
        Intent request = nextStarted();
        assertEquals("com.ss.android.ugc.aweme", request.getPackage());
        // The request names this app's entry activity in callerLocalEntry. The test starts that
        // class with a type-2 answer carrying the auth code, as Douyin would.
        assertTrue(request.getStringExtra("scope").startsWith("user_info,"));
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().setClassName(app, request.getStringExtra("callerLocalEntry"))
                .putExtra("type", 2).putExtra("errorCode", 0).putExtra("authCode", "code-1")).create();
        assertEquals("code-1", resolved(promise).getString("code"));

        promise = mock(Promise.class);
        dy.publishVideo(JavaOnlyMap.of("filePath", "/sdcard/v.mp4", "title", "house", "shareId", "s-9"), promise);
        idle();
        request = nextStarted();
        assertEquals("/sdcard/v.mp4", request.getStringArrayListExtra("videoPaths").get(0));
        assertEquals("house", request.getStringExtra("title"));
        assertEquals("s-9", request.getStringExtra("state"));
        // The share answer comes as type 4. A nonzero errorCode such as 20007 still resolves, with
        // the code given as a string in errCode.
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtra("type", 4).putExtra("errorCode", 20007)).create();
        assertEquals("20007", resolved(promise).getString("errCode"));

        // The app's process was restarted while the user was in Douyin: no promise waits for the answer.
        ReflectionHelpers.setStaticField(DySdkModule.class, "authPromise", null);
        ReflectionHelpers.setStaticField(DySdkModule.class, "sharePromise", null);
        for (int type : new int[]{2, 4}) {
            assertTrue(Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtra("type", type)).create().get().isFinishing());
        }
    }

    @Test
    public void jrvePublishOpensTheEditingAppOnlyWhenInstalled() {
        JrveSdkModule jrve = module("JrveSdk");
        Promise promise = mock(Promise.class);
        jrve.auth(promise);
        // Jrve auth needs no partner app and resolves synchronously, so verify runs without a
        // timeout.
        verify(promise).resolve(JavaOnlyArray.of("a"));

        jrve.publish("%7B%22id%22%3A1%7D", promise);
        idle();
        // With the editing app absent, publish rejects with code "-1". isAppInstalled is static,
        // so it is checked without the module instance.
        verify(promise).reject(eq("-1"), anyString());
        install("com.jrzfveapp");
        assertTrue(JrveSdkModule.isAppInstalled());
        jrve.publish("%7B%22id%22%3A1%7D", promise);
        idle();
        // The params string goes into the link's query exactly as given, already percent-encoded
        // and not encoded again.
        assertEquals(Uri.parse("jrzfve://beta.app-host.example/outlink?platform=jrgjApp&target=publish&params=%7B%22id%22%3A1%7D"), nextStarted().getData());
    }

    @Test
    public void kuaishouAuthResolvesEachAnswer() throws ClassNotFoundException {
        ((RNManagerModule) module("RNManager")).initAndroidAppSdk();
        KsSdkModule ks = module("KsSdk");
        Promise promise = mock(Promise.class);
        assertFalse(ks.isAppInstalled());
        assertEquals("sync", bridgeType(ks, "isAppInstalled"));
        ks.auth(promise);
        assertEquals("-1", resolved(promise).getString("errorCode"));

        install("com.kuaishou.nebula");
        assertTrue(ks.isAppInstalled());
        // Three Kuaishou answers are tried: success with a code, an error with a message, and a
        // cancel. Each resolves with errorCode as a string and an empty code when none was given,
        // and the cancel maps to "-2".
        Intent[] answers = {
                new Intent().putExtra("errorCode", 0).putExtra("code", "ks-code").putExtra("state", "1234"),
                new Intent().putExtra("errorCode", 1001).putExtra("errorMsg", "denied").putExtra("state", "1234"),
                new Intent().putExtra("cancel", true)};
        String[][] expected = {{"0", "ks-code"}, {"1001", ""}, {"-2", ""}};
        for (int i = 0; i < answers.length; i++) {
            promise = mock(Promise.class);
            ks.auth(promise);
            assertEquals("com.kuaishou.nebula", nextStarted().getPackage());
            // handleResponse receives the answer intent directly, as the Kuaishou app's return
            // would deliver it.
            KwaiAuthAPI.getInstance().handleResponse(answers[i]);
            JavaOnlyMap data = resolved(promise);
            assertEquals(expected[i][0], data.getString("errorCode"));
            assertEquals(expected[i][1], data.getString("code"));
        }
    }

    @Test
    public void uploadResolvesEachVideoWithItsOwnPromise() throws IOException {
        TXCloudSDKModule tx = module("TXCloudSDKManager");
        List<File> videos = new ArrayList<>();
        List<Promise> promises = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File video = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(name.getBytes());
            }
            // The second upload starts while the first is still running.
            Promise promise = mock(Promise.class);
            tx.upload("signature", video.getPath(), name, promise);
            videos.add(video);
            promises.add(promise);
        }
        // Waits until both promises have received some call before checking them, so a slow upload
        // cannot leave a check early. resolved still verifies that each call was a resolve.
        await(() -> promises.stream().noneMatch(promise -> mockingDetails(promise).getInvocations().isEmpty()));
        for (int i = 0; i < videos.size(); i++) {
            JavaOnlyMap map = resolved(promises.get(i));
            assertEquals("0", map.getString("code"));
            assertEquals(videos.get(i).getPath(), map.getString("filePath"));
            // Each result must name its own file, so answers cannot be swapped between the two
            // concurrent uploads. The video URL ends with the videoId, then a slash and the file
            // name.
            assertTrue(map.getString("videoURL").endsWith(map.getString("videoId") + "/" + videos.get(i).getName()));
        }
    }
}
