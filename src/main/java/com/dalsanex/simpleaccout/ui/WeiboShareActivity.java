/*
 * Shares a post with text and an image to Sina Weibo, then closes on the result. onCreate reads
 * title, link and content from the launching intent, registers the share API and calls reqMsg at
 * once. reqMsg builds a message with the launcher icon and the text. With a valid stored token the
 * request is sent directly; otherwise SSO authorization runs first and AuthListener sends the same
 * request after a successful login. Weibo replies through onNewIntent to onResponse, which shows a
 * toast and finishes.
 */
package com.dalsanex.simpleaccout.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response{

    /**
     * These intent extra keys hold the same strings that onCreate passes as literals.
     */
    public static final String TITLE = "title";
    public static final String LINK = "link";
    public static final String CONTENT = "content";

    private String title;
    private String link;
    private String content;
    /**
     * Created and registered in onCreate, so onNewIntent and reqMsg depend on onCreate having run
     * first.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Assigned only when authorization is needed; otherwise it stays null, which onActivityResult
     * checks.
     */
    private SsoHandler mSsoHandler;
    /**
     * Holds the activity itself; it is used for toasts and resources and is cast back to Activity
     * for the SDK calls.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title=getIntent().getStringExtra("title");
        link=getIntent().getStringExtra("link");
        content=getIntent().getStringExtra("content");
        context=this;

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // Sharing starts as soon as the activity is created; onCreate sets no layout.
        reqMsg(title, content, link);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share result comes back as a new intent; handleWeiboResponse decodes it and calls
        // onResponse on this activity.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            // Passes the login result to the SDK so that it can call the AuthListener given to
            // authorize.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 1 and 2 show success, cancel and failure toasts; any other code shows nothing,
        // but the activity still finishes.
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "取消分享新浪微博", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "分享" +
                        "新浪微博失败" + "Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
        finish();
    }

    public void reqMsg(String title,String content,String link){
        // This only warns; the request is still built and sent.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            Toast.makeText(context, "您尚未安装微博客户端", Toast.LENGTH_SHORT).show();
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 图片分享
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        weiboMessage.imageObject = imageObject;

        // 文字分享
        TextObject textObject = new TextObject();
        // Appends a download link built from this app's package name to the caller's content.
        textObject.text = content+",下载地址http://a.app.qq.com/o/simple.jsp?pkgname="+getPackageName();
        textObject.title = title;
        textObject.actionUrl = link;
        weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The token is read from storage on every call; a valid session skips authorization.
        if (AccessTokenKeeper.readAccessToken(context).isSessionValid()) {
            mWeiboShareAPI.sendRequest((Activity)context,request);
        }else {//重新授权
            AuthInfo authInfo=new AuthInfo(context,"YOUR_WEIBO_APP_KEY","http://www.redirect.example",
                    "email,direct_messages_read,direct_messages_write," +
                            "friendships_groups_read,friendships_groups_write," +
                            "statuses_to_me_read,follow_app_official_microblog");
            mSsoHandler=new SsoHandler((Activity) context,authInfo);
            // The prepared request goes to the listener so it can be sent once login succeeds.
            mSsoHandler.authorize(new AuthListener(request));
        }
    }

    /**
     * An inner class, so it can use the enclosing activity's context, mWeiboShareAPI and finish.
     */
    class AuthListener implements WeiboAuthListener {

        SendMultiMessageToWeiboRequest request;
        /**
         * Instantiates a new Auth listener.
         *
         * @param request the request
         */
        private AuthListener(SendMultiMessageToWeiboRequest request) {
            this.request=request;
        }

        @Override
        public void onComplete(Bundle values) {
            // Parses the token from the SSO result bundle; only a valid token is stored and used
            // to send.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                mWeiboShareAPI.sendRequest((Activity)context,request);
            } else {
                String code = values.getString("code");
                Toast.makeText(context, "微博授权失败" + (code == null ? "" : ", code: " + code), Toast.LENGTH_LONG).show();
                finish();
            }
        }



        @Override
        public void onCancel() {
            Toast.makeText(context, "取消微博授权", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, "微博授权失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
