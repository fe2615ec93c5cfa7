/*
 * Checks start-up: the launching deep link's query is kept, exactly the named native modules and
 * the uni-app plug-in are registered, and RNManager delivers a query to JS once, with a later deep
 * link from onNewIntent delivering its own.
 */
package com.galriRa;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.verify;

import android.content.Intent;
import android.net.Uri;

import com.galriRa.uni.UniMPModule;

import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.Test;

import java.util.Set;

public class StartTest extends AppTest {

    @Test
    public void deepLinkQueryReachesJsOnceAndModulesAreRegistered() {
        assertEquals("target=publishResult&code=0", activity.intentQueryString);
        assertEquals(Set.of("RNManager", "RNUniMPManager", "Alipay", "DySdk", "JrveSdk", "KsSdk", "TXCloudSDKManager"), modules.keySet());
        assertEquals(UniMPModule.class, UniSDKEngine.modules.get("UniMPModule"));

        RNManagerModule rn = module("RNManager");
        rn.emitGotoRNPageWithUrlQuery();
        // Called twice, but verify below uses Mockito's default times(1), so the test requires the
        // second call to emit nothing for the same query.
        rn.emitGotoRNPageWithUrlQuery();
        verify(emitter).emit("gotoRNPage", "target=publishResult&code=0");

        // The new deep link's query differs in argument, so its emit is counted apart from the
        // first one.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jrvetogj://alpha.app-host.example/app?target=authResult")));
        rn.emitGotoRNPageWithUrlQuery();
        verify(emitter).emit("gotoRNPage", "target=authResult");
    }
}
