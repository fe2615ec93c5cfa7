/*
 * Tests RNManagerModule's push handling through SharedPreferences files named per push SDK. It
 * covers initialization and alias registration, the Huawei and OPPO token events, the on/off
 * switch chosen by phone brand, OPPO's permission request, the customer ringtone, and the path
 * from the push service to JS events. onPhone rewrites Build.BRAND, the value
 * DeviceUtils.getPhoneBrand returns, so one test can act as several makers.
 */
package com.galriRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;

import com.galriRa.service.PushMessageService;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RNManagerTest extends AppTest {

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void onPhone(String brand) {
        // Build.BRAND is a static final field, so it is changed by reflection, and the change
        // lasts for the rest of the test.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    @Test
    public void initAndroidAppSdkSetsUpThePushSdksAndAliasesRegister() {
        RNManagerModule rn = module("RNManager");
        rn.initAndroidAppSdk();
        // initAndroidAppSdk runs before the aliases are registered. Afterwards Xiaomi holds a
        // regId and vivo is marked as initialized.
        assertNotNull(prefs("mipush").getString("regId", null));
        assertTrue(prefs("vivo_push").getBoolean("initialized", false));

        rn.registerXiaoMi("user-1");
        rn.registerVIVO("user-2");
        assertEquals("user-1", prefs("mipush").getString("alias", null));
        assertEquals("user-2", prefs("vivo_push").getString("alias", null));
    }

    @Test
    public void registerHuaweiAndOppoEmitTheirTokens() {
        RNManagerModule rn = module("RNManager");
        ArgumentCaptor<Object> token = ArgumentCaptor.forClass(Object.class);
        rn.registerHUAWEI();
        // Huawei's token arrives asynchronously, hence the timeout. The emitted token must equal
        // the one stored for this HMS app id.
        verify(emitter, timeout(5000)).emit(eq("PushToken"), token.capture());
        assertEquals(prefs("hms_push").getString("token:YOUR_HMS_APP_ID", null), token.getValue());

        rn.registerOPPO();
        // Before the OPPO push package is installed, registerOPPO emits nothing, so the PushToken
        // count stays at the one from Huawei.
        verify(emitter).emit(eq("PushToken"), any());
        install("com.heytap.mcs");
        rn.registerOPPO();
        // After com.heytap.mcs is installed, the stored registerId is emitted. This verify matches
        // exact arguments, so only that call counts.
        verify(emitter).emit("PushToken", prefs("heytap_push").getString("registerId", null));
    }

    @Test
    public void pushSwitchFollowsThePhoneBrand() {
        RNManagerModule rn = module("RNManager");
        rn.initAndroidAppSdk();
        String[][] brands = {{"Xiaomi", "mipush"}, {"OPPO", "heytap_push"}, {"vivo", "vivo_push"}, {"HUAWEI", "hms_push"}, {"HONOR", "hms_push"}};
        for (String[] brand : brands) {
            onPhone(brand[0]);
            rn.pushSwitch(false);
            // OPPO keeps the switch under "notification" and the others under "push", while HUAWEI
            // and HONOR share hms_push. The key is removed after each brand so the next check
            // starts from the default.
            String key = brand[1].equals("heytap_push") ? "notification" : "push";
            assertEquals(brand[0], false, prefs(brand[1]).getBoolean(key, true));
            rn.pushSwitch(true);
            assertEquals(brand[0], true, prefs(brand[1]).getBoolean(key, false));
            prefs(brand[1]).edit().remove(key).commit();
        }
        // An unknown brand changes no push setting; this is checked on the mipush file.
        onPhone("samsung");
        rn.pushSwitch(false);
        assertTrue(prefs("mipush").getBoolean("push", true));
    }

    @Test
    public void applyNotificationPermissionAsksOnlyOnOppo() {
        RNManagerModule rn = module("RNManager");
        rn.initAndroidAppSdk();
        onPhone("vivo");
        rn.applyNotificationPermission();
        // On vivo no request is recorded; only OPPO sets permissionRequested.
        assertTrue(!prefs("heytap_push").getBoolean("permissionRequested", false));
        onPhone("OPPO");
        rn.applyNotificationPermission();
        assertTrue(prefs("heytap_push").getBoolean("permissionRequested", false));
    }

    @Test
    public void playGlcCustomerPushVoicePlaysTheRingtone() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source is reported as 300 ms long with no preparation delay. One second of
        // idle time therefore plays it to the end, and the player is released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((RNManagerModule) module("RNManager")).playGlcCustomerPushVoice();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void pushDataAndTokensReachJs() {
        // The service's content extra is forwarded to JS as PushNotificationData. startCommand
        // runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PushMessageService.class, new Intent().putExtra("content", "{\"id\":7}")).create().startCommand(0, 1);
        verify(emitter).emit("PushNotificationData", "{\"id\":7}");
        // A null payload is never emitted.
        RNManagerModule.sendPushData(null);
        verify(emitter, never()).emit("PushNotificationData", null);
        RNManagerModule.pushToken("tok");
        verify(emitter).emit("PushToken", "tok");
    }
}
