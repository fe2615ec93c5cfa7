/*
 * Activity the Douyin SDK opens to deliver its answers back to this app. onCreate hands the
 * launching intent to the SDK's handleIntent, which calls back onReq, onResp or onErrorIntent.
 * onResp routes authorization answers (type 2) and share/publish answers (type 4) to DySdkModule's
 * static setters, which resolve the promise JavaScript is waiting on. Both onResp and
 * onErrorIntent finish the activity afterwards.
 */
package com.galriRa.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    private final static String TAG="DouYin";

    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i(TAG,"授权onReq"+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        // 2: 授权结果
        if(resp.getType() == 2){
            // The setter casts resp to Authorization.Response, so only type 2 may reach it.
            DySdkModule.setDyAuthResult(resp);
        } else if(resp.getType() == 4){
            //分享/发布结果
            DySdkModule.setDyShareResult(resp);
        }

        // Runs for every response type, including ones matching neither branch, so this screen
        // never stays open after an answer.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Log.i(TAG,"授权失败onErrorIntent："+": false"+this);
        Toast.makeText(this, "intent出错啦", Toast.LENGTH_LONG).show();

        // This path only logs and shows a toast; neither DySdkModule promise is settled here.
        finish();
    }

}
