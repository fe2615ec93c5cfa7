// Stand-in for Tencent Cloud VOD's upload (not served): resumes an interrupted upload; the local
// stand-in upload is never interrupted, so it only keeps the context.
package com.galriRa.video.videoupload.impl;

import android.content.Context;

public class UploadResumeDefaultController {
    final Context context;

    public UploadResumeDefaultController(Context context) {
        this.context = context;
    }
}
