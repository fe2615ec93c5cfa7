/*
 * Drives UniMPModule as a running mini program would, while the React Native side is played
 * through the RNUniMPManager module and checked on the emitter. Before each test, mini program
 * __UNI__A is prepared and opened, so the plug-in has a cached running instance. Plug-in answers
 * collect in the shared answers list in arrival order and are read after idle() or await. WeChat
 * calls are caught by swapping the plug-in's static API for a spy, and image saving goes to the
 * Album provider.
 */
package com.galriRa.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galriRa.AppTest;
import com.galriRa.MainActivity;
import com.galriRa.RNUniMPManagerModule;
import com.galriRa.jrvesdk.JrveSdkApi;
import com.galriRa.jrvesdk.JrveSdkApi.JRSDKActionTarget;
import com.galriRa.jrvesdk.JrveSdkApi.JRSDKPlatformName;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Plays the mini program that calls the plug-in; the app answers over its broadcasts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UniMPModuleTest extends AppTest {
    private static final String ID = "__UNI__A";
    private final UniMPModule plugin = new UniMPModule();
    /**
     * Tests read answers by index, so the order of the plug-in calls decides which entry belongs
     * to which call.
     */
    private final List<Object> answers = new ArrayList<>();
    private final UniJSCallback callback = answers::add;
    private RNUniMPManagerModule rn;

    @Before
    public void openMiniProgram() throws IOException {
        // The plug-in is built directly, not by the uni-app engine, so its SDK instance is set
        // here by hand.
        plugin.mWXSDKInstance = new UniSDKInstance(app);
        rn = module("RNUniMPManager");
        putWgt(ID);
        // The cache is static on MainActivity; without clearing it, a mini program opened by an
        // earlier test would remain.
        MainActivity.mUniMPCaches.clear();
        rn.checkUniMPResource(ID, args -> { });
        rn.openUniMP(ID, JavaOnlyMap.of("extraPros", "{\"x\":1}"));
        idle();
    }

    @Test
    public void methodListEnvironmentTokenAndExtraPropsAnswer() {
        rn.getToken("t-1");
        plugin.getUniAppMethodList(callback);
        plugin.getAppEnvironment(callback);
        plugin.UniAppgetToken(ID, callback);
        plugin.getRNExtroProps(callback);
        idle();
        // Indexes follow the call order above: 0 is the method list, which must hold 10 entries; 1
        // is the environment "0"; 2 is the token t-1 wrapped as data.token; 3 is the extra props
        // wrapped the same way.
        assertEquals(10, ((List<?>) answers.get(0)).size());
        assertEquals("0", answers.get(1));
        assertEquals(Map.of("data", Map.of("token", "t-1")), answers.get(2));
        assertEquals(Map.of("data", Map.of("extraPros", "{\"x\":1}")), answers.get(3));
    }

    @Test
    public void loginAppAsksRnAndGetsTheTokenRnPosts() {
        plugin.loginApp(ID, callback);
        idle();
        // loginApp only asks RN to sign in, with event toLoginGj carrying the id; the callback
        // fires once RN posts a token for that id, giving exactly one answer.
        verify(emitter).emit("toLoginGj", ID);
        rn.postToken(ID, "t-2");
        idle();
        assertEquals(List.of(Map.of("data", Map.of("token", "t-2"))), answers);
    }

    @Test
    public void tokenStatusReachesAndCloseUniAppClosesTheCachedMiniProgram() {
        DCUniMPSDK.UniMP uniMP = (DCUniMPSDK.UniMP) MainActivity.mUniMPCaches.get(ID);
        rn.tokenChangeStatus();
        idle();
        // Each events entry is an array whose first element is the event name.
        assertEquals("gjTokenChangeStatus", uniMP.events.get(0)[0]);
        plugin.closeUniApp(ID, "back");
        idle();
        assertFalse(uniMP.isRuning());
        assertFalse(MainActivity.mUniMPCaches.containsKey(ID));
    }

    @Test
    public void pageAndUpdateParamsReachRn() {
        plugin.gotoRNPageUniApp(ID, "{\"page\":\"home\"}");
        plugin.undataAppWithParam("{\"n\":1}");
        idle();
        verify(emitter).emit("gotoRNPage", "{\"page\":\"home\"}");
        verify(emitter).emit("UNDATEGJAPP", "{\"n\":1}");
    }

    @Test
    public void wechatPayAndShareGoToTheSdkWithTheThumbnailCut() throws IOException {
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // A Mockito spy keeps the real API's behaviour but records each sendReq, so the three
        // requests can be captured below.
        IWXAPI wx = spy((IWXAPI) ReflectionHelpers.getStaticField(UniMPModule.class, "wxApi"));
        ReflectionHelpers.setStaticField(UniMPModule.class, "wxApi", wx);
        plugin.UniAppLaunchWechatPay(ID, JSONObject.parseObject("{\"prepayId\":\"wx1\",\"package\":\"Sign=WXPay\"}"), callback);
        plugin.UniAppShareWxMiniProgram(ID, JSONObject.parseObject("{\"userName\":\"gh_1\",\"path\":\"pages/a\"}"), callback);
        // The cover is a large noise PNG, so the plug-in must shrink it to pass the thumbnail
        // bound at the end.
        plugin.UniAppShareWxMiniProgram(ID, new JSONObject(Map.of("hdImageUrl", serve("/cover.png", noise()))), callback);
        // Each call answers false, yet all three requests still reach sendReq.
        await(() -> answers.size() == 3);
        assertEquals(List.of(false, false, false), answers);

        ArgumentCaptor<BaseReq> sent = ArgumentCaptor.forClass(BaseReq.class);
        verify(wx, times(3)).sendReq(sent.capture());
        PayReq pay = (PayReq) sent.getAllValues().get(0);
        assertEquals("wx1", pay.prepayId);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertEquals("YOUR_WX_APP_ID", pay.appId);
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent.getAllValues().get(1);
        assertEquals("gh_1", ((WXMiniProgramObject) share.message.mediaObject).userName);
        assertNull(share.message.thumbData);
        byte[] thumb = ((SendMessageToWX.Req) sent.getAllValues().get(2)).message.thumbData;
        // thumb.length / 1024 is integer division: 131,071 bytes gives 127 and passes, 132,095
        // gives 128 and passes, and 132,096 gives 129 and fails, so the bound is just under 129
        // KiB.
        assertTrue(thumb.length > 0 && thumb.length / 1024 <= 128);
    }

    private static byte[] noise() {
        // Seed 1 makes the image the same on every run, and OR with 0xff000000 makes every pixel
        // opaque. Noise hardly compresses, so the PNG stays far above 128 KiB.
        int[] pixels = new int[600 * 600];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt() | 0xff000000;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void arouseJrveOpensTheEditingAppWhenInstalled() throws Exception {
        // This first call comes before the editing app is installed and answers false; after
        // install the same call answers true and starts an activity.
        plugin.UniAppArouseJrve(ID, "{\"id\":1}", callback);
        install("com.jrzfveapp");
        plugin.UniAppArouseJrve(ID, "{\"id\":1}", callback);
        idle();
        assertEquals(List.of(false, true), answers);
        // The params JSON {"id":1} is percent-encoded as %7B%22id%22%3A1%7D: { is %7B, " is %22, :
        // is %3A and } is %7D.
        assertEquals(Uri.parse("jrzfve://beta.app-host.example/outlink?platform=jrgjApp&target=publish&params=%7B%22id%22%3A1%7D"), nextStarted().getData());
        // For the auth target with null params, getSchemeUrl gives an empty string when the first
        // platform is UNDEFINEDNAME, and also when it is JRXFAPP.
        assertEquals("", JrveSdkApi.getSchemeUrl(JRSDKPlatformName.UNDEFINEDNAME, JRSDKPlatformName.JRGJAPP, JRSDKActionTarget.TARGET_AUTH, null));
        assertEquals("", JrveSdkApi.getSchemeUrl(JRSDKPlatformName.JRXFAPP, JRSDKPlatformName.JRGJAPP, JRSDKActionTarget.TARGET_AUTH, null));
    }

    /** The device's photo album (MediaStore), which Robolectric lacks. */
    public static class Album extends ContentProvider {
        /**
         * A photo's row id is its index in this list, so ids start at 0 and mean something only to
         * this provider instance.
         */
        private final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file is named by the _display_name value, which must be present; the returned
            // URI ends in the new index, for example 0 on the first insert.
            photos.add(new File(getContext().getFilesDir(), values.getAsString("_display_name")));
            return ContentUris.withAppendedId(uri, photos.size() - 1);
        }

        private File photo(Uri uri) {
            return photos.get((int) ContentUris.parseId(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(photo(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{photo(uri).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    public void saveImageStoresTheDownloadInTheAlbum() throws IOException {
        ProviderInfo album = new ProviderInfo();
        // media is the authority that MediaStore URIs use, so the plug-in's album writes land in
        // Album.
        album.authority = "media";
        Robolectric.buildContentProvider(Album.class).create(album);
        String url = serve("/photo.png", noise());
        plugin.saveImage(url, callback);
        // Swapping photo for none asks for a path that was never served, so that save answers "0"
        // while the first one answers "1".
        plugin.saveImage(url.replace("photo", "none"), callback);
        assertEquals(List.of("1", "0"), answers);
    }
}
