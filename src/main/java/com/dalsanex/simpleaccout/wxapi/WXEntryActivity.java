/*
 * Receives WeChat SDK callbacks. onCreate builds the IWXAPI and hands it the launching intent, and
 * onNewIntent does the same for later intents; the SDK then reports results through onResp. For a
 * login response, success posts the auth code in a WeChatLoginEvent on the default EventBus, and
 * every outcome finishes the activity, with a toast for failures. For a share response, a toast
 * reports the outcome, with the success message chosen by the static scene, and then the activity
 * finishes.
 */
package com.dalsanex.simpleaccout.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dalsanex.simpleaccout.event.WeChatLoginEvent;
import com.dalsanex.simpleaccout.ui.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Read only when a share succeeds: 0 and 1 choose the two success messages, and any other
     * value shows no toast.
     */
    public static int scene = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // An exception here is only printed, and the activity is not finished by this path.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    toast("取消登录");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    toast("用户拒绝授权登录");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The COMMAND_SENDAUTH check above is what makes this cast match the response
                    // type; the activity passes the code on without using it.
                    String code = ((SendAuth.Resp) baseResp).code;
                    EventBus.getDefault().post(new WeChatLoginEvent(code));
                    finish();
                    break;
                default:
                    toast("未知错误，请使用其他方式登录");
                    finish();
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    toast("取消分享");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    toast("验证失败");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (scene == 0) {
                        toast("分享微信朋友成功");
                    } else if (scene == 1) {
                        toast("分享微信朋友圈成功");
                    }

                    break;
                default:
                    // Shows the SDK's own error text for share results not handled above.
                    toast(baseResp.errStr);
            }
            // Every share outcome finishes the activity; responses of any other type leave it
            // open.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent(), as used in onReq, pointing at the newest
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
