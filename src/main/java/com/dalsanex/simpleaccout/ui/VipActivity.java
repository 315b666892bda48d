/*
 * Sells a membership upgrade. The screen shows three plan prices and lets the user pick a plan and
 * a payment channel. A purchase saves an order record, posts the order to a pay server, and passes
 * the server's reply to the matching payment SDK. The chosen plan is kept in payForTime, and the
 * prices sit in three cent-valued fields that onCreate may overwrite from remote config; payAction
 * reads both later. After a payment SDK reports success, paySuccess waits, refetches the current
 * user and checks VIP state, which onResume and the back button also read to decide what the
 * screen offers.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.RefreshCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.pay.alipay.JPay;
import com.dalsanex.simpleaccout.pay.unionpay.UnionPay;
import com.dalsanex.simpleaccout.utils.BillUtils;
import com.dalsanex.simpleaccout.utils.DeviceUtils;
import com.dalsanex.simpleaccout.utils.MD5Util;
import com.umeng.cconfig.UMRemoteConfig;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses isVip, getVipType and toast from BaseActivity. The annotated views are filled by
 * ButterKnife.bind in onCreate and stay null until then.
 */
public class VipActivity extends BaseActivity {
    /**
     * Pay-server client timeouts in seconds, applied with TimeUnit.SECONDS in payAction: 6 for
     * connect and write, 60 for read.
     */
    private static final int CONNECT_TIMEOUT = 6;
    private static final int READ_TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 6;
    /**
     * The three RelativeLayouts are plan cards whose background marks the selected plan. The radio
     * buttons pick the payment channel, and onResume relabels mBtnPay from the VIP type.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_one_year) RelativeLayout mRlOneYear;
    @BindView(R.id.tv_one_year_price) TextView mTvOneYearPrice;
    @BindView(R.id.rl_half_year) RelativeLayout mRlHalfYear;
    @BindView(R.id.tv_half_year_price) TextView mTvHalfYearPrice;
    @BindView(R.id.rl_forever) RelativeLayout mRlForever;
    @BindView(R.id.tv_forever_price) TextView mTvForeverPrice;
    @BindView(R.id.tv_delete_forever_price) TextView mTvDeleteForeverPrice;
    @BindView(R.id.rb_alipay) RadioButton mRbAlipay;
    @BindView(R.id.rb_unionPay) RadioButton mRbUnionPay;
    @BindView(R.id.rb_weixinPay) RadioButton mRbWeixinPay;
    @BindView(R.id.btn_pay) Button mBtnPay;
    // 0半年 1一年 2永久
    private int payForTime = 2;
    // 单位是分
    private int halfYear = 1500, oneYear = 2500, forever = 3500;


    /**
     * Binds views, wires the back button, and fills the price labels from the cent fields after
     * any remote-config override.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Must run before any bound view is touched below, or those fields are still null.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("购买专业版");
        // With Alipay pre-checked, the background thread in payAction sends channel 1 unless the
        // user picks another radio button.
        mRbAlipay.setChecked(true);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // A user who is already VIP just leaves. Anyone else gets a retention dialog first.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isVip()){
                    finish();
                }else{
                    new MaterialDialog.Builder(VipActivity.this)
                            .title("稍等一下")
                            .content("取消购买将无法获得导出账单、多账户、分类预算等特权哦")
                            .negativeText("残忍离开")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Goes through the public payAction, so a logged-out user is
                                    // sent to LoginActivity instead of creating an order.
                                    payAction();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finish();
                                }
                            })
                            .positiveText("继续支付")
                            .negativeColor(Color.parseColor("#999999"))
                            .positiveColor(Color.parseColor("#333333"))
                            .build().show();
                }
            }
        });
        // Marks the reference price under the forever plan with a strike-through line.
        mTvDeleteForeverPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Each price is replaced only when the remote config returns a value. That value must be
        // an integer count of cents, because parseInt throws NumberFormatException on anything
        // else and that exception is not caught here.
        if(UMRemoteConfig.getInstance().getConfigValue("oneYear")!=null){
            oneYear = Integer.parseInt(UMRemoteConfig.getInstance().getConfigValue("oneYear"));
        }
        if(UMRemoteConfig.getInstance().getConfigValue("halfYear")!=null){
            halfYear = Integer.parseInt(UMRemoteConfig.getInstance().getConfigValue("halfYear"));
        }
        if(UMRemoteConfig.getInstance().getConfigValue("forever")!=null){
            forever = Integer.parseInt(UMRemoteConfig.getInstance().getConfigValue("forever"));
        }
        // Converts cents to yuan with two decimals, e.g. oneYear 2500 gives 2500 / 100.0 = 25.0,
        // formatted "25.00" and shown as "¥25.00". A remote value of 990 would show "¥9.90".
        mTvOneYearPrice.setText("¥" + new DecimalFormat("#0.00").format(oneYear / 100.0));
        mTvForeverPrice.setText("¥" + new DecimalFormat("#0.00").format(forever / 100.0));
        mTvHalfYearPrice.setText("¥" + new DecimalFormat("#0.00").format(halfYear / 100.0));
    }

    /**
     * Each of the three plan handlers paints the tapped card with the black-stroke shape and the
     * other two with the white-solid shape, then records the plan code (0 half year, 1 one year, 2
     * forever) that payAction dispatches on.
     */
    @OnClick (R.id.rl_forever)
    public void foreverAction() {
        mRlForever.setBackgroundResource(R.drawable.shape_bg_4_radius_black_stroke);
        mRlHalfYear.setBackgroundResource(R.drawable.shape_bg_4_radius_white_solid);
        mRlOneYear.setBackgroundResource(R.drawable.shape_bg_4_radius_white_solid);
        payForTime = 2;
    }

    /**
     * Selects the half-year plan, code 0.
     */
    @OnClick (R.id.rl_half_year)
    public void halfYearAction() {
        mRlHalfYear.setBackgroundResource(R.drawable.shape_bg_4_radius_black_stroke);
        mRlOneYear.setBackgroundResource(R.drawable.shape_bg_4_radius_white_solid);
        mRlForever.setBackgroundResource(R.drawable.shape_bg_4_radius_white_solid);
        payForTime = 0;
    }

    /**
     * Selects the one-year plan, code 1. Setting the field before or after the backgrounds makes
     * no difference, since nothing reads it in between.
     */
    @OnClick (R.id.rl_one_year)
    public void oneYearAction() {
        payForTime = 1;
        mRlOneYear.setBackgroundResource(R.drawable.shape_bg_4_radius_black_stroke);
        mRlHalfYear.setBackgroundResource(R.drawable.shape_bg_4_radius_white_solid);
        mRlForever.setBackgroundResource(R.drawable.shape_bg_4_radius_white_solid);
    }

    /**
     * Entry point for the pay button and for the back-button dialog. It requires a logged-in user,
     * then turns the selected plan into a title, a price in cents and a description.
     */
    @OnClick (R.id.btn_pay)
    public void payAction() {
        // No current user means no order can be linked, so the user is sent to log in and nothing
        // else happens.
        if(LCUser.getCurrentUser()==null){
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        // The handlers above only ever set 0, 1 or 2. Any other value would fall through all
        // branches and start no payment.
        if (payForTime == 0) {
            payAction("极简记账半年会员", halfYear, "极简记账半年会员");
        } else if (payForTime == 1) {
            payAction("极简记账一年会员", oneYear, "极简记账一年会员");
        } else if (payForTime == 2) {
            payAction("极简记账永久会员", forever, "极简记账永久会员");
        }
    }

    /**
     * Runs the purchase chain: it saves the order, then POSTs it to the pay server on a worker
     * thread, then starts the channel SDK named in the reply. The progress dialog created here
     * must be dismissed on every exit path, and each branch below does so.
     */
    private void payAction(final String orderTitle, final int orderPrice, final String orderDesc) {
        final MaterialDialog createPayDialog = new MaterialDialog.Builder(VipActivity.this)
                .progress(true, 100)
                .content("正在发起支付...")
                .theme(Theme.LIGHT)
                .build();
        // Indeterminate spinner, shown until the pay server answers or the order save fails.
        createPayDialog.show();
        // One order number is used both in the saved record and in the form sent to the server, so
        // the two can be matched.
        final String orderNumber = BillUtils.genBillNum();
        final LCObject order = new LCObject("Order");
        order.put("orderNumber", orderNumber);
        order.put("orderTitle", orderTitle);
        order.put("orderPrice", orderPrice);
        // Stores the plan code as an int. The same value goes to the server as a string inside the
        // optional JSON.
        order.put("orderType", payForTime);
        order.put("user", LCUser.getCurrentUser());
        final Map param = new HashMap();
        // Reads the UMENG_CHANNEL meta-data value through DeviceUtils.
        param.put("channel", DeviceUtils.getMetaDataValue(VipActivity.this, "UMENG_CHANNEL"));
        param.put("orderType", String.valueOf(payForTime));
        // The pay-server request starts only inside this callback, after the save succeeds. If the
        // save fails, no request is sent and the error branch at the bottom reports it.
        order.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
            @Override
            public void done(LCException e) {
                if (e == null) {
                    // A blocking OkHttp execute cannot run on the main thread on Android, so the
                    // whole request and reply handling runs on a new thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient.Builder()
                                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
                                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                                    .build();
                            // 这里进行参数组装
                            int _paymentType = 0;// 0微信 1现在支付宝 2银联支付
                            // The three checks run in order and a later match overwrites an
                            // earlier one. Example: only the UnionPay button checked gives 1 →
                            // stays 0? No: the first check fails, the second sets 2 and the third
                            // fails, so 2 is sent. If no button is checked, the initial 0 is sent.
                            if (mRbAlipay.isChecked()) {
                                _paymentType = 1;
                            }

                            if (mRbUnionPay.isChecked()) {
                                _paymentType = 2;
                            }

                            if (mRbWeixinPay.isChecked()) {
                                _paymentType = 0;
                            }
                            // Builds the optional JSON from the map, e.g. {"channel":"<meta
                            // value>","orderType":"2"}. Its string form is used both in the
                            // signature input and in the form field.
                            final JSONObject optionalJson = new JSONObject(param);
                            //md5加密
                            String sign = orderTitle + orderPrice + orderNumber + _paymentType
                                    + "com.dalsanex.simpleaccout" + orderDesc + optionalJson + "signMd5";
                            //创建一个Request
                            final int type = _paymentType;
                            // The sign field is the MD5 of the form values concatenated in this
                            // exact order plus two fixed strings. Changing any field, or the order
                            // in which the sign string is built, changes the digest.
                            FormBody formBody = new FormBody.Builder()
                                    .add("billTitle", orderTitle)
                                    .add("billFee", String.valueOf(orderPrice))
                                    .add("billNum", orderNumber)
                                    .add("channelType", _paymentType + "")
                                    .add("appPackageName", "com.dalsanex.simpleaccout")
                                    .add("billDesc", orderDesc)
                                    .add("optional", optionalJson.toString())
                                    .add("sign", MD5Util.md5(sign))
                                    .build();
                            // The endpoint is the pay_server_url string resource with
                            // /order/confirm appended.
                            final Request request = new Request.Builder()
                                    .url(getString(R.string.pay_server_url) + "/order/confirm")
                                    .post(formBody)
                                    .build();
                            try {
                                // Blocks this worker thread for up to the timeouts set above. A
                                // timeout or connection failure throws IOException and reaches the
                                // outer catch.
                                final Response response = client.newCall(request).execute();
                                // The spinner is closed as soon as any HTTP response arrives,
                                // successful or not, so the branches below do not dismiss it
                                // again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (createPayDialog != null && createPayDialog.isShowing()) {
                                            createPayDialog.dismiss();
                                        }
                                    }
                                });

                                // A non-2xx status is turned into an IOException so it shares the
                                // outer "网络错误" toast.
                                if (!response.isSuccessful()) {
                                    throw new IOException("Unexpected code " + response);
                                }
                                // Reads the whole body as a string and parses it as a JSON object.
                                // A body that is not a JSON object lands in the JSONException
                                // handler.
                                final String responseBody = response.body().string();
                                try {
                                    final JSONObject jsonObject = new JSONObject(responseBody);
                                    // optInt returns 0 when "code" is missing or not numeric, so
                                    // such a body takes the success path.
                                    if (jsonObject.optInt("code") == 0) {
                                        // Uses the channel captured before the request, not the
                                        // radio buttons, so changing the selection meanwhile does
                                        // not affect which SDK runs.
                                        if (type == 1) {
                                            String aliPayData = jsonObject.optString("data");
                                            // Alipay takes the reply's "data" field as a string,
                                            // while the WeChat branch below takes it as a JSON
                                            // object.
                                            JPay.getIntance(VipActivity.this).toAliPay(aliPayData, new JPay.AliPayListener() {
                                                @Override
                                                public void onPaySuccess() {
                                                    paySuccess();
                                                }

                                                @Override
                                                public void onPayError(int error_code, String message) {
                                                    // The SDK callback is wrapped in runOnUiThread so
                                                    // the toast is shown on the main thread whatever
                                                    // thread the SDK calls back on.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(VipActivity.this, "支付失败：" + error_code
                                                                    + " " + message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onPayCancel() {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            toast("取消交易");
                                                        }
                                                    });
                                                }
                                            });
                                        } else if (type == 0) {
                                            // Passes the "data" object, re-serialized to a string,
                                            // to the WeChat Pay wrapper.
                                            JSONObject object3 = jsonObject.optJSONObject("data");
                                            com.dalsanex.simpleaccout.pay.weixin.JPay.getIntance(VipActivity.this).toWxPay(object3.toString(), new com.dalsanex.simpleaccout.pay.weixin.JPay.WxPayListener() {
                                                @Override
                                                public void onPaySuccess() {
                                                    paySuccess();
                                                }

                                                @Override
                                                public void onPayError(int error_code, String message) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(VipActivity.this, "支付失败：" + error_code
                                                                    + " " + message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onPayCancel() {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(VipActivity.this, "取消交易"
                                                                    , Toast.LENGTH_SHORT).show();
                                                        }
                                                    });

                                                }
                                            });
                                        } else {
                                            // Any channel other than 1 or 0 is handled as
                                            // UnionPay. Its SDK is started inside runOnUiThread,
                                            // so its callbacks below show toasts directly.
                                            final String data = jsonObject.optString("data");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    com.dalsanex.simpleaccout.pay.unionpay.JPay.getIntance(VipActivity.this).toUnionPay("00", data, new com.dalsanex.simpleaccout.pay.unionpay.JPay.UnionPayListener() {
                                                        @Override
                                                        public void onPaySuccess() {
                                                            paySuccess();
                                                        }

                                                        @Override
                                                        public void onPayError(int error_code, String message) {
                                                            Toast.makeText(VipActivity.this, "支付失败：" + error_code
                                                                    + " " + message, Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onPayCancel() {
                                                            toast("取消交易");
                                                        }

                                                        @Override
                                                        public void onUnionPay(String dataOrg, String sign, String mode) {

                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    } else {
                                        // A non-zero code means the server refused the order. Its
                                        // "message" field is shown as-is, or as an empty string if
                                        // it is missing.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast(jsonObject.optString("message"));
                                            }
                                        });
                                    }
                                } catch (JSONException e1) {
                                    // Covers a reply body that is not valid JSON. The user sees a
                                    // generic server-error toast.
                                    e1.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast("服务器错误");
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                // Reached on timeouts, connection failures and the non-2xx status
                                // thrown above.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast("网络错误");
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // This callback runs for a failed order save, before any pay-server request.
                    // Code 1 and code 119 get fixed messages, and any other code shows the
                    // exception's localized message. The spinner is dismissed in every branch.
                    if (e.getCode() == 1) {
                        toast("网络错误");
                        if (createPayDialog != null && createPayDialog.isShowing()) {
                            createPayDialog.dismiss();
                        }
                    } else if (e.getCode() == 119) {
                        toast("服务器异常");
                        if (createPayDialog != null && createPayDialog.isShowing()) {
                            createPayDialog.dismiss();
                        }
                    } else {
                        if (createPayDialog != null && createPayDialog.isShowing()) {
                            createPayDialog.dismiss();
                        }
                        toast(e.getLocalizedMessage());
                    }
                }
            }
        }));
    }

    /**
     * Lets a user who has already paid refresh membership without paying again. A logged-in user
     * is refetched from the server and isVip is rechecked; anyone else is sent to log in.
     */
    @OnClick(R.id.tv_version)
    public void alreadyBuy(){
        final LCUser currentUser = LCUser.getCurrentUser();
        if(currentUser!=null){
            final MaterialDialog dialog = new MaterialDialog.Builder(VipActivity.this)
                    .progress(true, 100)
                    .content("正在检测会员状态...")
                    .theme(Theme.LIGHT)
                    .build();
            dialog.show();
            // The refetch updates the current user's fields, which isVip is then evaluated
            // against.
            currentUser.fetchInBackground().subscribe(ObserverBuilder.buildSingleObserver(new RefreshCallback<LCObject>() {
                @Override
                public void done(LCObject avObject, LCException avException) {
                    // The spinner is closed and a toast is shown even when the refetch failed. In
                    // that case isVip reflects the user data held before the fetch.
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if(isVip()){
                        Toast.makeText(VipActivity.this, "更新会员状态成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(VipActivity.this, "您暂未开通会员", Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }else{
            startActivity(new Intent(this,LoginActivity.class));
        }
    }

    /**
     * Runs each time the screen returns to the front, e.g. after login or a payment SDK, so the
     * button follows the latest VIP type. Type 2 locks it, 0 and 1 keep it active with different
     * labels, and any other value leaves it unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(getVipType()==2){
            mBtnPay.setText("已解锁");
            mBtnPay.setEnabled(false);
            mBtnPay.setBackgroundColor(Color.parseColor("#999999"));
        }else if(getVipType()==0){
            mBtnPay.setText("立即解锁");
            mBtnPay.setEnabled(true);
            mBtnPay.setBackgroundColor(Color.parseColor("#333333"));
        }else if(getVipType()==1){
            mBtnPay.setText("继续续订");
            mBtnPay.setEnabled(true);
            mBtnPay.setBackgroundColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Passes every activity result to the UnionPay helper, whatever the request code. A
     * JSONException from reading the result is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            UnionPay.getInstance(this).onUnionPayResult(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from the success callbacks of all three payment SDKs. It shows a non-cancelable
     * spinner, waits 5 seconds, then refetches the current user and checks isVip.
     */
    private void paySuccess(){
        // The success callbacks may arrive off the main thread, and the dialog must be built and
        // shown on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog dialog = new MaterialDialog.Builder(VipActivity.this)
                        .title("正在确认支付结果")
                        .content("请稍候......")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .progress(true, 100, true)
                        .build();
                // Cancelable and touch-outside are both off, so the user cannot dismiss the dialog
                // until the refetch below closes it.
                dialog.show();
                // 等待服务端处理支付结果后再刷新用户信息
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so the fetch is moved back
                        // to the UI thread, where the dialog and toasts are handled.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Assumes a current user still exists, which payAction required
                                // before the order was created.
                                LCUser.getCurrentUser().fetchInBackground().subscribe(ObserverBuilder.buildSingleObserver(new RefreshCallback<LCObject>() {
                                    @Override
                                    public void done(LCObject avObject, LCException e) {
                                        if(dialog!=null&&dialog.isShowing()){
                                            dialog.dismiss();
                                        }
                                        // On a fetch error the dialog is closed and nothing else
                                        // is shown. Only a successful fetch reports whether
                                        // membership was granted.
                                        if (e==null) {
                                            // VIP state granted means success: the user is told
                                            // and the screen closes. Otherwise the user is pointed
                                            // to the already-bought button or to logging in again.
                                            if(isVip()){
                                                toast("已为您开通高级账号");
                                                finish();
                                            }else{
                                                Toast.makeText(VipActivity.this, "未能获取您的支付结果，点击高级会员页面-已经购买或重新登录账户", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }));
                            }
                        });
                    }
                }, 5 * 1000L);

            }
        });


    }
}
