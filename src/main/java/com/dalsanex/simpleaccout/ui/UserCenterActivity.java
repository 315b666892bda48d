/*
 * Shows and edits the signed-in cloud user's profile: email, phone, nickname, avatar, membership
 * expiry, and whether QQ and WeChat logins are linked, all read from LCUser.getCurrentUser() in
 * onCreate. Each row's click handler either edits a user field and saves it in the background, or
 * opens another screen with startActivityForResult and refreshes its label in onActivityResult
 * when RESULT_OK comes back. QQ linking starts from the Tencent SDK, and its result returns
 * through onActivityResult into QQLoginListener, gated by the isQQLogin flag. WeChat linking sends
 * an auth request, and onWeChatLoginEvent, which is on the EventBus only between onStart and
 * onStop, handles a WeChatLoginEvent carrying a code. Logging out syncs, signs out, wipes local
 * books, bills, budgets and private categories on a worker thread, then seeds a default guest
 * book.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.RefreshCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;
import cn.leancloud.json.JSONObject;
import cn.leancloud.utils.StringUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.event.WeChatLoginEvent;
import com.dalsanex.simpleaccout.greendao.AccountBookBudgetModelDao;
import com.dalsanex.simpleaccout.greendao.AccountBookModelDao;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.DeviceUtils;
import com.dalsanex.simpleaccout.utils.GlideEngine;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Activity whose ButterKnife-bound views mirror fields of the current LCUser; the labels use dark
 * #333333 text for a bound value and light #999999 text for an unbound or missing one, and every
 * handler that changes a field repeats that pairing.
 */
public class UserCenterActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind(this) in onCreate, so these view fields are null until that call
     * has run.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_avatar)
    RelativeLayout mRlAvatar;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.rl_nick_name)
    RelativeLayout mRlNickName;
    @BindView(R.id.tv_nick_name)
    TextView mTvNickName;
    @BindView(R.id.rl_change_password)
    RelativeLayout mRlChangePassword;
    @BindView(R.id.btn_logout)
    Button mBtnLogout;
    @BindView(R.id.rl_vip)
    RelativeLayout mRlVip;
    @BindView(R.id.tv_vip)
    TextView mTvVip;

    /**
     * DAO handles from the shared DatabaseManager session, fetched once in onCreate and used only
     * by the logout worker thread to clear local tables.
     */
    private BillModelDao billModelDao;
    private CategoryModelDao categoryModelDao;
    private AccountBookModelDao accountBookModelDao;
    private AccountBookBudgetModelDao accountBookBudgetModelDao;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.rl_phone)
    RelativeLayout mRlPhone;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.rl_email)
    RelativeLayout mRlEmail;
    @BindView(R.id.tv_qq_info)
    TextView mTvQqInfo;
    @BindView(R.id.tv_wechat_info)
    TextView mTvWechatInfo;

    /**
     * Created in onCreate; bindQQAction starts a QQ login with it, and QQLoginListener stores the
     * returned openid and token on it.
     */
    private Tencent mTencent = null;
    /**
     * Created and registered in onCreate; bindWeixinAction uses it to check that the client is
     * installed and to send the auth request, while the token exchange happens in
     * onWeChatLoginEvent.
     */
    private IWXAPI mWxApi;
    //手机更换
    public static final int REQUEST_BIND_MOBILE = 10023;
    //邮箱更改
    public static final int REQUEST_BIND_EMAIL = 10024;

    /**
     * A single listener instance is handed both to mTencent.login and to
     * Tencent.onActivityResultData, so the SDK's result reaches the same handler that bindQQAction
     * registered.
     */
    private QQLoginListener mQQLoginListener;
    /**
     * Set true on every tap of the QQ row, including taps that only open the unbind dialog, and
     * reset in onActivityResult after the next result of any request code has been offered to the
     * Tencent SDK.
     */
    private boolean isQQLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks up every @BindView id
        // in it, and setSupportActionBar needs mToolbar already bound.
        setContentView(R.layout.activity_user_center);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("个人中心");
        // The same app id string goes to createWXAPI and registerApp; the third argument false
        // turns off the SDK's signature check.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mQQLoginListener = new QQLoginListener();
        // The back arrow only finishes the activity; nothing is saved on the way out because every
        // edit is saved as soon as it is made.
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All four DAOs come from the same DaoSession of the DatabaseManager singleton.
        billModelDao = DatabaseManager.getInstance(this)
                .getDaoSession().getBillModelDao();
        categoryModelDao = DatabaseManager.getInstance(this)
                .getDaoSession().getCategoryModelDao();
        accountBookModelDao = DatabaseManager.getInstance(this)
                .getDaoSession().getAccountBookModelDao();
        accountBookBudgetModelDao = DatabaseManager.getInstance(this).getDaoSession().getAccountBookBudgetModelDao();
        // The current user may be null here, so each label below checks it and falls back to the
        // unbound text, or to "无" for the nickname.
        LCUser lcUser = LCUser.getCurrentUser();
        if (lcUser != null && lcUser.getEmail() != null) {
            mTvEmail.setText(lcUser.getEmail());
            mTvEmail.setTextColor(Color.parseColor("#333333"));
        } else {
            mTvEmail.setText("未绑定");
            mTvEmail.setTextColor(Color.parseColor("#999999"));
        }
        if (lcUser != null && lcUser.getMobilePhoneNumber() != null) {
            mTvPhone.setText(lcUser.getMobilePhoneNumber());
            mTvPhone.setTextColor(Color.parseColor("#333333"));
        } else {
            mTvPhone.setText("未绑定");
            mTvPhone.setTextColor(Color.parseColor("#999999"));
        }
        // The nickname is a custom "nickName" field on the user object, the same key
        // nickNameChangeAction writes.
        if (lcUser != null && lcUser.getString("nickName") != null) {
            mTvNickName.setText(lcUser.getString("nickName"));
        } else {
            mTvNickName.setText("无");
        }
        // The "avatar" field holds the URL of the uploaded file that onActivityResult stores;
        // Glide crops it to a circle and shows the default head image if loading fails, and when
        // the field is absent the layout's own image stays.
        if (lcUser != null && lcUser.getString("avatar") != null) {
            Glide.with(this).applyDefaultRequestOptions(new RequestOptions().circleCrop().error(R.mipmap.ic_user_head_default))
                    .load(lcUser.getString("avatar")).into(mIvAvatar);
        }
        // vipEndTime can arrive in four shapes: a Date, a Long of epoch milliseconds, a
        // digits-only String such as "1234", which becomes new Date(1234L), or another String
        // parsed by DateUtils.leancloudDateFromString. A missing field means a permanent
        // membership. vipAction repeats this decoding, so a change here must be made in both
        // places.
        if (isVip()) {
            //展示Vip到期时间
            Object expireAt = lcUser.get("vipEndTime");
            if (expireAt == null) {
                mTvVip.setText("永久会员");
            } else {
                Date date = null;
                if (expireAt instanceof Date) {
                    date = (Date) expireAt;
                } else if (expireAt instanceof Long) {
                    date = new Date((Long) expireAt);
                } else if (expireAt instanceof String) {
                    if (StringUtil.isDigitString(expireAt.toString())) {
                        date = new Date(Long.parseLong(expireAt.toString()));
                    } else {
                        date = DateUtils.leancloudDateFromString((String) expireAt);
                    }
                }
                mTvVip.setText(DateUtils.getStrDate(date) + " 到期");
            }
        } else {
            mTvVip.setText("尚未开通");
        }
        // authData holds one entry per linked third-party login, keyed "qq" or "wechat", the same
        // keys the bind and unbind handlers test.
        JSONObject authData = lcUser.getJSONObject("authData");
        //仅有第三方登录方式的账号没有可修改的密码
        if (authData != null && lcUser.getEmail() == null && lcUser.getMobilePhoneNumber() == null) {
            // The password row is hidden only when authData exists and the user has neither email
            // nor phone; a user with no authData keeps the row visible even without email or
            // phone.
            mRlChangePassword.setVisibility(View.GONE);
        } else {
            mRlChangePassword.setVisibility(View.VISIBLE);
        }
        // With no authData at all, both platform labels fall to the unbound branch below.
        if (authData != null) {
            if (authData.containsKey("qq")) {
                mTvQqInfo.setText("已绑定");
                mTvQqInfo.setTextColor(Color.parseColor("#333333"));
            } else {
                mTvQqInfo.setText("未绑定");
                mTvQqInfo.setTextColor(Color.parseColor("#999999"));
            }
            if (authData.containsKey("wechat")) {
                mTvWechatInfo.setTextColor(Color.parseColor("#333333"));
                mTvWechatInfo.setText("已绑定");
            } else {
                mTvWechatInfo.setTextColor(Color.parseColor("#999999"));
                mTvWechatInfo.setText("未绑定");
            }
        } else {
            mTvQqInfo.setText("未绑定");
            mTvQqInfo.setTextColor(Color.parseColor("#999999"));
            mTvWechatInfo.setText("未绑定");
            mTvWechatInfo.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Runs on a plain Thread because the sync and the DAO deletes block; the UI is touched only
     * through runOnUiThread at the end. The order matters: the sync runs while the user is still
     * signed in, logOut follows, and only then are the local tables cleared and a guest book
     * seeded.
     */
    @OnClick(R.id.btn_logout)
    public void logoutAction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //退出操作 本地数据云数据进行一次同步操作
                DateSysManager.getInstance(UserCenterActivity.this).sysData();
                //退出成功后删除本地数据
                LCUser.logOut();//切换到游客身份
                //清空账本 账单 预算信息  自定义分类
                accountBookModelDao.deleteAll();
                // Bills and budgets are removed wholesale, with no filter by user.
                billModelDao.deleteAll();
                accountBookBudgetModelDao.deleteAll();
                //删除过往自定义的账单自定义分类
                List allPrivateCustomCategories = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.IsPrivate.eq(1), CategoryModelDao.Properties.UserId.isNotNull()).list();
                if (allPrivateCustomCategories != null && allPrivateCustomCategories.size() > 0) {
                    // deleteInTx removes the whole list in one transaction, and the call is
                    // skipped when nothing matched.
                    categoryModelDao.deleteInTx(allPrivateCustomCategories);
                }
                //创建日常账本
                long bookId = UniqueIDUtils.genUniqueNum();
                // Book rows were cleared a few lines above, so this count decides whether the
                // guest is left with no book at all and needs the default one.
                long count = accountBookModelDao.queryBuilder().count();
                if (count == 0) {//游客身份下之前一个都没有创建的账本，默认创建日常账本
                    // The seeded guest book is named "日常", has type 0, a budget of 0, a null user
                    // id, sys status 0, and the default categories for book type 0.
                    AccountBookModel accountBookModel = new AccountBookModel();
                    accountBookModel.setBookName("日常");
                    accountBookModel.setBookType(0);
                    accountBookModel.setBookBudget(0D);
                    accountBookModel.setBookId(bookId);
                    accountBookModel.setUserId(null);
                    accountBookModel.setBookCategory(CategoryManager.getInstance(UserCenterActivity.this).getDefaultBookCategories(0));
                    accountBookModel.setSysStatus(0);
                    long insertId = accountBookModelDao.insert(accountBookModel);
                    // insert returns the new row id; only a positive id stores bookId under
                    // "share_pre_book_id", so the saved preference never names a book that failed
                    // to insert.
                    if (insertId > 0) {
                        //缓存默认账本ID
                        SharedPreferencesUtils.setParam(UserCenterActivity.this, "share_pre_book_id", bookId);
                    }
                }
                // The toast and finish must run on the UI thread because this block executes on
                // the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("退出成功");
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to the Tencent SDK if a QQ tap preceded it; the flag is
        // then cleared, whatever the request or result code, before this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
        if (isQQLogin) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        }
        isQQLogin = false;
        // Only RESULT_OK results are handled, so a cancelled bind screen or picker leaves every
        // label as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The bind screen is expected to have updated the current user; the label changes
                // only if a phone number is now present.
                case REQUEST_BIND_MOBILE:
                    //更换手机
                    LCUser lcUser = LCUser.getCurrentUser();
                    if (lcUser != null && lcUser.getMobilePhoneNumber() != null) {
                        mTvPhone.setText(lcUser.getMobilePhoneNumber());
                        mTvPhone.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
                // Same refresh as the phone case, using the current user's email.
                case REQUEST_BIND_EMAIL:
                    //更换邮箱
                    LCUser lcUser1 = LCUser.getCurrentUser();
                    if (lcUser1 != null && lcUser1.getEmail() != null) {
                        mTvEmail.setText(lcUser1.getEmail());
                        mTvEmail.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
                // The picker returns media for PictureConfig.CHOOSE_REQUEST, the code
                // avatarChangeAction passes to forResult.
                case PictureConfig.CHOOSE_REQUEST:
                    //个人头像
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    if (localMedias != null) {
                        try {
                            // Only the first item is used, matching the single-selection mode set
                            // in avatarChangeAction.
                            if (localMedias.size() > 0) {//剪裁过的本地图片
                                MaterialDialog dialog = new MaterialDialog.Builder(this).progress(true, 100)
                                        .content("正在更改头像...").theme(Theme.LIGHT).build();
                                dialog.show();
                                LocalMedia localMedia = localMedias.get(0);
                                String path;
                                // Path choice: cropped and compressed gives the compress path;
                                // cropped but not compressed, for example isCut true and
                                // isCompressed false, gives the cut path; any other combination,
                                // including compressed without cropping, falls back to the
                                // original path.
                                if (localMedia.isCompressed() && localMedia.isCut()) {
                                    path = localMedia.getCompressPath();
                                } else if (localMedia.isCut() && !localMedia.isCompressed()) {
                                    path = localMedia.getCutPath();
                                } else {
                                    path = localMedia.getPath();
                                }
                                // The file is always uploaded under the name "avatar.png",
                                // whatever the local path is; withAbsoluteLocalPath can throw
                                // FileNotFoundException, which the catch below handles.
                                LCFile newFile = LCFile.withAbsoluteLocalPath("avatar.png", path);
                                // Two chained saves: the file upload first, then, only after it
                                // succeeds, the user object with the file's URL. The progress
                                // dialog is dismissed in the upload-failure branch or in the
                                // user-save callback.
                                newFile.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCFile>() {
                                    @Override
                                    public void done(LCException e) {
                                        if (e == null) {
                                            // After a successful upload, the picker's cached image
                                            // files are removed from the cache directory.
                                            PictureFileUtils.deleteCacheDirFile(UserCenterActivity.this, PictureMimeType.ofImage());
                                            LCUser lcUser = LCUser.getCurrentUser();
                                            if (lcUser != null) {
                                                lcUser.put("avatar", newFile.getUrl());
                                                // With fetchWhenSave set, the save brings the
                                                // server's current field values back into the local
                                                // user object.
                                                lcUser.setFetchWhenSave(true);
                                                lcUser.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback() {
                                                    @Override
                                                    public void done(LCException e) {
                                                        dialog.dismiss();
                                                        if (e == null) {
                                                            toast("修改头像成功");
                                                            // The image view is reloaded from the uploaded
                                                            // file's URL only after the user record has saved,
                                                            // so a failed save leaves the old avatar showing.
                                                            Glide.with(UserCenterActivity.this).applyDefaultRequestOptions(new RequestOptions().circleCrop().error(R.mipmap.ic_user_head_default))
                                                                    .load(newFile.getUrl()).into(mIvAvatar);
                                                        } else {
                                                            toast("修改头像失败");
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }));

                                            }

                                        } else {
                                            dialog.dismiss();
                                            toast("图片上传失败");
                                            e.printStackTrace();
                                        }
                                    }
                                }));
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    @OnClick(R.id.rl_change_password)
    public void changePasswordAction() {
        //更新密码处理
        Intent intent = new Intent(this, ChooseFindActivity.class);
        intent.putExtra("from_where", 2);
        startActivity(intent);
    }

    @OnClick(R.id.rl_nick_name)
    public void nickNameChangeAction() {
        // getCurrentUser() is dereferenced without a check; onResume finishes the activity when no
        // user exists.
        String nickName = LCUser.getCurrentUser().getString("nickName");
        // autoDismiss(false) keeps the dialog open after the positive action, so an empty name can
        // be rejected in place and the dialog closes only in the save callback; for the same
        // reason the negative button has to dismiss it explicitly.
        MaterialDialog dialog = new MaterialDialog.Builder(this).autoDismiss(false).negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).title("修改昵称").input("昵称", nickName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(final MaterialDialog dialog, final CharSequence input) {
                        // Only a zero-length input is rejected; a name of spaces such as "  " is
                        // not empty and is saved as typed.
                        if (!input.toString().isEmpty()) {
                            LCUser lcUser = LCUser.getCurrentUser();
                            lcUser.put("nickName", input.toString());
                            lcUser.setFetchWhenSave(true);
                            lcUser.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback() {
                                @Override
                                public void done(LCException e) {
                                    dialog.dismiss();
                                    if (e == null) {
                                        toast("修改成功");
                                        // The label changes only after the server has confirmed
                                        // the save.
                                        mTvNickName.setText(input.toString());
                                    } else {
                                        toast("修改昵称失败");
                                        e.printStackTrace();
                                    }
                                }
                            }));
                        } else {
                            toast("昵称不能为空");
                        }
                    }
                }).build();
        dialog.show();
    }

    @OnClick(R.id.rl_avatar)
    public void avatarChangeAction() {
        // Opens the image picker for one picture from the gallery or camera, compressed, cropped
        // to a 1:1 square of 200 by 200 as PNG, with GIFs excluded; the chosen media comes back to
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .compress(true)
                .enableCrop(true)
                .imageFormat(".png")
                .withAspectRatio(1, 1)
                .cropWH(200, 200)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @OnClick(R.id.rl_vip)
    public void vipAction() {
        // With no signed-in user the tap opens LoginActivity instead of checking membership.
        LCUser lcUser = LCUser.getCurrentUser();
        if (lcUser == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        final MaterialDialog dialog = new MaterialDialog.Builder(this).progress(true, 100).content("正在检测会员状态...").theme(Theme.LIGHT).build();
        dialog.show();
        // fetchInBackground reloads the user from the server, so a membership change made
        // elsewhere shows up here; the label is then derived again from the refreshed current
        // user.
        lcUser.fetchInBackground().subscribe(ObserverBuilder.buildSingleObserver(new RefreshCallback<LCObject>() {
            @Override
            public void done(LCObject avObject, LCException e) {
                // The dialog is closed before any branch, so every outcome, error included,
                // removes the progress indicator.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (e == null) {
                    LCUser currentUser = LCUser.getCurrentUser();
                    if (currentUser == null) {
                        mTvVip.setText("尚未开通");
                        Toast.makeText(UserCenterActivity.this, "尚未开通会员", Toast.LENGTH_SHORT).show();
                    } else {
                        // Membership is decided by isVip(), and the expiry decoding below matches
                        // onCreate.
                        boolean isVip = isVip();
                        if (isVip) {
                            //展示Vip到期时间
                            Object expireAt = currentUser.get("vipEndTime");
                            if (expireAt == null) {
                                mTvVip.setText("永久会员");
                            } else {
                                Date date = null;
                                if (expireAt instanceof Date) {
                                    date = (Date) expireAt;
                                } else if (expireAt instanceof Long) {
                                    date = new Date((Long) expireAt);
                                } else if (expireAt instanceof String) {
                                    if (StringUtil.isDigitString(expireAt.toString())) {
                                        date = new Date(Long.parseLong(expireAt.toString()));
                                    } else {
                                        date = DateUtils.leancloudDateFromString((String) expireAt);
                                    }
                                }
                                mTvVip.setText(DateUtils.getStrDate(date) + " 到期");
                            }
                            Toast.makeText(UserCenterActivity.this, "更新会员状态成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UserCenterActivity.this, "尚未开通会员", Toast.LENGTH_SHORT).show();
                            mTvVip.setText("尚未开通");
                        }
                    }
                } else {
                    if (e.getCode() == 1) { //没有网络
                        toast("网络错误");
                    } else {
                        // Errors other than code 1 show the exception's localized message.
                        toast(e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the pair balanced, since
        // EventBus refuses a second register of the same subscriber; while stopped, this screen
        // receives no WeChatLoginEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatLoginEvent(WeChatLoginEvent loginEvent) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The request carries the app id and secret plus the code from the event, and uses the
        // authorization_code grant type.
        String weChatUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&" +
                "secret=YOUR_WECHAT_APP_SECRET&code=" + loginEvent.getCode() + "&grant_type=authorization_code";
        Request request = new Request.Builder().url(weChatUrl).build();
        Call call = okHttpClient.newCall(request);
        // enqueue performs the call asynchronously; OkHttp invokes onFailure and onResponse on its
        // own worker thread, not the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // getString throws JSONException if any of openid, access_token or expires_in
                    // is missing from the reply, which the catch below reports as a failed bind.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response.body().string());
                    String openId = jsonObject.getString("openid");
                    String accessToken = jsonObject.getString("access_token");
                    String expiresIn = jsonObject.getString("expires_in");
                    Map<String, Object> authMap = new HashMap();
                    authMap.put("access_token", accessToken);
                    // The token lifetime read from expires_in is stored in the auth map under the
                    // key "expires_at".
                    authMap.put("expires_at", expiresIn);
                    authMap.put("openid", openId);
                    LCUser lcUser = LCUser.getCurrentUser();
                    lcUser.associateWithAuthData(authMap, "wechat").subscribe(new Observer<LCUser>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(LCUser avUser) {
                            toast("绑定成功");
                            mTvWechatInfo.setTextColor(Color.parseColor("#333333"));
                            mTvWechatInfo.setText("已绑定");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // DUPLICATE_VALUE means this WeChat identity is already linked to
                            // another account; in every error case abortOperations discards the
                            // user's unsaved local changes.
                            if (((LCException) e).getCode() == LCException.DUPLICATE_VALUE) {
                                toast("该微信已绑定其他账号");
                            } else {
                                toast("绑定失败：" + e.getMessage());
                            }
                            LCUser.getCurrentUser().abortOperations();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } catch (JSONException e) {
                    // The failure toast is posted to the UI thread because this catch runs on
                    // OkHttp's worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("绑定失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.rl_delete_account)
    public void deleteAccountAction() {
        // Account deletion is handled entirely by DeleteUserAccoutActivity; when it returns with
        // no current user, onResume closes this screen.
        Intent intent = new Intent(this, DeleteUserAccoutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_qq_info)
    public void bindQQAction() {
        // Both linking and unlinking require the QQ app, so without it the tap ends with a toast.
        if (!DeviceUtils.checkMobileQQ(this)) {
            toast("尚未安装QQ");
            return;
        }
        isQQLogin = true;
        LCUser lcUser = LCUser.getCurrentUser();
        JSONObject authDatas = lcUser.getJSONObject("authData");
        // A linked QQ can be removed only if another way to sign in remains: a WeChat link, an
        // email or a phone number. For example, authData with only "qq" and no email or phone
        // reaches the refusal toast.
        if (authDatas != null && authDatas.containsKey("qq")) {//已绑定QQ 可以取消绑定
            if (authDatas.containsKey("wechat") || lcUser.getEmail() != null || lcUser.getMobilePhoneNumber() != null) {
                MaterialDialog dialog = new MaterialDialog.Builder(this).content("确定取消绑定QQ").title("取消绑定")
                        .negativeText("取消").positiveText("确定").onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                LCUser lcUser1 = LCUser.getCurrentUser();
                                // dissociateWithAuthData removes the "qq" entry from the account
                                // on the server.
                                lcUser1.dissociateWithAuthData("qq").subscribe(new Observer<LCUser>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(LCUser lcUser) {
                                        // The returned user replaces the cached current user, and
                                        // the true argument also persists it, so later
                                        // getCurrentUser calls see authData without "qq".
                                        LCUser.changeCurrentUser(lcUser, true);
                                        toast("取消绑定成功");
                                        dialog.dismiss();
                                        mTvQqInfo.setText("未绑定");
                                        mTvQqInfo.setTextColor(Color.parseColor("#999999"));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure abortOperations drops the pending local
                                        // change, so the cached user keeps its QQ link.
                                        toast("取消绑定失败，请稍后重试");
                                        LCUser.getCurrentUser().abortOperations();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }
                        }).build();
                dialog.show();
            } else {
                toast("取消绑定失败，至少需保留一种登录方式");
            }
        } else {//未绑定QQ 可以进行QQ绑定
            // No link yet: the QQ login starts with the get_simple_userinfo scope, and its result
            // returns through onActivityResult into mQQLoginListener.
            mTencent.login(this, "get_simple_userinfo", mQQLoginListener);
        }
    }

    @OnClick(R.id.rl_wechat_info)
    public void bindWeixinAction() {
        // Both linking and unlinking require the WeChat client, checked before the user is read.
        boolean installFlag = mWxApi.isWXAppInstalled();
        if (!installFlag) {
            toast("您还未安装微信客户端");
            return;
        }
        LCUser lcUser = LCUser.getCurrentUser();
        JSONObject authDatas = lcUser.getJSONObject("authData");
        if (authDatas != null && authDatas.containsKey("wechat")) {
            //可以取消微信绑定
            if (authDatas.containsKey("qq") || lcUser.getEmail() != null || lcUser.getMobilePhoneNumber() != null) {
                MaterialDialog dialog = new MaterialDialog.Builder(this).content("确定取消绑定微信").title("取消绑定")
                        .negativeText("取消").positiveText("确定").onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                LCUser lcUser1 = LCUser.getCurrentUser();
                                lcUser1.dissociateWithAuthData("wechat").subscribe(new Observer<LCUser>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(LCUser lcUser) {
                                        toast("取消绑定成功");
                                        // As in the QQ case, the server's user replaces and
                                        // persists the cached current user, so its authData no
                                        // longer lists "wechat".
                                        LCUser.changeCurrentUser(lcUser, true);
                                        dialog.dismiss();
                                        mTvWechatInfo.setText("未绑定");
                                        mTvWechatInfo.setTextColor(Color.parseColor("#999999"));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        toast("取消绑定失败，请稍后重试");
                                        LCUser.getCurrentUser().abortOperations();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }
                        }).build();
                dialog.show();


            } else {
                toast("取消绑定失败，至少需保留一种登录方式");
            }
        } else {
            //未绑定微信
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            mWxApi.sendReq(req);
        }
    }

    @OnClick(R.id.rl_phone)
    public void phoneAction() {
        // The phone number decides the flow: with none, binding needs no password; with one, the
        // password must be re-entered before the number can be changed.
        final String mobile = LCUser.getCurrentUser().getMobilePhoneNumber();
        if (mobile == null) {
            //绑定手机号码操作
            Intent intent = new Intent(this, BindMobilePhoneActivity.class);
            startActivityForResult(intent, REQUEST_BIND_MOBILE);
        } else {
            //修改手机号操作
            new MaterialDialog.Builder(this).title("更换手机号").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).negativeText("取消").negativeColor(Color.parseColor("#999999")).input("输入登录密码", null, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    if (StringUtil.isEmpty(input.toString())) {
                        toast("密码不能为空");
                        return;
                    }
                    // A successful login with the current number and the typed password serves as
                    // the password check before the bind screen opens.
                    LCUser.loginByMobilePhoneNumber(mobile, input.toString()).subscribe(new Observer<LCUser>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LCUser lcUser) {
                            Intent intent = new Intent(UserCenterActivity.this, BindMobilePhoneActivity.class);
                            // The extra tells BindMobilePhoneActivity the password was verified;
                            // the first-time bind path above opens the same screen without it.
                            intent.putExtra("is_verify_password_success", true);
                            startActivityForResult(intent, REQUEST_BIND_MOBILE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Error code 210 is shown as a wrong password and 119 as a server
                            // fault; any other code shows the exception's localized message.
                            LCException lcException = (LCException) e;
                            if (lcException.getCode() == 210) {
                                toast("密码错误");
                            } else if (lcException.getCode() == 119) {
                                toast("服务器异常");
                            } else {
                                toast(lcException.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }).show();
        }
    }

    @OnClick(R.id.rl_email)
    public void emailAction() {
        // Mirrors phoneAction for email: with no address, binding needs no password; with one, the
        // password is confirmed by signing in with the existing email.
        final String email = LCUser.getCurrentUser().getEmail();
        if (email == null) {
            //绑定邮箱操作
            Intent intent = new Intent(this, BindEmailActivity.class);
            startActivityForResult(intent, REQUEST_BIND_EMAIL);

        } else {
            //修改邮箱操作
            new MaterialDialog.Builder(this).title("更换邮箱").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).negativeText("取消").negativeColor(Color.parseColor("#999999")).input("输入登录密码", null, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    if (StringUtil.isEmpty(input.toString())) {
                        toast("登录密码不能为空");
                        return;
                    }
                    LCUser.loginByEmail(email, input.toString()).subscribe(new Observer<LCUser>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LCUser lcUser) {
                            Intent intent = new Intent(UserCenterActivity.this, BindEmailActivity.class);
                            // Unlike the phone path, the email bind screen receives no extra after
                            // the password check; its result refreshes the label under
                            // REQUEST_BIND_EMAIL.
                            startActivityForResult(intent, REQUEST_BIND_EMAIL);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Same mapping as the phone flow: code 210 means a wrong password, 119
                            // a server fault, and anything else the localized message.
                            LCException lcException = (LCException) e;
                            if (lcException.getCode() == 210) {
                                toast("密码错误");
                            } else if (lcException.getCode() == 119) {
                                toast("服务器异常");
                            } else {
                                toast(lcException.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click handlers dereference getCurrentUser() without a check, so the screen closes
        // whenever it resumes with no signed-in user.
        if (LCUser.getCurrentUser() == null) {
            finish();
        }
    }

    /**
     * Receives the QQ login result forwarded through onActivityResult while isQQLogin is set; on
     * success it stores the openid and token on mTencent, then links them to the current user
     * under the "qq" key.
     */
    private class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The SDK hands back the login response as an org.json JSONObject, hence the cast and
            // the org.json getters below.
            org.json.JSONObject jsonObject = (org.json.JSONObject) response;
            try {
                String openID = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                Map<String, Object> authMap = new HashMap();
                authMap.put("access_token", accessToken);
                authMap.put("expires_in", expires);
                authMap.put("openid", openID);
                // The auth map uses the key "expires_in" for the token lifetime, and
                // associateWithAuthData saves the link to the server.
                LCUser.getCurrentUser().associateWithAuthData(authMap, "qq").subscribe(new Observer<LCUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LCUser lcUserDto) {
                        toast("绑定成功");
                        mTvQqInfo.setTextColor(Color.parseColor("#333333"));
                        mTvQqInfo.setText("已绑定");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the duplicate case, where this QQ identity already belongs to
                        // another account, calls abortOperations; other failures show the message
                        // and keep any local changes.
                        if (((LCException) e).getCode() == LCException.DUPLICATE_VALUE) {
                            toast("该QQ已绑定其他账号");
                            LCUser.getCurrentUser().abortOperations();
                        } else {
                            toast("绑定失败：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (JSONException e) {
                // A reply missing openid, access_token or expires_in ends here with no toast and
                // no link made.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // SDK-side failures show the UiError's message.
            toast(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            // Cancelling the QQ login shows a toast and leaves the QQ label unchanged.
            toast("取消登录");
        }
    }
}
