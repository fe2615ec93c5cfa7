/*
 * Builds and opens deep links between a set of related apps. jumpJR asks getSchemeUrl for a link.
 * If the link comes back empty, it shows a toast and stops; otherwise it starts an ACTION_VIEW
 * intent for it. getSchemeUrl picks the base scheme from the first platform through getAppScheme
 * and PlatformSchemes. It then appends the second platform's code, the action code and, when
 * present, the params map as URL-encoded JSON. The enums and Params supply every code and query
 * key in the link.
 */
package com.galriRa.jrvesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class JrveSdkApi {

    public static void jumpJR(Activity activity,
                              JRSDKPlatformName platform, 
                              JRSDKPlatformName targetName,JRSDKActionTarget target,
                              Map<String,Object> params) throws UnsupportedEncodingException {

        String scheme = getSchemeUrl(platform,targetName,target,params);

        // An empty result means getSchemeUrl rejected the platforms or found no scheme for them,
        // so nothing is launched.
        if(scheme.isEmpty()){
            Toast.makeText(activity , "协议路径错误", Toast.LENGTH_SHORT).show();
            return;
        }
        

        try {

            //最终的scheme
            Uri uri = Uri.parse(scheme);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // If no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException and the user sees a toast; any other exception is only
            // logged.
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Log.w("SchemeJump", "未安装对应的APP");

            Toast.makeText(activity , "未安装对应的APP", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

            Log.w("SchemeJump", "未知的原因：${e.message}" + e.getMessage());

        }
        
        

    }

    /**
     * Result form: scheme?platform=<code>&target=<code>[&params=<url-encoded JSON>], e.g.
     * "...?platform=jrgjApp&target=publish&params=%7B%22code%22%3A0%7D" for params {"code":0}.
     */
    public static String getSchemeUrl(JRSDKPlatformName platform,
                                       JRSDKPlatformName targetPlatform,
                                       JRSDKActionTarget actionTarget,
                                       Map<String,Object> params) throws UnsupportedEncodingException {
        // Either platform being UNDEFINEDNAME gives "", which jumpJR treats as failure.
        if(platform == JRSDKPlatformName.UNDEFINEDNAME || targetPlatform == JRSDKPlatformName.UNDEFINEDNAME){

            Log.w("SchemeJump", "platform不正确");

            return "";
        }
      

        String schemeValue = getAppScheme(platform);
        // JRXFAPP passes the check above but maps to an empty scheme, so it also ends here with
        // "".
        if(schemeValue.isEmpty()){

            Log.w("SchemeJump", "target app scheme is null");

            return "";
        }


        //拼接scheme
        String scheme = schemeValue + "?" + Params.KEY_PLATFORM + "=" + targetPlatform.getCode() +
                "&" + Params.KEY_TARGET + "=" + actionTarget.getCode();

        // Null or empty params add no params key. URLEncoder uses form encoding, so a space inside
        // the JSON becomes "+" rather than %20.
        if(params!=null && !params.isEmpty()){
            JSONObject jsonObject = new JSONObject(params);
            
            String paramsStr = jsonObject.toString();


            Log.d("SchemeJump","参数：" + paramsStr);

            scheme += "&" + Params.KEY_PARAMS + "=" + URLEncoder.encode(paramsStr, "UTF-8");
        }

        Log.i("SchemeJump", "拼接的scheme="+scheme);

        return scheme;

    }

    /**
     * 获取App的scheme
     * @param jrsdkPlatformName
     */
    private static String getAppScheme(JRSDKPlatformName jrsdkPlatformName) {

       String schemeValue;
        // Only four constants have their own scheme; GALRIRA maps to SCHEME_JRZF, and
        // UNDEFINEDNAME falls through to the empty default.
        switch (jrsdkPlatformName){
            case JRXFAPP:

                schemeValue = PlatformSchemes.SCHEME_JRXF.getValue();
                break;
            case GALRIRA:

                schemeValue = PlatformSchemes.SCHEME_JRZF.getValue();

           break;
            case JRGJAPP:

                schemeValue = PlatformSchemes.SCHEME_JRGJ.getValue();


            break;
            case JRVEAPP:
                schemeValue = PlatformSchemes.SCHEME_JRVE.getValue();
                break;

            default:
                schemeValue = PlatformSchemes.SCHEME_UNDEFINED.getValue();
        }

        return schemeValue;
        
    }
   
    
    /**
     * Each constant holds the code used as a query value, a display name and a package name;
     * UNDEFINEDNAME has all three empty and serves as the "no platform" marker.
     */
    public enum JRSDKPlatformName {
       
        //app按名称，作为平台 的值
        /**
         * 管家app
         */
        JRGJAPP("jrgjApp","JR管家","com.galriRa"),

        GALRIRA("galriRa","京日找房","com.c_galrira"),

        JRVEAPP("jrveApp","JR剪辑","com.jrzfveapp"),

        JRXFAPP("jrxfApp","京日新房",""),

        UNDEFINEDNAME("","","");

        private String code;

        private String appName;
        private String packageName;
        JRSDKPlatformName(String code,String appName,String packageName){

            this.code = code;
            this.appName = appName;
            this.packageName = packageName;
         
        }

        public String getCode() {
            return code;
        }

        public String getAppName(){
            return this.appName;
        }

        public String getPackageName(){
            return this.packageName;
        }
    }
    
    //平台对应的scheme
    private enum PlatformSchemes{

        /**
         * Base link per platform; an entry of "" makes getSchemeUrl return "".
         */
        SCHEME_JRGJ("jrvetogj://alpha.app-host.example/app"),

        SCHEME_JRZF("jingrizfc://gamma.app-host.example"),
        SCHEME_JRVE("jrzfve://beta.app-host.example/outlink"),

        SCHEME_JRXF(""),
        SCHEME_UNDEFINED("");
        
        private String value;
        PlatformSchemes(String value){

            this.value = value;
        }
        public String getValue() {
            return value;
        }


    }

    /**
     * Each code becomes the value of the target query key.
     */
    public enum JRSDKActionTarget{

        /**
         * 授权
         */
        TARGET_AUTH("auth"),
        /**
         * 拉起授权结果
         */
        TARGET_AUTHRESULT("authResult"),


        /**
         * 发布
         */
        TARGET_PUBLISH("publish"),

        /**
         * 拉起发布结果
         */
        TARGET_PUBLISHRESULT("publishResult");

        private final String code;

        JRSDKActionTarget(String code) {
            this.code = code;
        }



        public String getCode(){
            return code;
        }


    }

    /**
     * Query key names used by getSchemeUrl; changing one changes the link format. The constants
     * are static, so no instance of this inner class is needed.
     */
    public final class Params{
        public final static String KEY_PLATFORM = "platform"; // 平台名称AppName 如管家：jrgjApp
        public final static String KEY_TARGET   = "target";   // 跳转目标，值参照JRSDKActionTarget的code
        public final static String KEY_PARAMS   = "params";   // 参数，json转成字符串传入，如：{"code":0,"msg":"成功"}


    }
}
