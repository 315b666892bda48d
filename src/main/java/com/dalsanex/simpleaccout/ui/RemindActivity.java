/*
 * Lets the user switch the reminder on or off and choose its time. Both are kept in shared
 * preferences: need_remind is 1 for on and 0 for off, default 1, and remind_time is an hour:minute
 * string, default "21:00". Every change writes its preference first and then calls setAlarmRemind.
 * That method rereads both values and either starts RemindAlarmManager at the stored hour and
 * minute or cancels it. isNeedRemind mirrors the stored flag, so the time button opens a picker
 * only while reminders are on.
 */
package com.dalsanex.simpleaccout.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.RemindAlarmManager;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.philliphsu.bottomsheetpickers.time.BottomSheetTimePickerDialog;
import com.philliphsu.bottomsheetpickers.time.numberpad.NumberPadTimePickerDialog;

public class RemindActivity extends BaseActivity implements BottomSheetTimePickerDialog.OnTimeSetListener {


    @BindView(R.id.switch_remind)
    SwitchCompat mSwitchRemind;
    @BindView(R.id.tv_remind_time)
    TextView mTvRemindTime;
    @BindView(R.id.btn_time)
    Button mBtnTime;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    /**
     * Mirrors need_remind. onCreate replaces this initial 0 with the stored value, whose default
     * is 1.
     */
    private int isNeedRemind = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        isNeedRemind = (int) SharedPreferencesUtils.getParam(this, "need_remind", 1);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("记账提醒");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String time = (String) SharedPreferencesUtils.getParam(this, "remind_time",
                "21:00");
        mBtnTime.setText(time);
        // Any stored value other than 1 is shown as off, with the second pair of text colors used
        // for the disabled look.
        if(isNeedRemind == 1){
            mSwitchRemind.setChecked(true);
            mTvRemindTime.setTextColor(Color.parseColor("#191919"));
            mBtnTime.setTextColor(Color.parseColor("#191919"));
        }else{
            mSwitchRemind.setChecked(false);
            mTvRemindTime.setTextColor(Color.parseColor("#999999"));
            mBtnTime.setTextColor(Color.parseColor("#999999"));
        }

        // The listener is attached after the initial setChecked, so loading the saved state
        // neither writes preferences nor reschedules the alarm.
        mSwitchRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //开启提醒
                    SharedPreferencesUtils.setParam(RemindActivity.this, "need_remind", 1);
                    mTvRemindTime.setTextColor(Color.parseColor("#191919"));
                    mBtnTime.setTextColor(Color.parseColor("#191919"));
                    isNeedRemind = 1;
                }else {
                    //关闭提醒
                    SharedPreferencesUtils.setParam(RemindActivity.this, "need_remind", 0);
                    isNeedRemind = 0;
                    mTvRemindTime.setTextColor(Color.parseColor("#999999"));
                    mBtnTime.setTextColor(Color.parseColor("#999999"));
                }
                setAlarmRemind();
            }
        });
    }

    @Override
    public void onTimeSet(ViewGroup viewGroup, int hourOfDay, int minute) {
        // The hour is not padded but the minute is, so 9 and 5 become "9:05". setAlarmRemind later
        // splits this on ":" back into 9 and 5.
        mBtnTime.setText(hourOfDay + ":" + String.format("%02d", minute));
        SharedPreferencesUtils.setParam(RemindActivity.this, "remind_time",
                hourOfDay + ":" + String.format("%02d", minute));
        setAlarmRemind();
    }

    @OnClick(R.id.btn_time)
    public void selectTimeAction(){
        if(isNeedRemind == 1){
            // While reminders are off, taps on the time button do nothing.
            NumberPadTimePickerDialog.newInstance(this).show(getSupportFragmentManager(), "选择提醒时间");
        }

    }

    //设置消息提醒
    private void setAlarmRemind(){
        // Both values are read back from preferences rather than from fields, so it acts on
        // whatever the caller has just stored. For example, "21:00" splits into "21" and "00",
        // which parseInt turns into 21 and 0.
        String time = (String) SharedPreferencesUtils.getParam(this, "remind_time",
                "21:00");
        int isRemind = (int) SharedPreferencesUtils.getParam(this, "need_remind", 1);
        if(isRemind == 1){
            String[] times = time.split(":");
            RemindAlarmManager.getInstance(this).startRemind(Integer.parseInt(times[0]), Integer.parseInt(times[1]));
        }else {
            RemindAlarmManager.getInstance(this).cancelRemind();
        }
    }
}
