/*
 * Tests RNUniMPManagerModule against the uni-MP SDK's DCUniMPSDK. It covers finding, releasing and
 * removing a mini program's .wgt, opening with token, path and props, reopening and restarting,
 * token hand-off and broadcasts, and downloading a .wgt over HTTP. Callback answers are collected
 * in order in answers. Each test starts with the SDK set up, the __UNI__A package in place and the
 * open mini-program cache empty.
 */
package com.galriRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RNUniMPManagerTest extends AppTest {
    private static final String ID = "__UNI__A";
    private RNUniMPManagerModule uni;
    private final List<Object> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(args[0]);

    @Before
    public void startUniSdk() throws IOException {
        uni = module("RNUniMPManager");
        putWgt(ID);
        // The cache is a static field on MainActivity and outlives a test, so it is cleared to
        // keep earlier mini programs out.
        MainActivity.mUniMPCaches.clear();
    }

    private DCUniMPSDK.UniMP cached() {
        return (DCUniMPSDK.UniMP) MainActivity.mUniMPCaches.get(ID);
    }

    @Test
    public void resourcesAreFoundReleasedAndRemoved() {
        uni.isExistUniMP(ID, null, callback);
        uni.isExistUniMP("__UNI__B", null, callback);
        uni.checkUniMPResource(ID, callback);
        uni.checkUniMPResource("__UNI__B", callback);
        uni.removeFileOfURL(ID, callback);
        // The answers follow the five calls in order: lookups and resource checks are true only
        // for the package that exists, and removal answers true. The SDK still knows the mini
        // program after the .wgt is deleted, because checkUniMPResource had released it.
        assertEquals(List.of(true, false, true, false, true), answers);
        assertFalse(wgtFile(ID).exists());
        assertTrue(DCUniMPSDK.getInstance().isExistsApp(ID));
    }

    @Test
    public void openUniMPPassesTokenPathAndPropsThenShowsOrReopens() {
        // Opening needs the resource released first, which checkUniMPResource does.
        uni.checkUniMPResource(ID, callback);
        uni.openUniMP(ID, JavaOnlyMap.of("token", "t1", "path", "pages/a", "extraPros", "{\"x\":1}"));
        idle();
        DCUniMPSDK.UniMP first = cached();
        assertEquals("t1", first.configuration.extraData.get("token"));
        assertEquals("pages/a", first.getCurrentPageUrl());
        assertEquals("{\"x\":1}", RNUniMPManagerModule.extraPros);

        // shown is reset so that the reopen with the same path must show the same cached instance
        // again rather than start a new one.
        first.shown = false;
        uni.openUniAppAgain(ID);
        uni.openUniMP(ID, JavaOnlyMap.of("path", "pages/a"));
        idle();
        assertSame(first, cached());
        assertTrue(first.shown);

        // A different path stops the running instance and starts a new one at pages/b.
        uni.openUniMP(ID, JavaOnlyMap.of("path", "pages/b"));
        idle();
        assertFalse(first.isRuning());
        assertEquals("pages/b", cached().getCurrentPageUrl());

        HashMap<String, String> params = new HashMap<>();
        params.put("path", "pages/c");
        // miniAppOpenUniMP takes a plain HashMap and opens the given path as openUniMP does.
        uni.miniAppOpenUniMP(ID, params);
        idle();
        assertEquals("pages/c", cached().getCurrentPageUrl());
    }

    @Test
    public void tokensGoToTheMiniProgramAndCloseAndStatusAreBroadcast() {
        uni.getToken("t0");
        assertEquals("t0", RNUniMPManagerModule.token);
        uni.checkUniMPResource(ID, callback);
        uni.postToken(ID, "t2");
        // postToken sends an APPTOKEN event whose data object holds the token.
        Object[] event = cached().events.get(0);
        assertEquals("APPTOKEN", event[0]);
        assertEquals("t2", ((JSONObject) event[1]).getJSONObject("data").getString("token"));

        uni.closeUniMP(ID);
        uni.tokenChangeStatus();
        // Broadcasts are recorded in order: loginToToken with the posted token, then closeGjUniMP
        // with the uniID, then gjTokenChangeStatus.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("loginToToken", sent.get(0).getStringExtra("type"));
        assertEquals("t2", sent.get(0).getStringExtra("token"));
        assertEquals("closeGjUniMP", sent.get(1).getStringExtra("type"));
        assertEquals(ID, sent.get(1).getStringExtra("uniID"));
        assertEquals("gjTokenChangeStatus", sent.get(2).getStringExtra("type"));
    }

    @Test
    public void downLoadAndOpenUniMPWritesTheWgt() throws IOException {
        String url = serve("/a.wgt", wgt());
        // The first URL is served, while the second has no context and answers 404, so the
        // callbacks give true and then false. The written .wgt has the same size as the local one.
        uni.downLoadAndOpenUniMP("__UNI__D", JavaOnlyMap.of("url", url), callback);
        await(() -> answers.size() == 1);
        uni.downLoadAndOpenUniMP("__UNI__E", JavaOnlyMap.of("url", url.replace("/a.wgt", "/b.wgt")), callback);
        await(() -> answers.size() == 2);
        assertEquals(List.of(true, false), answers);
        assertEquals(wgtFile(ID).length(), wgtFile("__UNI__D").length());

        // This server sends 100 bytes and drops the connection. The download answers false and
        // leaves no usable package, so isExistUniMP is also false.
        uni.downLoadAndOpenUniMP("__UNI__F", JavaOnlyMap.of("url", serve("/cut.wgt", wgt(), 100)), callback);
        await(() -> answers.size() == 3);
        uni.isExistUniMP("__UNI__F", null, callback);
        assertEquals(List.of(true, false, false, false), answers);
    }
}
