/*
 * Shows a month calendar whose marked days come from BillManager.getMarkDay and, below it, the
 * bills of the selected day from BillManager.getBillOfDay, both limited to the book id stored
 * under share_pre_book_id. Selecting a day calls getData, which stores the day in the date field,
 * refills the shared bills list and switches between the list and the empty layout. Paging to
 * another month calls getMarkData, which rebuilds the calendar's scheme map. The toolbar title
 * opens a year-and-month picker that scrolls the calendar, the floating button opens
 * AddBillActivity preset to the selected day, and onResume reloads that day. getData expects a
 * zero-based month, while getMarkData expects a one-based one.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.haibin.calendarview.CalendarView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.adapter.BillCalendarAdapter;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

/**
 * 描述： 日历界面
 */
public class CalendarActivity extends BaseActivity {
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.fab)
    FloatingActionButton mFab;

    @BindView(R.id.rcv_bill)
    SwipeRecyclerView mRcvBill;

    @BindView(R.id.rl_empty)
    RelativeLayout mRlEmpty;

    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;

    /**
     * Backs the list. getData clears and refills this same object rather than replacing it, and
     * the item click listener looks up rows in it by adapter position.
     */
    private List<BillModel> bills = new ArrayList<>();
    private BillCalendarAdapter billAdapter;
    private Database database;
    /**
     * Read only once, in onCreate, from is_open_property and passed to getBillOfDay on every
     * reload, so a change to that preference applies only when the activity is created again.
     */
    private boolean isOpenProperty;
    /**
     * The day last loaded by getData, carrying the time of day at which getData ran. It stays null
     * until the first load, and the FAB and onResume both check for that.
     */
    private Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarActivity.this.finish();
            }
        });

        database = DatabaseManager.getInstance(this).getDatabase();
        billAdapter = new BillCalendarAdapter(this, bills);

        final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration
                = new StickyRecyclerHeadersDecoration(billAdapter);

        mRcvBill.addItemDecoration(stickyRecyclerHeadersDecoration);
        // notifyDataSetChanged in getData fires onChanged, so the sticky headers are recomputed
        // after every reload and do not keep showing the previous day's headers.
        billAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyRecyclerHeadersDecoration.invalidateHeaders();
            }
        });


        isOpenProperty = SharedPreferencesUtils.getParam(this, "is_open_property",false);

        mRcvBill.setLayoutManager(new LinearLayoutManager(this));
        mRcvBill.setAutoLoadMore(false);
        //设置点击事件
        mRcvBill.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(CalendarActivity.this, BillDetailActivity.class);
                // The position indexes the field list, which getData keeps in the same order as
                // the rows shown.
                intent.putExtra("bill_id", bills.get(position).getBillId());
                startActivity(intent);
            }
        });
        mRcvBill.setAdapter(billAdapter);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Loads today's bills before the calendar listeners are attached. MONTH is passed
        // unchanged because getData works with java.util.Calendar's zero-based months.
        getData(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));

        setTitle(DateUtils.formatYearAndMonth(calendar.getTime()));

        int start_week = SharedPreferencesUtils.getParam(this, "start_week",0);

        // A stored 0 starts weeks on Monday, 1 on Saturday and 2 on Sunday. Any other value leaves
        // the CalendarView's own setting in place.
        if(start_week == 0){
            mCalendarView.setWeekStarWithMon();
        }else if(start_week == 1){
            mCalendarView.setWeekStarWithSat();
        }else if(start_week == 2){
            mCalendarView.setWeekStarWithSun();
        }


        //添加日历监听事件
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean b) {
                // The library calendar's month is one-based, while getData uses
                // java.util.Calendar's zero-based month. For example, a cell whose getMonth() is 3
                // is loaded as month 2, which is March; the title is built with the same
                // conversion.
                getData(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                Calendar c = Calendar.getInstance();
                c.set(c.YEAR, calendar.getYear());
                c.set(c.MONTH, calendar.getMonth() - 1);
                c.set(c.DAY_OF_MONTH, calendar.getDay());
                setTitle(DateUtils.formatYearAndMonth(c.getTime()));
            }
        });

        //日历变化的监听
       mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
           @Override
           public void onMonthChange(int year, int month) {
               // onMonthChange delivers a one-based month, which getMarkData and getSchemeCalendar
               // use as it is.
               getMarkData(year, month);
           }
       });

        // Loads the marks for the current month on open. The +1 turns java.util.Calendar's
        // zero-based MONTH into the one-based form that getMarkData expects, so MONTH 0 becomes 1
        // for January.
        getMarkData(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH) + 1);

        // The down arrow shows that the title opens a picker. It flips to an up arrow while the
        // picker is open and goes back to down in onDismiss.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Looked up only after setTitle, because getToolbarTitleView matches the title text and
        // returns null when no title is set. When it returns null, the title gets neither the
        // arrow nor the picker.
        final TextView title_tv = this.getToolbarTitleView();
        if (title_tv != null) {
            title_tv.setCompoundDrawables(null, null, drawable, null);
            title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title_tv.setCompoundDrawables(null, null, drawable, null);

                   // The picker opens on the current date, not on the month being shown. setType
                   // shows only the year and month wheels, and the chosen year and month scroll
                   // the calendar to day 1 of that month, converting the zero-based month with +1.
                   TimePickerView pvTime = new TimePickerBuilder(CalendarActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            mCalendarView.scrollToCalendar(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH) + 1, 1);
                        }
                    })
                            .setDate(calendar)
                            .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                            .setCancelColor(Color.parseColor("#999999"))
                            .setType(new boolean[]{true, true, false, false, false, false})
                            .build();

                   pvTime.setOnDismissListener(new OnDismissListener() {
                       @Override
                       public void onDismiss(Object o) {
                           Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                           drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                           title_tv.setCompoundDrawables(null, null, drawable, null);
                       }
                   });
                    pvTime.show();
                }
            });
        }


        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarActivity.this, AddBillActivity.class);
                // With no day loaded, no init_data extra is sent. Otherwise the extra is the
                // selected day in milliseconds, including the time of day at which getData ran.
                if(date != null)
                    intent.putExtra("init_data", date.getTime());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the day from the year, zero-based month and day on a Calendar that keeps the current
     * time of day, stores it in date, and asks getBillOfDay for that day's bills in the stored
     * book. A null or empty result shows the empty layout and makes the list INVISIBLE; otherwise
     * the rows are copied into the field list. notifyDataSetChanged runs in both cases, so the
     * previous day's rows disappear when the new day has no bills.
     */
    private void getData(int year, int month, int day) {
        bills.clear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        date = calendar.getTime();
        long defaultBookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id",0L);
        // This local list hides the field of the same name, which is why the field is reached
        // below as this.bills.
        List<BillModel> bills = BillManager.getInstance(this).getBillOfDay(date,defaultBookId,isOpenProperty);

        if (bills == null || bills.size() <= 0) {
            mRlEmpty.setVisibility(View.VISIBLE);
            mRcvBill.setVisibility(View.INVISIBLE);
        } else {
            this.bills.addAll(bills);
            mRlEmpty.setVisibility(View.GONE);
            mRcvBill.setVisibility(View.VISIBLE);
        }

        billAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        // Reloads the stored day. On the first resume after onCreate this repeats the load that
        // onCreate just made; after later returns it shows the current state of that day's bills.
        if(date != null){
            calendar.setTime(date);
            getData(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        }
    }
    /**
     * 获取当前月份有标记的账单
     */
    private void getMarkData(int year, int month) {

        long defaultBookId = SharedPreferencesUtils.getParam(this, "share_pre_book_id",0L);

        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // getMarkDay returns one entry per marked date, mapped to its scheme text. Only the day of
        // the month is read from each date; the year and month come from the arguments.
        Map<java.util.Date,String> dates = BillManager.getInstance(this).getMarkDay(year, month, defaultBookId);

        // When the month has no marks, setSchemeDate is not called, so the view keeps the scheme
        // map it last received.
        if (dates != null && dates.size() > 0) {
            for (java.util.Date date : dates.keySet()) {
                String type = dates.get(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Each entry is keyed by its scheme calendar's toString(). Because of this, the
                // same calendar is built twice: once for the key and once for the value.
                map.put(getSchemeCalendar(year, month, calendar.get(calendar.DAY_OF_MONTH), type).toString(),
                        getSchemeCalendar(year, month, calendar.get(calendar.DAY_OF_MONTH), type));
            }

            this.mCalendarView.setSchemeDate(map);
        }
    }

    /**
     * Wraps a one-based year, month and day and the scheme text in the library's Calendar, which
     * is the form that setSchemeDate takes for a mark.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day,
                                                               String type) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(type);
        return calendar;
    }

    /**
     * Finds the Toolbar child TextView that shows the title. The text is taken from the action
     * bar, or from the Toolbar when that is empty, and the first TextView child with equal text
     * and no id (getId() == -1) is returned. Returns null when no title is set or no child
     * matches.
     */
    private TextView getToolbarTitleView() {
        CharSequence toolbarTitle;
        if (this.getSupportActionBar() != null) {
            toolbarTitle = this.getSupportActionBar().getTitle();
        } else {
            toolbarTitle = null;
        }
        if (TextUtils.isEmpty(toolbarTitle)) {
            toolbarTitle = this.mToolbar.getTitle();
        }

        if (TextUtils.isEmpty(toolbarTitle)) {
            return null;
        } else {
            int childCount = this.mToolbar.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View child = this.mToolbar.getChildAt(i);
                if (child != null && child instanceof TextView) {
                    TextView textView = (TextView) child;
                    CharSequence text = textView.getText();
                    if (!TextUtils.isEmpty(text) && toolbarTitle.equals(text) && textView.getId() == -1) {
                        return textView;
                    }
                }
            }

            return null;
        }
    }

}
