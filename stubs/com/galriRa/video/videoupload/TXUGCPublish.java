// Stand-in for Tencent Cloud VOD's upload (the cloud can't be reached here). publishVideo stores
// the file under the app's files as the cloud would, on a background thread, and answers the
// listener on the main thread: videoId is the SHA-1 of the file, videoURL where it was stored.
package com.galriRa.video.videoupload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class TXUGCPublish {
    private final Context context;
    private final String customKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
        this.context = context.getApplicationContext();
        this.customKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.ITXVideoPublishListener target = listener;
        new Thread(() -> {
            TXUGCPublishTypeDef.TXPublishResult result = upload(param, target);
            new Handler(Looper.getMainLooper()).post(() -> target.onPublishComplete(result));
        }).start();
        return 0;
    }

    private TXUGCPublishTypeDef.TXPublishResult upload(TXUGCPublishTypeDef.TXPublishParam param,
                                                      TXUGCPublishTypeDef.ITXVideoPublishListener target) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File source = param.videoPath == null ? null : new File(param.videoPath);
        if (TextUtils.isEmpty(param.signature)) {
            result.retCode = 1013;
            result.descMsg = "signature is empty";
            return result;
        }
        if (source == null || !source.isFile()) {
            result.retCode = 1002;
            result.descMsg = "video file not found: " + param.videoPath;
            return result;
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            File vod = new File(context.getFilesDir(), "vod");
            vod.mkdirs();
            File staging = File.createTempFile(customKey, ".part", vod);
            long total = source.length();
            long done = 0;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(staging)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    sha1.update(buf, 0, n);
                    out.write(buf, 0, n);
                    done += n;
                    target.onPublishProgress(done, total);
                }
            }
            StringBuilder id = new StringBuilder();
            for (byte b : sha1.digest()) {
                id.append(String.format("%02x", b));
            }
            String name = TextUtils.isEmpty(param.fileName) ? source.getName() : param.fileName;
            File stored = new File(vod, id + "/" + name);
            stored.getParentFile().mkdirs();
            if (!staging.renameTo(stored)) {
                throw new IOException("cannot store " + stored);
            }
            result.retCode = 0;
            result.descMsg = "publish success";
            // Here videoId is the file's SHA-1 in hex and videoURL is a local file URI; Tencent
            // Cloud VOD assigns its own file id and returns a playback URL.
            result.videoId = id.toString();
            result.videoURL = Uri.fromFile(stored).toString();
        } catch (Exception e) {
            result.retCode = 1001;
            result.descMsg = e.toString();
        }
        return result;
    }
}
