// Stand-in for Tencent Cloud VOD's upload (not served): its parameter, result and listener types.
package com.galriRa.video.videoupload;

import com.galriRa.video.videoupload.impl.UploadResumeDefaultController;

public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String fileName;
        /**
         * This stub's upload never reads this field; the real SDK uses it to resume interrupted
         * uploads.
         */
        public UploadResumeDefaultController uploadResumeController;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
