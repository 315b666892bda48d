package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.PointsTypeModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import java.util.Date;
import java.util.List;

/**
 * The user's points: the balance (the sum of the user's PointsDetail records in the cloud), the
 * daily missions with their points, and the way to the points history. Opened with
 * need_to_sign_now (MeFragment's daily sign-in) it first signs in for today: it records a
 * PointsDetail object for the sign-in rule and stores the time as the sign_in_time preference,
 * which MeFragment reads to show the day as signed. Reached only by logged-in users.
 */
public class PointsCenterActivity extends BaseActivity {

    public static final String NEED_TO_SIGN_NOW = "need_to_sign_now";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_points)
    TextView mTvPoints;
    @BindView(R.id.ll_day_mission)
    LinearLayout mLlDayMission;
    @BindView(R.id.ll_points_exchange)
    LinearLayout mLlPointsExchange;

    /**
     * The daily sign-in rule: 10 points, once a day (pointsType 1, pointsCategory 1 = daily
     * mission).
     */
    private PointsTypeModel mSignInRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_center);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("积分中心");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSignInRule = new PointsTypeModel();
        mSignInRule.setPointsName("每日签到");
        mSignInRule.setPoints(10);
        mSignInRule.setLimit(1);
        mSignInRule.setPointsType(1);
        mSignInRule.setPointsCategory(1);
        showMission(mSignInRule);

        if (getIntent().getBooleanExtra(NEED_TO_SIGN_NOW, false) && !isSignedToday()) {
            signIn();
        } else {
            getPoints();
        }
    }

    private void showMission(PointsTypeModel rule) {
        TextView mission = new TextView(this);
        mission.setText(rule.getPointsName() + "  +" + rule.getPoints() + "积分"
                + (rule.getLimit() > 0 ? "（每天" + rule.getLimit() + "次）" : ""));
        mission.setTextSize(15);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mission.setPadding(padding, padding, padding, padding);
        mLlDayMission.addView(mission);
    }

    private boolean isSignedToday() {
        Long time = SharedPreferencesUtils.getParam(this, "sign_in_time", null);
        return time != null && DateUtils.isToday(new Date(time));
    }

    /**
     * Records today's sign-in in the cloud; only a saved record sets sign_in_time, so a failed
     * sign-in can be tried again.
     */
    private void signIn() {
        LCObject pointsDetail = new LCObject("PointsDetail");
        pointsDetail.put("user", LCUser.getCurrentUser());
        pointsDetail.put("pointsName", mSignInRule.getPointsName());
        pointsDetail.put("points", mSignInRule.getPoints());
        pointsDetail.put("pointsType", mSignInRule.getPointsType());
        pointsDetail.put("pointsCategory", mSignInRule.getPointsCategory());
        pointsDetail.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
            @Override
            public void done(LCException e) {
                if (e == null) {
                    SharedPreferencesUtils.setParam(PointsCenterActivity.this, "sign_in_time", System.currentTimeMillis());
                    toast("签到成功，积分+" + mSignInRule.getPoints());
                } else {
                    toast("签到失败，请稍后再试");
                }
                getPoints();
            }
        }));
    }

    /**
     * The balance is the sum of the user's points records, spends being negative.
     */
    private void getPoints() {
        getPoints(0, 0);
    }

    /**
     * Sums one page of records from skip on, adding to sum, and goes on to the next page when
     * this one is full.
     */
    private void getPoints(final int skip, final int sum) {
        LCQuery<LCObject> query = new LCQuery<>("PointsDetail");
        query.whereEqualTo("user", LCUser.getCurrentUser());
        query.orderByAscending("createdAt");
        query.limit(1000);
        query.skip(skip);
        query.findInBackground().subscribe(ObserverBuilder.buildCollectionObserver(new FindCallback<LCObject>() {
            @Override
            public void done(List<LCObject> list, LCException e) {
                if (e == null) {
                    int points = sum;
                    if (list != null) {
                        for (LCObject object : list) {
                            points += object.getInt("points");
                        }
                    }
                    if (list != null && list.size() == 1000) {
                        getPoints(skip + 1000, points);
                    } else {
                        mTvPoints.setText(String.valueOf(points));
                    }
                } else {
                    toast("积分获取失败，请稍后再试");
                }
            }
        }));
    }

    @OnClick(R.id.tv_points_detail)
    public void pointsDetail() {
        startActivity(new Intent(this, PointsDetailActivity.class));
    }
}
