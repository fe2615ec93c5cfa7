// Stand-in for DCloud's uni-MP SDK runtime (not served): only what the app calls. A released mini
// program is the unzipped .wgt in this app's files; an opened one is kept as plain state.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DCUniMPSDK {

    /** Answer to releaseWgtToRunPathFromePath: code 1 on success. */
    public interface ICallBack {
        Object onCallBack(int code, Object pArgs);
    }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private Context context;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config) {
        // The config is ignored here, unlike DCloud's SDK, which applies the capsule, menu and
        // background options.
        this.context = context.getApplicationContext();
    }

    private File runPath(String appid) {
        return new File(context.getFilesDir(), "apps/" + appid + "/www");
    }

    /** Unzips the .wgt at wgtPath into the run folder of appid. */
    public void releaseWgtToRunPathFromePath(String appid, String wgtPath, ICallBack callBack) {
        if (context == null) {
            callBack.onCallBack(-1, "SDK not initialized");
            return;
        }
        File dir = runPath(appid);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgtPath))) {
            int entries = 0;
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; entries++) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os);
                }
            }
            if (entries == 0) {
                throw new IOException("not a wgt: " + wgtPath);
            }
            callBack.onCallBack(1, dir.getPath());
        } catch (IOException e) {
            callBack.onCallBack(-1, e.getMessage());
        }
    }

    public boolean isExistsApp(String appid) {
        return context != null && runPath(appid).isDirectory();
    }

    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        if (!isExistsApp(appid)) {
            throw new Exception("mini program " + appid + " is not released");
        }
        // Nothing is launched here; DCloud's SDK starts the mini program's screen, while this only
        // returns a record of it.
        return new UniMP(configuration);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }

    /** A running mini program: its open configuration, state and the events the app sent it. */
    public static class UniMP implements IUniMP {
        public final UniMPOpenConfiguration configuration;
        public final List<Object[]> events = new ArrayList<>();
        public boolean running = true;
        public boolean shown = true;

        UniMP(UniMPOpenConfiguration configuration) {
            this.configuration = configuration;
        }

        @Override
        public boolean isRuning() {
            return running;
        }

        @Override
        public void showUniMP() {
            shown = true;
        }

        @Override
        public void closeUniMP() {
            running = false;
            shown = false;
        }

        @Override
        public String getCurrentPageUrl() {
            return configuration.redirectPath;
        }

        @Override
        public void sendUniMPEvent(String event, Object data) {
            // Events are only recorded in this stub, not delivered to a mini program as DCloud's
            // SDK does.
            events.add(new Object[]{event, data});
        }
    }
}
