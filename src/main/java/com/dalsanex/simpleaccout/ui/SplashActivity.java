/*
 * Chooses the first screen after launch and shows a splash ad along the way. A user with an active
 * VIP period skips ads and moves on after a short delay. Other users see the consent dialog on
 * first run, or a splash ad once consent is stored. Accepting consent saves a flag, initialises
 * analytics, ads and crash reporting, and then loads the ad. Ad failure, timeout, skip or
 * dismissal, and returning to the screen after it was stopped, all lead to goToMainActivity. That
 * method goes on only when the consent flag is set, choosing the add-bill, search or main screen.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCUser;
import cn.leancloud.utils.StringUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.GMAdManagerHolder;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.DeviceUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends PinCompatActivity {

  private static final String TAG = "SplashActivity";

  /**
   * Passed to the ad slot builder as its load timeout. When it expires, onAdLoadTimeout moves on
   * without an ad.
   */
  private static final int AD_TIME_OUT = 5000;
  @BindView(R.id.splash_container)
  FrameLayout mSplashContainer;
  @BindView(R.id.bottomIcon)
  ImageView mBottomIcon;
  @BindView(R.id.bottomRl)
  RelativeLayout mBottomRl;

  private String mAdUnitId = "YOUR_AD_UNIT_ID";

  private GMSplashAd mTTSplashAd;
  /**
   * Set in onStop. Coming back to this screen after it was hidden, for example while an ad was
   * showing, then moves on in onResume instead of staying on the splash.
   */
  private boolean mForceGoMain;

  /**
   * Read from the launch intent's "shortcut" extra and used by goToMainActivity to pick a shortcut
   * target.
   */
  boolean fromShortCut = false;

  /**
   * 0, the default, opens AddBillActivity. Any other value opens SearchActivity.
   */
  int jumpShortCut = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must be called before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
    QMUIStatusBarHelper.translucent(this); // 设置状态栏透明

    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);
    fromShortCut = getIntent().getBooleanExtra("shortcut", false);
    jumpShortCut = getIntent().getIntExtra("jumpShortCut", 0);

    if(isVip()) {
      // Fires once after 300 ms on the Timer's own thread. VIP users get no ad and no consent
      // dialog here.
      new Timer().schedule(new TimerTask() { // 创建一个新的定时器
        @Override
        public void run() {
          goToMainActivity();
        }
      }, 300);
    } else {
      // Defaults to false, so a first launch always shows the consent dialog before any ad loads.
      boolean is_privacy_show = SharedPreferencesUtils.getParam(this,
        "is_privacy_show", false);

      if (is_privacy_show) {
        loadSplashAd();
      } else {
        popPrivacyDialog();
      }
    }
  }

  private void loadSplashAd() {
    // loadSplashAd is also called again from onAdShowFail, so the previous ad object is destroyed
    // before it is replaced.
    if (mTTSplashAd != null) {
      mTTSplashAd.destroy();
    }
    mTTSplashAd = new GMSplashAd(this, mAdUnitId);
    mTTSplashAd.setAdSplashListener(mSplashAdListener);
    // The image is the full screen width by the screen height minus 40 dp. For example, a
    // 1080×2340 px screen at density 3 requests 1080×2220.
    GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
      .setImageAdSize(UIUtils.getScreenWidth(this), UIUtils.getScreenHeight(this) - UIUtils.dp2px(this, 40F))
      .setSplashPreLoad(true)
      .setMuted(false)
      .setVolume(1)// 开屏视频播放音量
      .setTimeOut(AD_TIME_OUT)
      .build();
    //参数一：appId, 参数二：广告位id
    GdtNetworkRequestInfo gdtNetworkRequestInfo = new GdtNetworkRequestInfo("YOUR_GDT_APP_ID", "YOUR_GDT_SLOT_ID");

    // Load failure and timeout both move straight on. Only success shows the ad in
    // mSplashContainer.
    mTTSplashAd.loadAd(adSlot, gdtNetworkRequestInfo, new GMSplashAdLoadCallback() {
      @Override
      public void onSplashAdLoadFail(AdError adError) {
        goToMainActivity();
      }

      @Override
      public void onSplashAdLoadSuccess() {
        // Checked again because the ad may have been destroyed before this callback arrives.
        if (mTTSplashAd != null) {
          // The bidding details are only logged and do not affect which ad is shown.
          List<GMAdEcpmInfo> mTapSplashEcpmInfos = mTTSplashAd.getMultiBiddingEcpm();
          if (mTapSplashEcpmInfos != null) {
            for (GMAdEcpmInfo ecpmInfo : mTapSplashEcpmInfos) {
              Log.e(TAG, "多阶+client相关信息 AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  PreEcpm:" + ecpmInfo.getPreEcpm() + "  LevelTag:" + ecpmInfo.getLevelTag() + "  ErrorMsg:" + ecpmInfo.getErrorMsg());
            }
          }
          mTTSplashAd.showAd(mSplashContainer);
        }
      }

      @Override
      public void onAdLoadTimeout() {
        goToMainActivity();
      }
    });
  }

  GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdShowFail(AdError adError) {
      // Starts a fresh load, which destroys the failed ad object first.
      loadSplashAd();
    }

    @Override
    public void onAdClicked() {
    }


    @Override
    public void onAdSkip() {
      goToMainActivity();
    }

    @Override
    public void onAdDismiss() {
      goToMainActivity();
    }
  };


  /**
   * Does nothing without the consent flag. The screen then stays open, which is why the dialog's
   * accept path stores the flag before any ad can finish.
   */
  private void goToMainActivity() {
    boolean is_privacy_show = SharedPreferencesUtils.getParam(this,
      "is_privacy_show", false);
    if(is_privacy_show){
      if(fromShortCut) {
        Intent intent;
        if (jumpShortCut == 0) {
          intent = new Intent(this, AddBillActivity.class);
        } else {
          intent = new Intent(this, SearchActivity.class);
        }
        startActivity(intent);
      } else {
        startActivity(new Intent(this, MainActivity.class));
      }
      // Finishing removes the splash from the back stack, so Back from the next screen does not
      // return here.
      finish();
    }
  }

  @Override
  protected void onResume() {
    // Runs before super.onResume, and only after onStop has set the flag. The very first resume
    // therefore never skips the ad or the dialog.
    if (mForceGoMain) {
      goToMainActivity();
    }
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    mForceGoMain = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mTTSplashAd != null) {
      mTTSplashAd.destroy();
    }
  }

  /**
   * Reads vipStartTime and vipEndTime from the current LeanCloud user. Each may be a Date, a Long
   * in epoch milliseconds, a string of digits, or another string parsed by DateUtils. The user
   * counts as VIP when now is after the start minus 30 seconds, and the end is either absent or
   * still ahead.
   */
  protected boolean isVip() {
    LCUser user = LCUser.getCurrentUser();
    if(user == null) {
      return false;
    }
    // Formatting and parsing with the same GMT+08 formatter gives back the current instant with
    // the milliseconds dropped.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
    String strDate = dateFormat.format(new Date());

    try {

      Date vipStartTime = null, vipEndTime = null, nowTime;

      if(user.get("vipStartTime") != null) {
        Object object = user.get("vipStartTime");
        if (object instanceof Date) {
          vipStartTime = (Date) object;
        } else if (object instanceof Long) {
          vipStartTime = new Date((Long) object);
        } else if (object instanceof String) {
          if (StringUtil.isDigitString(object.toString())) {
            vipStartTime = new Date(Long.parseLong(object.toString()));
          } else {
            vipStartTime = DateUtils.leancloudDateFromString(object.toString());
          }
        }
      }

      if(user.get("vipEndTime") != null) {
        Object object2 = user.get("vipEndTime");
        if (object2 instanceof Date) {
          vipEndTime = (Date) object2;
        } else if (object2 instanceof Long) {
          vipEndTime = new Date((Long) object2);
        } else if (object2 instanceof String) {
          if (StringUtil.isDigitString(object2.toString())) {
            vipEndTime = new Date(Long.parseLong(object2.toString()));
          } else {
            vipEndTime = DateUtils.leancloudDateFromString(object2.toString());
          }
        }
      }

      nowTime = dateFormat.parse(strDate);

      // A user with neither field set is never VIP.
      if(vipStartTime == null && vipEndTime == null) {
        return false;
      }

      // The start gets 30 s of slack. For example, with start 10:00:20 and now 10:00:00, now minus
      // (start − 30 s) = 10 s > 0, so the start check passes.
      if(vipStartTime != null && ((nowTime.getTime() - (vipStartTime.getTime() - 30000L)) > 0)) {
        if(vipEndTime == null) { // 无期限VIP
          return true;
        } else if (((vipEndTime.getTime() - nowTime.getTime()) > 0)) { // VIP时间没到期
          return true;
        }
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return false;
  }

  private void popPrivacyDialog() {
    // Inflated without a parent because MaterialDialog adds it as the dialog's custom view.
    View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pravicy, null);
    TextView content = (TextView) dialogView.findViewById(R.id.tv_content);

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
      "欢迎使用极简记账，我们将努力为您提供更优秀的用户体验。\n在使用之前，请认真阅读我们的《用户协议》和《隐私协议》，了解你的用户权益和相关使用数据的处理办法。");

    // 42–48 and 49–55 are character offsets into the builder's text. Rewording the message means
    // updating them here and in the colour spans below, or the links will cover the wrong
    // characters.
    spannableStringBuilder.setSpan(
      new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Intent intent = new Intent(SplashActivity.this, LocalWebViewActivity.class);
          // The "from" extra is what tells LocalWebViewActivity which link was tapped: 101 here,
          // 100 for the second span.
          intent.putExtra("from", 101);
          startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          // Only the underline is removed. The link colour comes from the ForegroundColorSpans
          // below, applied over the same ranges.
          ds.setUnderlineText(false);
        }
      }, 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(
      new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Intent intent = new Intent(SplashActivity.this, LocalWebViewActivity.class);
          intent.putExtra("from", 100);
          startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);
        }
      }, 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    content.setText(spannableStringBuilder);
    //设置TextView可点击
    content.setMovementMethod(LinkMovementMethod.getInstance());

    // The dialog cannot be dismissed by Back or by tapping outside, so the user must choose one of
    // the two buttons.
    new MaterialDialog.Builder(this)
      .title("用户须知")
      .customView(dialogView, true)
      .cancelable(false)
      .canceledOnTouchOutside(false)
      .negativeColor(Color.parseColor("#999999"))
      .onNegative(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
          // Declining closes the splash without storing the flag, so the next launch asks again.
          finish();
        }
      })
      .onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
          // The flag is stored first so goToMainActivity's check passes once the ad finishes. On
          // this path, the analytics, ad and crash-report SDKs start only after the user agrees.
          SharedPreferencesUtils.setParam(SplashActivity.this, "is_privacy_show", true);
          UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
          MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
          GMAdManagerHolder.init(getApplicationContext());
          CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
          strategy.setAppChannel(DeviceUtils.getMetaDataValue(getApplicationContext(), "UMENG_CHANNEL"));  //bugly内的channel
          // Bugly's upgrade prompt may appear only on MainActivity and AboutActivity.
          Beta.canShowUpgradeActs.add(MainActivity.class);
          Beta.canShowUpgradeActs.add(AboutActivity.class);
          Beta.autoCheckUpgrade = true; // 是否自动检查版本更新
          Beta.autoInit = true; // 自动初始化开关
          Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
          // The ad loads last, after GMAdManagerHolder.init has set up the ad SDK above.
          loadSplashAd();
        }
      }).negativeText("不同意").positiveText("同意").build().show();
  }
}
