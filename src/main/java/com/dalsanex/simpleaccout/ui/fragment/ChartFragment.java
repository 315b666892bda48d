/*
 * Shows income and expense statistics for the account book whose id is stored under
 * share_pre_book_id, all read with raw SQL from the local database. The screen has summary totals
 * and averages, a line chart or a pie chart, and a category ranking list. The tab picks the bill
 * type, and the segmented group picks a week, month, year or custom window. The arrows, the title
 * pickers and the segmented group rewrite the shared fields selectDate, selectStartDate and
 * selectEndDate, then rerun the loaders. The loaders run in a fixed order: setFilterTitle derives
 * the week window, getBillStacData fills an empty custom window, and getRankData fills categorys
 * and total before getPieData reads them.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.leancloud.LCUser;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.CategoryActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.adapter.ChartCategoryRankAdapter;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.widget.ChartMarkerView;
import com.dalsanex.simpleaccout.widget.CustomPieChart;
import com.dalsanex.simpleaccout.widget.CustomPieChartFormatter;
import com.dalsanex.simpleaccout.widget.SelectDateRangeDialog;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * isVip() and isUserLogin() are inherited. They decide whether the pie and custom chart are
 * offered, and whether queries match the current cloud user's object id or rows with a null
 * USER_ID.
 */
public class ChartFragment extends BaseFragment {
    /**
     * Tab position 0 switches currentType to expense and any other position to income; the
     * listener in onViewCreated then reloads every view.
     */
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    /**
     * This view sits inside the list header, not the fragment layout, so it is looked up in
     * onViewCreated instead of bound by ButterKnife; the same holds for the chart and summary
     * fields further down.
     */
    private TextView mTvListTitle;
    /**
     * Its checked-change listener is the only place that assigns currentFilter, and it also resets
     * the window and the chart-toggle icon for the chosen mode.
     */
    @BindView(R.id.segment_rank_type)
    SegmentedGroup mSegmentRankType;
    @BindView(R.id.tv_filter_title)
    TextView mTvFilterTitle;
    @BindView(R.id.tv_filter_title_desc)
    TextView mTvFilterTitleDesc;
    /**
     * Steps the window back one week, bill month or bill year; it is disabled with a grey icon
     * while the custom filter is active.
     */
    @BindView(R.id.ib_pre)
    ImageButton mIbPre;
    /**
     * Steps the window forward one period, mirroring mIbPre; it is disabled in custom mode as
     * well.
     */
    @BindView(R.id.ib_next)
    ImageButton mIbNext;
    /**
     * Shows one row per category from categorys; the charts and totals live in a header view added
     * to this list.
     */
    @BindView(R.id.rcv_rank_bill)
    SwipeRecyclerView mRcvRankBill;
    /**
     * Shows the icon of the chart a tap would switch to: the pie icon while the line chart is
     * current, and the line icon while the pie is current.
     */
    @BindView(R.id.iv_chart)
    ImageView mIvChart;
    @BindView(R.id.rb_week_rank)
    RadioButton mRbWeekRank;
    @BindView(R.id.rb_month_rank)
    RadioButton mRbMonthRank;
    @BindView(R.id.rb_year_rank)
    RadioButton mRbYearRank;

    /**
     * Container for both charts; the custom filter hides it entirely for users without VIP.
     */
    private QMUIRelativeLayout mRlChart;
    private RelativeLayout mRlEmpty;
    private TextView mTvChartTitle;
    private LineChart mLcChart;
    private LineChart mLcProperty;
    private CustomPieChart mPieChart;
    private TextView mTvOutcome;
    private TextView mTvIncome;
    private TextView mTvRemain;
    private TextView mTvAverageDesc;
    private TextView mTvAverage;
    private QMUILinearLayout mLlRankHeader;
    /**
     * Holds the same list instance as categorys, so getRankData only has to refill that list and
     * call notifyDataSetChanged.
     */
    private ChartCategoryRankAdapter chartCategoryRankAdapter;

    /**
     * Database handle taken in onCreateView and used for every rawQuery in this class.
     */
    private Database database;

    /**
     * These values are written straight into SQL as BILL_TYPE and CATEGORY_TYPE, so they must
     * match the stored codes; getBillStacData hard-codes the same 0 and 1.
     */
    private static final int CHART_TYPE_OUTCOME = 0;
    private static final int CHART_TYPE_INCOME = 1;

    /**
     * Window modes chosen by the segmented group; getChartData has no branch for
     * CHART_FILTER_CUSTOM.
     */
    private static final int CHART_FILTER_WEEK = 0;
    private static final int CHART_FILTER_MONTH = 1;
    private static final int CHART_FILTER_YEAR = 2;
    private static final int CHART_FILTER_CUSTOM = 3;

    /**
     * Which chart is showing; the segmented group forces CHART_LINEAR for non-VIP users and
     * CHART_PIE for VIP users in custom mode.
     */
    private static final int CHART_LINEAR = 0;
    private static final int CHART_PIE = 1;

    private int currentChart = CHART_LINEAR;
    private int currentType = CHART_TYPE_OUTCOME;
    private int currentFilter = CHART_FILTER_WEEK;

    /**
     * Set once in onViewCreated to the creation time; selecting week, month or year re-anchors the
     * window on this value, not on the date last viewed.
     */
    private Date currentDate;
    /**
     * Anchor date inside the current window. In week mode, setFilterTitle recomputes
     * selectStartDate and selectEndDate from it, so moving it is enough to move the week.
     */
    private Date selectDate;
    /**
     * Inclusive query bounds in epoch milliseconds, used with SQL BETWEEN. In custom mode both are
     * null until getBillStacData fills them from the earliest and latest bill.
     */
    private Date selectStartDate;
    private Date selectEndDate;
    private Calendar currentCalendar;
    /**
     * Written by getRankData in descending-sum order, and read by the adapter, the item click
     * handler and getPieData.
     */
    private List<CategoryModel> categorys = new ArrayList<>();
    /**
     * Sum of the current type within the window, written by getRankData and shown by the pie's
     * onNothingSelected.
     */
    private double total;


    /**
     * Released in onDestroyView so that the ButterKnife bindings do not outlive the view.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The database is obtained before the view exists so that the first queries in
        // onViewCreated can run.
        database = DatabaseManager.getInstance(getActivity()).getDatabase();
        View view = inflater.inflate(R.layout.fragment_chart,null);
        // Binds the @BindView fields and the @OnClick handler on mIvChart to this view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated with a null parent, so its root layout params from XML are
        // dropped; the next line supplies full-width, wrap-content params explicitly.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.recycle_header_chart, null);
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvListTitle = (TextView) header.findViewById(R.id.tv_list_title);
        mRlChart = (QMUIRelativeLayout) header.findViewById(R.id.rl_chart);
        mLcChart = (LineChart) header.findViewById(R.id.lc_chart);
        mPieChart = (CustomPieChart) header.findViewById(R.id.pc_chart);
        mRlEmpty = (RelativeLayout) header.findViewById(R.id.rl_empty);
        mLlRankHeader = (QMUILinearLayout) header.findViewById(R.id.ll_rank_header);
        mTvOutcome = header.findViewById(R.id.tv_outcome);
        mTvIncome = header.findViewById(R.id.tv_income);
        mTvRemain = header.findViewById(R.id.tv_remain);
        mTvAverageDesc = header.findViewById(R.id.tv_average_desc);
        mTvAverage = header.findViewById(R.id.tv_average);
        mTvChartTitle = header.findViewById(R.id.tv_chart_title);
        mLcProperty = header.findViewById(R.id.lc_property);

        // The header must be added before setAdapter, because it carries every chart and summary
        // view the loaders write to.
        mRcvRankBill.addHeaderView(header);

        // The adapter gets the current value of total, which is 0.0 before getRankData first runs;
        // getRankData later updates it through setTotal.
        chartCategoryRankAdapter = new ChartCategoryRankAdapter(total, categorys, getActivity());

        mRcvRankBill.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvRankBill.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position is used directly as an index into categorys, which getRankData
                // keeps in the same order the adapter shows.
                CategoryModel categoryModel = categorys.get(position);
                if(categoryModel!=null){
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    intent.putExtra("category_id",categoryModel.getCategoryId());
                    // The detail screen receives the current window as milliseconds. In custom
                    // mode these bounds have already been filled by getBillStacData, so they are
                    // not null here.
                    intent.putExtra("start_time", selectStartDate.getTime());
                    intent.putExtra("end_time", selectEndDate.getTime());
                    startActivity(intent);
                }
            }
        });
        mRcvRankBill.setAdapter(chartCategoryRankAdapter);

        //属性折线图
        mLcProperty.getDescription().setEnabled(false);
        // The property chart is given styling here only, with a legend and a left axis; no method
        // in this class gives it data.
        mLcProperty.setTouchEnabled(true);
        mLcProperty.getXAxis().setAxisLineColor(Color.DKGRAY);
        mLcProperty.setScaleEnabled(false);
        //显示图例
        Legend legend1 = mLcProperty.getLegend();
        legend1.setEnabled(true);
        //X轴显示在底部
        XAxis xAxis1 = mLcProperty.getXAxis();
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
        //禁用横纵网线
        xAxis1.setDrawGridLines(false);
        xAxis1.setAvoidFirstLastClipping(false);
        mLcProperty.getAxisLeft().setEnabled(true);
        mLcProperty.getAxisLeft().setDrawGridLines(false);
        //右边不显示值
        mLcProperty.getAxisRight().setEnabled(false);



        //折线图
        mLcChart.getDescription().setEnabled(false);
        // Touch stays on so that the marker view can show a tapped point, while scaling is off.
        // The hidden left axis still has a minimum of 0, so days with no bills sit on the
        // baseline.
        mLcChart.setTouchEnabled(true);
        mLcChart.getXAxis().setDrawAxisLine(false);
        mLcChart.getXAxis().setAxisLineColor(Color.DKGRAY);
        mLcChart.setScaleEnabled(false);
        //禁用图例显示
        Legend legend = mLcChart.getLegend();
        legend.setEnabled(false);
        //X轴显示在底部
        XAxis xAxis = mLcChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //禁用横纵网线
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        mLcChart.getAxisLeft().setEnabled(false);
        mLcChart.getAxisLeft().setAxisMinimum(0f);
        //右边不显示值
        mLcChart.getAxisRight().setEnabled(false);


        //饼图
        mPieChart.setUsePercentValues(true);
        // With percent values, the slice labels go through CustomPieChartFormatter as percentages;
        // the raw amounts appear only in the center text.
        mPieChart.getDescription().setEnabled(false);
        mPieChart.getLegend().setEnabled(false);
        // The setRotationEnabled(true) call further down runs later, so the chart ends up
        // rotatable.
        mPieChart.setRotationEnabled(false);
        mPieChart.setExtraOffsets(10,15,10,15);

        // This text appears when getPieData clears the chart and returns early because there are
        // no categories.
        mPieChart.setNoDataText("没有数据");
        mPieChart.setNoDataTextColor(getResources().getColor(R.color.black));
        mPieChart.setDrawEntryLabels(false);
        mPieChart.setDrawCenterText(true);
        mPieChart.setCenterTextColor(Color.BLACK);

        //允许旋转
        mPieChart.setRotationEnabled(true);

        // Selecting a slice replaces the center text with that category's name and amount;
        // clearing the selection restores the total.
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The payload is the CategoryModel that getPieData passed as the third PieEntry
                // argument.
                CategoryModel categoryModel = (CategoryModel) e.getData();
                SpannableStringBuilder sp =  new SpannableStringBuilder(categoryModel.getCategoryName()+"\n\n"+new DecimalFormat("#0.00").format(categoryModel.getCategoryCost()));
                // For a 2-character name and a cost of 12.5, the text is the name, two newlines,
                // then "12.50". The size span runs from index 2 to the end, so the blank lines and
                // the amount are 36dp while the name keeps its default size.
                sp.setSpan(new AbsoluteSizeSpan(36,true),categoryModel.getCategoryName().length(),sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A zero color means no per-category color, and the name then keeps the default
                // color.
                if(categoryModel.getCategoryColor()!=0){
                    sp.setSpan(new ForegroundColorSpan(categoryModel.getCategoryColor()), 0,categoryModel.getCategoryName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mPieChart.setCenterText(sp);
            }

            @Override
            public void onNothingSelected() {
                // Uses total from getRankData. Both it and getPieData's pollTotal sum the same
                // filtered rows, so the restored text matches what getPieData showed.
                SpannableStringBuilder sp;
                if(currentType == CHART_TYPE_OUTCOME){
                    sp = new SpannableStringBuilder("总支出"+"\n\n"+new DecimalFormat("#0.00").format(total));
                } else {
                    sp = new SpannableStringBuilder("总收入"+"\n\n"+new DecimalFormat("#0.00").format(total));
                }
                // Indices 0 to 3 cover exactly the three-character label, which is enlarged to
                // 36dp and turned grey; the amount keeps the default style.
                sp.setSpan(new AbsoluteSizeSpan(36,true),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPieChart.setCenterText(sp);
            }
        });

        //上一个时间段
        mIbPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler re-reads the selected book so that startDay follows that book's
                // start date, which falls back to 1 when the book or its start date is missing.
                long preBookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0l);
                AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(preBookId);
                int startDay = 1;
                if(accountBook!=null&&accountBook.getStartDate()!=null){
                    startDay = accountBook.getStartDate();
                }

                // Only selectDate moves here, because setFilterTitle below derives the week's
                // start and end from it.
                if (currentFilter == CHART_FILTER_WEEK) {
                    selectDate = DateUtils.getPreWeekDate(selectDate);
                } else if (currentFilter == CHART_FILTER_MONTH) {
                    // The bill-month string is read by position, with the year at characters 0 to
                    // 3 and a two-digit month at 5 to 6. When characters 5 to 6 are "03", month is
                    // 3.
                    String billMonthOfDate = DateUtils.getBillMonthOfDate(startDay,selectDate);
                    int year = Integer.parseInt(billMonthOfDate.substring(0,4));
                    int month = Integer.parseInt(billMonthOfDate.substring(5,7));
                    // month - 1 converts the 1-based month into the 0-based index that
                    // getChartData's year loop also passes, and the extra - 1 steps back one
                    // month. For month 1 the index becomes -1 with the year unchanged; no year
                    // adjustment happens here.
                    selectDate = DateUtils.getBillMonthStartDate(startDay, year, month -1 -1);
                    selectStartDate = DateUtils.getBillMonthStartDate(startDay, year, month -1 -1);
                    selectEndDate = DateUtils.getBillMonthEndDate(startDay, year, month -1 -1);
                } else if (currentFilter == CHART_FILTER_YEAR) {
                    // Moves to the bill year before the one containing selectDate and anchors
                    // selectDate on that year's start.
                    int year = DateUtils.getBillYearOfDate(startDay,selectDate);
                    selectDate = DateUtils.getBillYearStartOfDate(startDay, year -1);
                    selectStartDate = DateUtils.getBillYearStartOfDate(startDay, year -1);
                    selectEndDate = DateUtils.getBillYearEndOfDate(startDay, year -1);
                }
                // setFilterTitle must run first so that week mode has its recomputed bounds.
                // getRankData must run before getPieData, because the pie is built from the
                // categorys list that getRankData refills.
                setFilterTitle();
                getBillStacData();
                getChartData();
                getRankData();
                getPieData();
            }
        });
        //下一个时间段
        mIbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long preBookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0l);
                AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(preBookId);
                int startDay = 1;
                if(accountBook!=null&&accountBook.getStartDate()!=null){
                    startDay = accountBook.getStartDate();
                }

                // Unlike the back arrow, this branch also sets both bounds directly;
                // setFilterTitle then recomputes the same values from selectDate.
                if (currentFilter == CHART_FILTER_WEEK) {
                    selectDate = DateUtils.getNextWeekDate(selectDate);
                    selectStartDate = DateUtils.getWeekStartDate(selectDate);
                    selectEndDate = DateUtils.getWeekEndDate(selectDate);
                } else if (currentFilter == CHART_FILTER_MONTH) {
                    String billMonthOfDate = DateUtils.getBillMonthOfDate(startDay,selectDate);
                    int year = Integer.parseInt(billMonthOfDate.substring(0,4));
                    int month = Integer.parseInt(billMonthOfDate.substring(5,7));
                    // month - 1 + 1 is the 0-based index of the following month. For month 12 this
                    // gives index 12 with the same year; the roll-over is left to DateUtils.
                    selectDate = DateUtils.getBillMonthStartDate(startDay, year, month -1 +1);
                    selectStartDate = DateUtils.getBillMonthStartDate(startDay, year, month -1 +1);
                    selectEndDate = DateUtils.getBillMonthEndDate(startDay, year, month -1 +1);
                } else if (currentFilter == CHART_FILTER_YEAR) {
                    int year = DateUtils.getBillYearOfDate(startDay,selectDate);
                    selectDate = DateUtils.getBillYearStartOfDate(startDay, year +1);
                    selectStartDate = DateUtils.getBillYearStartOfDate(startDay, year+1);
                    selectEndDate = DateUtils.getBillYearEndOfDate(startDay, year +1);
                }
                setFilterTitle();
                getBillStacData();
                getChartData();
                getRankData();
                getPieData();
            }
        });
        //筛选标题
        mTvFilterTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fixed modes open a single-date picker, and the custom mode opens a start and end
                // range dialog.
                if(currentFilter!=CHART_FILTER_CUSTOM){
                    Calendar instance = Calendar.getInstance();
                    if (currentFilter == CHART_FILTER_WEEK) {
                        // A week opens the picker on its end date, while month and year open it on
                        // selectDate, which those modes keep at the period start.
                        instance.setTime(selectEndDate);
                    } else {
                        instance.setTime(selectDate);
                    }
                    TimePickerBuilder builder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            long preBookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0l);
                            AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(preBookId);
                            int startDay = 1;
                            if(accountBook!=null&&accountBook.getStartDate()!=null){
                                startDay = accountBook.getStartDate();
                            }
                            // Any day picked snaps to the week containing it, and selectDate
                            // becomes the week's end so that the picker reopens on it next time.
                            if (currentFilter == CHART_FILTER_WEEK) {
                                selectStartDate = DateUtils.getWeekStartDate(date);
                                selectEndDate = DateUtils.getWeekEndDate(date);
                                selectDate = selectEndDate;
                            } else if (currentFilter == CHART_FILTER_MONTH) {
                                // The picked day is mapped to its bill month, which may differ
                                // from its calendar month when startDay is not 1, and the window
                                // then covers that whole bill month.
                                String billMonthOfDate = DateUtils.getBillMonthOfDate(startDay,date);
                                int year = Integer.parseInt(billMonthOfDate.substring(0,4));
                                int month = Integer.parseInt(billMonthOfDate.substring(5,7));
                                selectDate = DateUtils.getBillMonthStartDate(startDay, year, month -1);
                                selectStartDate = DateUtils.getBillMonthStartDate(startDay, year, month -1);
                                selectEndDate = DateUtils.getBillMonthEndDate(startDay, year, month -1);
                            } else if (currentFilter == CHART_FILTER_YEAR) {
                                int year = DateUtils.getBillYearOfDate(startDay,date);
                                selectDate = DateUtils.getBillYearStartOfDate(startDay, year);
                                selectStartDate = DateUtils.getBillYearStartOfDate(startDay, year);
                                selectEndDate = DateUtils.getBillYearEndOfDate(startDay, year);
                            }
                            // getPieData runs after getRankData because it reads categorys.
                            setFilterTitle();
                            getBillStacData();
                            getChartData();
                            getRankData();
                            getPieData();
                        }
                    }).setDate(instance)
                            .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                            .setCancelColor(Color.parseColor("#999999"));
                    if (currentFilter == CHART_FILTER_WEEK) {
                        // The flags enable the year, month, day, hour, minute and second columns
                        // in that order, so a week picks a full date, a month picks year and
                        // month, and a year picks only the year.
                        builder.setType(new boolean[]{true, true, true, false, false, false});
                        builder.setTitleText("选择周");
                    } else if (currentFilter == CHART_FILTER_MONTH) {
                        builder.setType(new boolean[]{true, true, false, false, false, false});
                        builder.setTitleText("选择月份");
                    } else if (currentFilter == CHART_FILTER_YEAR) {
                        builder.setType(new boolean[]{true, false, false, false, false, false});
                        builder.setTitleText("选择年份");
                    }
                    TimePickerView pvTime = builder.build();
                    pvTime.show();
                } else {

                    SelectDateRangeDialog dialog = new SelectDateRangeDialog(getActivity());

                    dialog.setmOnDialogListener(new SelectDateRangeDialog.OnDialogListener() {
                        @Override
                        public void onDialogConfirm(Date startDate, Date endDate, String tip) {
                            // Both bounds come straight from the dialog, with no snapping to a
                            // period.
                            selectStartDate = startDate;
                            selectEndDate = endDate;
                            // setFilterTitle then replaces this text with the formatted start and
                            // end, because both dates are now non-null. As a result the title no
                            // longer reads 全部时间, and getBillStacData keeps these bounds instead of
                            // reloading the full bill range.
                            mTvFilterTitle.setText(tip);
                            setFilterTitle();

                            // getChartData is skipped, since it has no custom branch and the
                            // custom mode shows the pie for VIP users.
                            getBillStacData();
                            getRankData();
                            getPieData();
                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    }).hideKeyboardOnShow(true).setPopupGravity(Gravity.BOTTOM).showPopupWindow();

                }
            }
        });

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab index alone decides the type, which is then used in every query as
                // BILL_TYPE or CATEGORY_TYPE.
                if (tab.getPosition() == 0) {
                    currentType = CHART_TYPE_OUTCOME;
                    mTvListTitle.setText("支出排行榜");
                } else {
                    currentType = CHART_TYPE_INCOME;
                    mTvListTitle.setText("收入排行榜");
                }
                // The window is unchanged, so setFilterTitle is not needed and only the four data
                // loaders rerun for the new type.
                getBillStacData();
                getChartData();
                getRankData();
                getPieData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mSegmentRankType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                long preBookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0l);
                AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(preBookId);
                int startDay = 1;
                if(accountBook!=null&&accountBook.getStartDate()!=null){
                    startDay = accountBook.getStartDate();
                }
                // Any earlier custom selection disabled both arrows, so every mode first
                // re-enables them and only the custom branch disables them again.
                mIbNext.setEnabled(true);
                mIbPre.setEnabled(true);
                mIbNext.setImageResource(R.mipmap.ic_right_arrow);
                mIbPre.setImageResource(R.mipmap.ic_left_arrow);
                if (checkedId == R.id.rb_week_rank) {
                    currentFilter = CHART_FILTER_WEEK;
                    // Week mode restarts at the week containing currentDate, whatever window was
                    // shown before.
                    selectDate = currentDate;
                    selectStartDate = DateUtils.getWeekStartDate(selectDate);
                    selectEndDate = DateUtils.getWeekEndDate(selectDate);
                    mRlChart.setVisibility(View.VISIBLE);
                    // VIP users keep their current chart and only the icon is synced; everyone
                    // else is put back on the line chart.
                    if(isVip()){
                        if(currentChart == CHART_LINEAR){
                            mIvChart.setImageResource(R.drawable.ic_pie_chart);
                        } else {
                            mIvChart.setImageResource(R.drawable.ic_linear_chart);
                        }
                    } else {
                        currentChart = CHART_LINEAR;
                        mIvChart.setImageResource(R.drawable.ic_pie_chart);
                    }
                    mIvChart.setVisibility(View.VISIBLE);
                    setFilterTitle();
                    getBillStacData();
                    getChartData();
                    getRankData();
                    getPieData();
                } else if (checkedId == R.id.rb_month_rank) {
                    currentFilter = CHART_FILTER_MONTH;
                    // The current bill month is found from currentDate and startDay, and
                    // selectDate is set to its start, just as the arrows and the picker do for
                    // months.
                    String billMonthOfDate = DateUtils.getBillMonthOfDate(startDay,currentDate);
                    int year = Integer.parseInt(billMonthOfDate.substring(0,4));
                    int month = Integer.parseInt(billMonthOfDate.substring(5,7));
                    selectStartDate = DateUtils.getBillMonthStartDate(startDay,year,month-1);
                    selectDate = selectStartDate;
                    selectEndDate = DateUtils.getBillMonthEndDate(startDay, year, month-1);
                    mRlChart.setVisibility(View.VISIBLE);
                    if(isVip()){
                        if(currentChart == CHART_LINEAR){
                            mIvChart.setImageResource(R.drawable.ic_pie_chart);
                        } else {
                            mIvChart.setImageResource(R.drawable.ic_linear_chart);
                        }
                    } else {
                        currentChart = CHART_LINEAR;
                        mIvChart.setImageResource(R.drawable.ic_pie_chart);
                    }
                    mIvChart.setVisibility(View.VISIBLE);
                    setFilterTitle();
                    getBillStacData();
                    getChartData();
                    getRankData();
                    getPieData();
                } else if (checkedId == R.id.rb_year_rank) {
                    currentFilter = CHART_FILTER_YEAR;
                    // The bill year containing currentDate sets both bounds, and selectDate is
                    // then set to the year's start, which getChartData uses for the calendar year.
                    int year = DateUtils.getBillYearOfDate(startDay,currentDate);
                    Calendar.getInstance().setTime(selectDate);
                    selectStartDate = DateUtils.getBillYearStartOfDate(startDay,year);
                    selectEndDate = DateUtils.getBillYearEndOfDate(startDay,year);
                    selectDate = selectStartDate;
                    mRlChart.setVisibility(View.VISIBLE);
                    if(isVip()){
                        if(currentChart == CHART_LINEAR){
                            mIvChart.setImageResource(R.drawable.ic_pie_chart);
                        } else {
                            mIvChart.setImageResource(R.drawable.ic_linear_chart);
                        }
                    } else {
                        currentChart = CHART_LINEAR;
                        mIvChart.setImageResource(R.drawable.ic_pie_chart);
                    }
                    mIvChart.setVisibility(View.VISIBLE);
                    setFilterTitle();
                    getBillStacData();
                    getChartData();
                    getRankData();
                    getPieData();
                } else if (checkedId == R.id.rb_custom_rank) {
                    // Null bounds mean all time: setFilterTitle shows 全部时间, and getBillStacData
                    // then replaces the nulls with the earliest and latest bill dates before
                    // getRankData queries them.
                    currentFilter = CHART_FILTER_CUSTOM;
                    selectEndDate = null;
                    selectStartDate = null;
                    // VIP users are switched to the pie chart. Users without VIP get no chart
                    // block at all in this mode, only the totals and the ranking.
                    if(isVip()){
                        mRlChart.setVisibility(View.VISIBLE);
                        currentChart = CHART_PIE;
                        mPieChart.setVisibility(View.VISIBLE);
                        mLcChart.setVisibility(View.GONE);
                    } else {
                        mRlChart.setVisibility(View.GONE);
                    }
                    mIvChart.setVisibility(View.GONE);
                    mIbNext.setEnabled(false);
                    mIbPre.setEnabled(false);
                    mIbNext.setImageResource(R.mipmap.ic_right_arrow_disable);
                    mIbPre.setImageResource(R.mipmap.ic_left_arrow_disable);
                    setFilterTitle();
                    getBillStacData();
                    getRankData();
                    getPieData();
                }
            }
        });

        // The initial state is week mode with the line chart, anchored on the creation time.
        currentDate = new Date(System.currentTimeMillis());
        selectDate = currentDate;
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        // setFilterTitle runs first because it computes the week bounds that the following queries
        // need; getPieData is not called here.
        setFilterTitle();
        getBillStacData();
        getChartData();
        getRankData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ButterKnife bindings for the destroyed view.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        // Reloads the totals, the line chart and the ranking each time the fragment resumes; the
        // pie is not rebuilt here.
        super.onResume();
        getBillStacData();
        getChartData();
        getRankData();
    }

    /**
     * Toggles between line and pie. Users without VIP who try to reach the pie are sent to
     * VipActivity and the chart stays as it is; each switch reloads only the chart being shown.
     */
    @OnClick(R.id.iv_chart)
    public void chartChangeAction() {

        if(currentChart == CHART_LINEAR){
            if(isVip()){
                mIvChart.setImageResource(R.drawable.ic_linear_chart);
                currentChart = CHART_PIE;
                mPieChart.setVisibility(View.VISIBLE);
                mLcChart.setVisibility(View.GONE);
                getPieData();
            } else {
                startActivity(new Intent(getActivity(), VipActivity.class));
            }
        } else {
            mIvChart.setImageResource(R.drawable.ic_pie_chart);
            currentChart = CHART_LINEAR;
            mLcChart.setVisibility(View.VISIBLE);
            mPieChart.setVisibility(View.GONE);
            getChartData();
        }
    }

    /**
     * Runs two queries over bills joined to categories: one total for the window and type, then
     * per-category sums that refill categorys in descending order.
     */
    private void getRankData() {
        // categorys is shared with the adapter, so it is emptied in place and never replaced.
        categorys.clear();
        LCUser currentUser = LCUser.getCurrentUser();
        long preBookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0l);
        // Filters by CATEGORY_TYPE from the joined category, while the chart queries filter by
        // BILL_TYPE on the bill itself. Rows whose SYS_STATUS is -1 are excluded in both tables.
        StringBuilder sql = new StringBuilder("SELECT SUM(COST) FROM BILL_MODEL,CATEGORY_MODEL WHERE BILL_MODEL.CATEGORY_ID=CATEGORY_MODEL._id");
        sql.append(" AND CATEGORY_TYPE = " + currentType);
        sql.append(" AND BOOK_ID = " + preBookId);
        if(isUserLogin()){
            sql.append(" AND BILL_MODEL.USER_ID = '"+currentUser.getObjectId()+"'");
        } else {
            sql.append(" AND BILL_MODEL.USER_ID ISNULL");
        }
        sql.append(" AND BILL_MODEL.SYS_STATUS != -1");
        sql.append(" AND CATEGORY_MODEL.SYS_STATUS != -1");
        sql.append(" AND DATE BETWEEN " + selectStartDate.getTime() + " AND " + selectEndDate.getTime());
        Cursor cursor = database.rawQuery(sql.toString(), null);

        // An aggregate with no GROUP BY returns one row, which is stored in total and passed to
        // the adapter.
        if(cursor.getCount()!=0){
            cursor.moveToFirst();
            total = cursor.getDouble(0);
            chartCategoryRankAdapter.setTotal(total);
        }
        cursor.close();


        // Columns 0 to 4 are the summed cost, the name, the icon, the category id and the bill
        // count, read by index in that order below.
        StringBuilder rankSql = new StringBuilder("SELECT SUM(COST),CATEGORY_NAME,ICON_NAME,CATEGORY_ID,COUNT(CATEGORY_ID) FROM BILL_MODEL,CATEGORY_MODEL WHERE BILL_MODEL.CATEGORY_ID = CATEGORY_MODEL._id");
        rankSql.append(" AND CATEGORY_TYPE = " + currentType);
        rankSql.append(" AND BOOK_ID = " + preBookId);
        rankSql.append(" AND BILL_MODEL.SYS_STATUS != -1");
        rankSql.append(" AND CATEGORY_MODEL.SYS_STATUS != -1");
        rankSql.append(" AND DATE BETWEEN " + selectStartDate.getTime() + " AND " + selectEndDate.getTime());
        if(isUserLogin()){
            rankSql.append(" AND BILL_MODEL.USER_ID = '"+currentUser.getObjectId()+"'");
        } else {
            rankSql.append(" AND BILL_MODEL.USER_ID ISNULL");
        }
        rankSql.append(" GROUP BY CATEGORY_ID");
        // Ordering by sum descending puts the largest category first in both the list and
        // categorys.
        rankSql.append(" ORDER BY SUM(COST) DESC");
        Cursor dataCursor = database.rawQuery(rankSql.toString(), null);

        if (dataCursor != null && dataCursor.moveToFirst()) {
            do {
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategoryCost(dataCursor.getDouble(0));
                categoryModel.setCategoryName(dataCursor.getString(1));
                categoryModel.setIconName(dataCursor.getString(2));
                categoryModel.setCategoryId(dataCursor.getLong(3));
                categoryModel.setCategoryCount(dataCursor.getInt(4));
                categorys.add(categoryModel);
            } while (dataCursor.moveToNext());
        }
        if (dataCursor != null) {
            dataCursor.close();
        }
        // With no rows, the empty view is shown and the header gets side value 0 and an 8dp bottom
        // margin. With rows, it gets side value 3 and no bottom margin.
        if(categorys==null||categorys.size() == 0){
            mRlEmpty.setVisibility(View.VISIBLE);
            mLlRankHeader.setRadius(ScreenUtils.dip2px(4));
            mLlRankHeader.setHideRadiusSide(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlRankHeader.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dip2px(8),0,ScreenUtils.dip2px(8),ScreenUtils.dip2px(8));
            mLlRankHeader.setLayoutParams(layoutParams);
        } else {
            mRlEmpty.setVisibility(View.GONE);
            mLlRankHeader.setRadius(ScreenUtils.dip2px(4));
            mLlRankHeader.setHideRadiusSide(3);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlRankHeader.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dip2px(8),0,ScreenUtils.dip2px(8),0);
            mLlRankHeader.setLayoutParams(layoutParams);
        }
        // Must come after categorys is refilled, because the adapter reads that same list.
        chartCategoryRankAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the line chart for the week, month or year window; for the custom filter no branch
     * matches and the chart is left as it was.
     */
    private void getChartData() {
        long preBookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0l);
        AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(preBookId);
        int startDay = 1;
        if(accountBook!=null&&accountBook.getStartDate()!=null){
            startDay = accountBook.getStartDate();
        }
        if (currentFilter == CHART_FILTER_WEEK) {
            mLcChart.clear();
            // These strings are both the x-axis labels and the lookup keys, so
            // DateUtils.formatSimpleDateDay must produce the same format or every point reads 0.
            String[] weekStrDate = DateUtils.getWeekStrDate(selectDate);
            StringBuilder sql = new StringBuilder();
            // Groups bills by local calendar day, derived from DATE in milliseconds divided by
            // 1000 and converted to local time. The summed cost per day is column 0.
            sql.append("SELECT SUM(COST),DATE,strftime('%Y-%m-%d',datetime(DATE/1000, 'unixepoch', 'localtime')) AS myDate FROM BILL_MODEL WHERE BILL_TYPE = "
                    + currentType);
            sql.append(" AND DATE BETWEEN " + selectStartDate.getTime() + " AND " + selectEndDate.getTime());
            sql.append(" AND BOOK_ID = " + preBookId);
            sql.append(" AND SYS_STATUS != -1");
            if(isUserLogin()){
                sql.append(" AND BILL_MODEL.USER_ID = '"+LCUser.getCurrentUser().getObjectId()+"'");
            } else {
                sql.append(" AND BILL_MODEL.USER_ID ISNULL");
            }
            sql.append(" GROUP BY myDate");
            HashMap<String, Float> infos = new HashMap<>();
            Cursor cursor = database.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // DATE in a grouped row is the timestamp of one bill from that day; only its
                    // day string is used, as the key.
                    Long dateTime = cursor.getLong(1);
                    Date billDate = new Date(dateTime);
                    float cost = cursor.getFloat(0);
                    infos.put(DateUtils.formatSimpleDateDay(billDate), cost);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // Forcing 7 labels gives one label per weekday point, with x values 0 to 6.
            mLcChart.getXAxis().setLabelCount(7, true);
            mLcChart.getXAxis().setAxisMinimum(0f);

            final ArrayList<Entry> poitList = new ArrayList();
            for (int i = 0; i < weekStrDate.length; i++) {
                // Each point has x set to its index, y set to that day's sum or 0 when the day has
                // no bills, and the label string as data for the axis formatter.
                poitList.add(new Entry(i, infos.get(weekStrDate[i]) == null ? 0 : infos.get(weekStrDate[i]), weekStrDate[i]));
            }
            LineDataSet lineDataSet = new LineDataSet(poitList, null);
            lineDataSet.setDrawValues(false);
            lineDataSet.setCircleColor(Color.BLACK);
            lineDataSet.setColor(Color.BLACK);
            lineDataSet.setCircleHoleColor(Color.WHITE);
            lineDataSet.setHighLightColor(Color.WHITE);
            LineData lineData = new LineData(lineDataSet);
            // A new marker is attached on each rebuild so that it reflects the current expense or
            // income type.
            ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.layout_chart_mark_view);
            mv.setOutcomeOrIncome(currentType);
            mv.setChartView(mLcChart); // For bounds control
            mLcChart.setMarker(mv);
            // The axis value is cast to an index into poitList, and values past the end get an
            // empty label.
            mLcChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    if (index < poitList.size()) {
                        return poitList.get(index).getData().toString();
                    }
                    return "";
                }

            });
            mLcChart.setData(lineData);
            mLcChart.invalidate();
        } else if (currentFilter == CHART_FILTER_MONTH) {
            mLcChart.clear();
            // One label per day of the bill month containing selectDate, so the count follows
            // startDay and the month's length.
            String[] monthDate = DateUtils.getBillMonthsDate(startDay,selectDate);
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT SUM(COST),DATE,strftime('%Y-%m-%d',datetime(DATE/1000, 'unixepoch', 'localtime')) AS myDate FROM BILL_MODEL WHERE DATE BETWEEN "
                    + selectStartDate.getTime() + " AND " + selectEndDate.getTime());
            sql.append(" AND BILL_TYPE = " + currentType);
            sql.append(" AND BOOK_ID = " + preBookId);
            sql.append(" AND SYS_STATUS != -1");
            if(isUserLogin()){
                sql.append(" AND BILL_MODEL.USER_ID = '"+LCUser.getCurrentUser().getObjectId()+"'");
            } else {
                sql.append(" AND BILL_MODEL.USER_ID ISNULL");
            }
            sql.append(" GROUP BY myDate");
            sql.append(" ORDER BY myDate");
            HashMap<String, Float> infos = new HashMap<>();
            Cursor cursor = database.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    float cost = cursor.getFloat(0);
                    Long dateTime = cursor.getLong(1);
                    Date billDate = new Date(dateTime);
                    infos.put(DateUtils.formatSimpleDateDay(billDate), cost);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // The label count is not forced here; the formatter below decides which indices print.
            mLcChart.getXAxis().setLabelCount(monthDate.length, false);
            mLcChart.getXAxis().setAxisMinimum(0f);

            final ArrayList<Entry> poitList = new ArrayList();
            for (int i = 0; i < monthDate.length; i++) {
                poitList.add(new Entry(i, infos.get(monthDate[i]) == null ? 0 : infos.get(monthDate[i]), monthDate[i]));
            }
            LineDataSet lineDataSet = new LineDataSet(poitList, null);
            lineDataSet.setDrawValues(false);
            lineDataSet.setCircleColor(Color.BLACK);
            lineDataSet.setColor(Color.BLACK);
            lineDataSet.setCircleHoleColor(Color.WHITE);
            lineDataSet.setHighLightColor(Color.WHITE);
            LineData lineData = new LineData(lineDataSet);
            ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.layout_chart_mark_view);
            mv.setOutcomeOrIncome(currentType);
            mv.setChartView(mLcChart); // For bounds control
            mLcChart.setMarker(mv);
            mLcChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    if (index < poitList.size()) {
                        // Labels print at the first and last index and wherever index + 1 is a
                        // multiple of 5 below 29. For a 31-day month that is indices 0, 4, 9, 14,
                        // 19, 24 and 30. substring(3, 5) takes characters 3 to 4 of each label.
                        if (index == 0) {
                            return poitList.get(0).getData().toString().substring(3, 5);
                        } else if (index == poitList.size() - 1) {
                            return poitList.get(poitList.size() - 1).getData().toString().substring(3, 5);
                        } else {
                            if (index > 0 && (index + 1) % 5 == 0 && index < 29) {
                                return poitList.get(index).getData().toString().substring(3, 5);
                            }
                        }
                    }
                    return "";
                }

            });
            mLcChart.setData(lineData);
            mLcChart.invalidate();
        } else if (currentFilter == CHART_FILTER_YEAR) {
            mLcChart.clear();
            // Year mode makes twelve aggregate queries, one per bill month, rather than grouping
            // in SQL.
            int months[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
            HashMap<Integer, Float> infos = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectDate);
            // Uses the calendar year of selectDate, which year mode sets to the start of the bill
            // year.
            int year = calendar.get(Calendar.YEAR);
            for(int i=0;i<12;i++){
                StringBuilder sql = new StringBuilder();
                // i is the 0-based month index, the same convention the arrows and pickers use for
                // getBillMonthStartDate.
                Date billMonthStartDate = DateUtils.getBillMonthStartDate(startDay, year, i);
                Date billMonthEndDate = DateUtils.getBillMonthEndDate(startDay, year, i);
                sql.append("SELECT SUM(COST) FROM BILL_MODEL WHERE DATE BETWEEN "
                        + billMonthStartDate.getTime() + " AND " + billMonthEndDate.getTime());
                sql.append(" AND BILL_TYPE = " + currentType);
                sql.append(" AND BOOK_ID = " + preBookId);
                sql.append(" AND SYS_STATUS != -1");
                if(isUserLogin()){
                    sql.append(" AND BILL_MODEL.USER_ID = '"+LCUser.getCurrentUser().getObjectId()+"'");
                } else {
                    sql.append(" AND BILL_MODEL.USER_ID ISNULL");
                }
                Cursor cursor = database.rawQuery(sql.toString(), null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        float cost = cursor.getFloat(0);
                        // The key is i + 1, so it lines up with the 1-based months array below.
                        infos.put(i+1, cost);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            mLcChart.getXAxis().setLabelCount(12, true);
            mLcChart.getXAxis().setAxisMinimum(0f);

            final ArrayList<Entry> poitList = new ArrayList();
            for (int i = 0; i < 12; i++) {
                // The label is the year, 年, the month number and 月, and it also serves as the
                // marker data.
                poitList.add(new Entry(i, infos.get(months[i]) == null ? 0 : infos.get(months[i]), year+"年"+months[i]+"月"));
            }
            LineDataSet lineDataSet = new LineDataSet(poitList, null);
            lineDataSet.setDrawValues(false);
            lineDataSet.setCircleColor(Color.BLACK);
            lineDataSet.setColor(Color.BLACK);
            lineDataSet.setCircleHoleColor(Color.WHITE);
            lineDataSet.setHighLightColor(Color.WHITE);
            LineData lineData = new LineData(lineDataSet);
            ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.layout_chart_mark_view);
            mv.setOutcomeOrIncome(currentType);
            mv.setChartView(mLcChart); // For bounds control
            mLcChart.setMarker(mv);
            mLcChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    if (index < poitList.size()) {
                        // For a four-digit year, characters 5 to 6 are "1月" through "9月" for the
                        // first nine months and "10", "11" and "12" for the rest.
                        return poitList.get(index).getData().toString().substring(5,7);
                    }
                    return "";
                }

            });
            mLcChart.setData(lineData);
            mLcChart.invalidate();
        }
    }

    /**
     * Builds the pie from the categorys list that getRankData filled, so getRankData must run
     * first.
     */
    private void getPieData() {
        mPieChart.clear();
        // After the clear, an empty list leaves the chart empty so that it shows the no-data text.
        if (categorys == null || categorys.size() <= 0) {
            return;
        }

        // A shuffled copy changes slice order, and with it the color each slice gets, on every
        // call, while categorys keeps its ranked order for the list.
        List<CategoryModel> tmpCategorys = new ArrayList<>();
        tmpCategorys.addAll(categorys);
        Collections.shuffle(tmpCategorys);

        ArrayList<PieEntry> entries = new ArrayList<>();
        double pollTotal = 0;
        for (int i = 0; i < tmpCategorys.size(); i++) {
            pollTotal += tmpCategorys.get(i).getCategoryCost();
            // The double cost is turned into a float through its string form. The CategoryModel
            // rides along as entry data for onValueSelected.
            PieEntry pieEntry = new PieEntry(Float.parseFloat(tmpCategorys.get(i).getCategoryCost() + ""), tmpCategorys.get(i).getCategoryName(), tmpCategorys.get(i));
            entries.add(pieEntry);
        }

        PieDataSet dataSet = new PieDataSet(entries, currentType == CHART_TYPE_OUTCOME ? "支出占比" : "收入占比");

        // There are fourteen colors, assigned by slice position; with more categories the data set
        // cycles through them again.
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#eb6e7a"));
        colors.add(Color.parseColor("#99cf43"));
        colors.add(Color.parseColor("#4777c0"));
        colors.add(Color.parseColor("#a374c6"));
        colors.add(Color.parseColor("#4fb3e8"));
        colors.add(Color.parseColor("#fdc135"));
        colors.add(Color.parseColor("#fd9a47"));
        colors.add(Color.parseColor("#6785c2"));
        colors.add(Color.parseColor("#45C2E0"));
        colors.add(Color.parseColor("#C1EBDD"));
        colors.add(Color.parseColor("#FFC851"));
        colors.add(Color.parseColor("#5A5476"));
        colors.add(Color.parseColor("#1869A0"));
        colors.add(Color.parseColor("#FF9393"));
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.parseColor("#000000"));

        // Values are drawn outside the slices on leader lines, and each line takes its slice's
        // color.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueLinePart2Length(0.3f);
        dataSet.setValueLineWidth(2f);
        dataSet.setValueTextSize(12f);
        dataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
        dataSet.setValueLinePart1OffsetPercentage(115.f);
        dataSet.setUsingSliceColorAsValueLineColor(true);
        dataSet.setValueFormatter(new CustomPieChartFormatter(mPieChart));

        PieData data = new PieData(dataSet);

        // pollTotal is the sum of the category costs just added, shown with two decimals under a
        // grey three-character label.
        SpannableStringBuilder sp;
        if(currentType == CHART_TYPE_OUTCOME){
            sp = new SpannableStringBuilder("总支出"+"\n\n"+new DecimalFormat("#0.00").format(pollTotal));
        } else {
            sp = new SpannableStringBuilder("总收入"+"\n\n"+new DecimalFormat("#0.00").format(pollTotal));
        }
        sp.setSpan(new AbsoluteSizeSpan(36,true),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPieChart.setCenterText(sp);

        mPieChart.setData(data);
        // Animates the slices in over 1400 ms after the data is set.
        mPieChart.animateY(1400, Easing.EaseInOutQuad);
        mPieChart.invalidate();
    }

    /**
     * Besides the title text, week mode also writes selectStartDate and selectEndDate from
     * selectDate, which is why callers run this before any query.
     */
    private void setFilterTitle() {
        if (currentFilter == CHART_FILTER_WEEK) {
            mTvFilterTitleDesc.setVisibility(View.GONE);
            selectStartDate = DateUtils.getWeekStartDate(selectDate);
            selectEndDate = DateUtils.getWeekEndDate(selectDate);
            // There are three formats: a week inside one month shows the year and month once; one
            // that crosses a month adds the end month; one that crosses a year repeats the full
            // date.
            if(DateUtils.isSameYear(selectStartDate,selectEndDate)&&DateUtils.isSameMonth(selectStartDate,selectEndDate)){
                Calendar calendarSelect = Calendar.getInstance();
                calendarSelect.setTime(selectStartDate);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(selectEndDate);
                mTvFilterTitle.setText(calendarSelect.get(Calendar.YEAR)+"年"+(calendarSelect.get(Calendar.MONTH)+1)+"月"+calendarSelect.get(Calendar.DAY_OF_MONTH)+"日"+"-"+calendarEnd.get(Calendar.DAY_OF_MONTH)+"日");
            } else if(DateUtils.isSameYear(selectStartDate,selectEndDate)&&!DateUtils.isSameMonth(selectStartDate,selectEndDate)){
                Calendar calendarSelect = Calendar.getInstance();
                calendarSelect.setTime(selectStartDate);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(selectEndDate);
                mTvFilterTitle.setText(calendarSelect.get(Calendar.YEAR)+"年"+(calendarSelect.get(Calendar.MONTH)+1)+"月"+calendarSelect.get(Calendar.DAY_OF_MONTH)+"日"+"-"+(calendarEnd.get(Calendar.MONTH)+1)+"月"+calendarEnd.get(Calendar.DAY_OF_MONTH)+"日");
            } else {
                Calendar calendarSelect = Calendar.getInstance();
                calendarSelect.setTime(selectStartDate);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(selectEndDate);
                mTvFilterTitle.setText(calendarSelect.get(Calendar.YEAR)+"年"+(calendarSelect.get(Calendar.MONTH)+1)+"月"+calendarSelect.get(Calendar.DAY_OF_MONTH)+"日"+"-"+calendarEnd.get(Calendar.YEAR)+"年"+(calendarEnd.get(Calendar.MONTH)+1)+"月"+calendarEnd.get(Calendar.DAY_OF_MONTH)+"日");
            }
        } else if (currentFilter == CHART_FILTER_MONTH) {
            // Month mode shows the month of selectDate as the title, and the bill-month bounds
            // below it, which can span two calendar months.
            mTvFilterTitleDesc.setVisibility(View.VISIBLE);
            mTvFilterTitle.setText(DateUtils.formatYearAndMonth(selectDate));
            mTvFilterTitleDesc.setText(DateUtils.formatFilterSimpleDay(selectStartDate) + "-" + DateUtils.formatFilterSimpleDay(selectEndDate));
        } else if (currentFilter == CHART_FILTER_YEAR) {
            // Year mode shows the calendar year of selectDate, with the exact bill-year bounds in
            // the description.
            mTvFilterTitleDesc.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectDate);
            mTvFilterTitle.setText(calendar.get(Calendar.YEAR)+"年");
            mTvFilterTitleDesc.setText(DateUtils.formatDateForExcelDate(selectStartDate) + "-" + DateUtils.formatDateForExcelDate(selectEndDate));
        } else if (currentFilter == CHART_FILTER_CUSTOM) {
            // Both bounds null is the all-time state set by the segmented group; any set range is
            // shown as start and end dates instead.
            if (selectStartDate == null && selectEndDate == null) {
                mTvFilterTitleDesc.setVisibility(View.GONE);
                mTvFilterTitle.setText("全部时间");
            } else {
                mTvFilterTitle.setText(DateUtils.formatDateForExcelDate(selectStartDate) + "-" + DateUtils.formatDateForExcelDate(selectEndDate));
            }
        }
    }

    /**
     * Computes the expense and income totals, the balance, and a daily or monthly average for the
     * window, and fills in an empty custom window before querying.
     */
    private void getBillStacData() {
        long preBookId = (long) SharedPreferencesUtils.getParam(getActivity(), "share_pre_book_id", 0l);
        AccountBookModel accountBook = AccountBookManager.getInstance(getActivity()).getAccountBook(preBookId);
        int startDay = 1;
        if(accountBook!=null&&accountBook.getStartDate()!=null){
            startDay = accountBook.getStartDate();
        }
        HashSet<String> outcomeDay = new HashSet<>();
        HashSet<String> outcomeMonth = new HashSet<>();
        StringBuilder sql = new StringBuilder();
        float totalOutcome = 0;
        // Right after choosing custom, both bounds are null and become the earliest and latest
        // bill dates of the book. When the book has no bills, both become the current time.
        if (currentFilter == CHART_FILTER_CUSTOM && null == selectStartDate && null == selectEndDate) {
            selectStartDate = BillManager.getInstance(getActivity()).getMinBillsDate(preBookId);
            selectEndDate = BillManager.getInstance(getActivity()).getMaxBillsDate(preBookId);
            if (selectStartDate == null ||selectEndDate == null) {
                selectStartDate = new Date(System.currentTimeMillis());
                selectEndDate = new Date(System.currentTimeMillis());
            }
        } else if(currentFilter == CHART_FILTER_CUSTOM&&"全部时间".equals(mTvFilterTitle.getText().toString())){
            selectStartDate = BillManager.getInstance(getActivity()).getMinBillsDate(preBookId);
            selectEndDate = BillManager.getInstance(getActivity()).getMaxBillsDate(preBookId);
            if (selectStartDate == null ||selectEndDate == null) {
                selectStartDate = new Date(System.currentTimeMillis());
                selectEndDate = new Date(System.currentTimeMillis());
            }
        }
        //支出数据
        sql.append("SELECT SUM(COST),DATE FROM BILL_MODEL WHERE DATE BETWEEN " + selectStartDate.getTime() + " AND " + selectEndDate.getTime());
        // The expense query hard-codes 0, matching CHART_TYPE_OUTCOME, so the totals show both
        // types whatever tab is selected.
        sql.append(" AND BILL_TYPE = 0");
        sql.append(" AND BOOK_ID = " + preBookId);
        sql.append(" AND SYS_STATUS != -1");
        if(isUserLogin()){
            sql.append(" AND BILL_MODEL.USER_ID = '"+LCUser.getCurrentUser().getObjectId()+"'");
        } else {
            sql.append(" AND BILL_MODEL.USER_ID ISNULL");
        }
        // Grouping by the exact timestamp still adds up every bill into totalOutcome, and it
        // yields each distinct bill time for the day and month sets.
        sql.append(" GROUP BY DATE");
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                float cost = cursor.getFloat(0);
                totalOutcome = totalOutcome + cost;
                long time = cursor.getLong(1);
                Date date = new Date(time);
                // The sets collect distinct days and distinct bill months that have expenses; they
                // are used only when average_count is 0.
                outcomeDay.add(DateUtils.formatDateDetailDay(date));
                String billMonthOfDate = DateUtils.getBillMonthOfDate(startDay, date);
                outcomeMonth.add(billMonthOfDate);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        int outcomeDayCount;
        int outcomeMonthCount;
        // average_count 0 divides by days or months that have bills. Any other value, including
        // the default 1, divides by calendar days or the getMonthDiff result.
        if((int) SharedPreferencesUtils.getParam(getActivity(), "average_count", 1)==0){
            outcomeDayCount = outcomeDay.size();
            outcomeMonthCount = outcomeMonth.size();
        } else {
            // If the window runs from the start of one day to the last millisecond of the seventh,
            // the difference is 6 days plus 86,399,999 ms. Integer division by 86,400,000 gives 6,
            // and adding 1 gives 7.
            outcomeDayCount = (int)((selectEndDate.getTime()- selectStartDate.getTime())/(3600000*24))+1;
            int monthDiff = DateUtils.getMonthDiff(selectStartDate, selectEndDate);
            outcomeMonthCount = monthDiff;
        }
        // The same sets are reused for income, so they are emptied first to keep expense days out
        // of the income count.
        outcomeDay.clear();
        outcomeMonth.clear();

        //收入数据
        StringBuilder sql2 = new StringBuilder();
        sql2.append("SELECT SUM(COST),DATE FROM BILL_MODEL WHERE DATE BETWEEN " + selectStartDate.getTime() + " AND " + selectEndDate.getTime());
        // The income query mirrors the expense query with BILL_TYPE 1, matching CHART_TYPE_INCOME.
        sql2.append(" AND BILL_TYPE = 1");
        sql2.append(" AND BOOK_ID = " + preBookId);
        sql2.append(" AND SYS_STATUS != -1");
        if(isUserLogin()){
            sql2.append(" AND BILL_MODEL.USER_ID = '"+LCUser.getCurrentUser().getObjectId()+"'");
        } else {
            sql2.append(" AND BILL_MODEL.USER_ID ISNULL");
        }
        sql2.append(" GROUP BY DATE");
        Cursor cursor2 = database.rawQuery(sql2.toString(), null);
        float totalIncome = 0;
        if (cursor2 != null && cursor2.moveToFirst()) {
            do {
                float cost = cursor2.getFloat(0);
                totalIncome += cost;
                long time = cursor2.getLong(1);
                Date date = new Date(time);
                outcomeDay.add(DateUtils.formatDateDetailDay(date));
                String billMonthOfDate = DateUtils.getBillMonthOfDate(startDay, date);
                outcomeMonth.add(billMonthOfDate);
            } while (cursor2.moveToNext());
        }
        if (cursor2 != null) {
            cursor2.close();
        }
        int incomeDayCount;
        int incomeMonthCount;
        if((int) SharedPreferencesUtils.getParam(getActivity(), "average_count", 1)==0){
            incomeDayCount = outcomeDay.size();
            incomeMonthCount = outcomeMonth.size();
        } else {
            incomeDayCount = (int)((selectEndDate.getTime()-selectStartDate.getTime())/(3600000*24))+1;
            incomeMonthCount = DateUtils.getMonthDiff(selectStartDate, selectEndDate);
        }
        // Final copies let the toast listeners below show the totals they were computed from.
        final float finalOutcome = totalOutcome;
        final float finalIncome = totalIncome;
        // Both totals and the remainder, income minus expense, are always shown; only the average
        // depends on the tab.
        mTvOutcome.setText(String.format("%.2f", totalOutcome));
        mTvIncome.setText(String.format("%.2f", totalIncome));
        mTvRemain.setText(String.format("%.2f", totalIncome - totalOutcome));
        if (currentType == CHART_TYPE_OUTCOME) {
            mTvChartTitle.setText("支出统计图");
            // Week, month and custom windows show a daily average, and the year window shows a
            // monthly one.
            if (currentFilter == CHART_FILTER_WEEK || currentFilter == CHART_FILTER_MONTH || currentFilter == CHART_FILTER_CUSTOM) {
                mTvAverageDesc.setText("日均支出");
                // A zero total shows 0.00 and removes the listener; this also avoids dividing by a
                // distinct-day count of 0 when there are no bills.
                if(finalOutcome!=0){
                    mTvAverage.setText(String.format("%.2f", totalOutcome / outcomeDayCount));
                    final int finalOutcomeCount = outcomeDayCount;
                    mTvAverage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The setting is read again on click, but the divisor shown is the
                            // count captured when the average was computed.
                            int type = (int) SharedPreferencesUtils.getParam(getActivity(), "average_count", 1);

                            if(type==1){
                                Toast.makeText(getActivity(),"计算方式:"+String.format("%.2f", finalOutcome)+"/"+finalOutcomeCount+"(自然天数)",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getActivity(),"计算方式:"+String.format("%.2f", finalOutcome)+"/"+finalOutcomeCount+"(支出天数)",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    mTvAverage.setText("0.00");
                    mTvAverage.setOnClickListener(null);
                }

            } else if (currentFilter == CHART_FILTER_YEAR) {
                // In year mode the total is divided by either the months that have bills or the
                // getMonthDiff result, depending on average_count.
                mTvAverageDesc.setText("月均支出");
                if(finalOutcome!=0) {
                    mTvAverage.setText(String.format("%.2f", totalOutcome / outcomeMonthCount));
                    final int finalOutcomeCount = outcomeMonthCount;
                    mTvAverage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((int) SharedPreferencesUtils.getParam(getActivity(), "average_count", 1) == 1) {
                                Toast.makeText(getActivity(), "计算方式:" + String.format("%.2f", finalOutcome) + "/" + finalOutcomeCount + "(自然月份)", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "计算方式:" + String.format("%.2f", finalOutcome) + "/" + finalOutcomeCount + "(支出月份)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    mTvAverage.setText("0.00");
                    mTvAverage.setOnClickListener(null);
                }
            }
        } else {
            // The income branch mirrors the expense branch, dividing totalIncome by the day or
            // month counts taken from the income query.
            mTvChartTitle.setText("收入统计图");
            if (currentFilter == CHART_FILTER_WEEK || currentFilter == CHART_FILTER_MONTH || currentFilter == CHART_FILTER_CUSTOM) {
                mTvAverageDesc.setText("日均收入");
                // A zero income shows 0.00 and removes the listener, the same guard the expense
                // branch uses.
                if(finalIncome!=0) {
                    mTvAverage.setText(String.format("%.2f", totalIncome / incomeDayCount));

                    final int finalIncomeCount = incomeDayCount;
                    mTvAverage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int type = (int) SharedPreferencesUtils.getParam(getActivity(), "average_count", 1);
                            if (type == 1) {
                                Toast.makeText(getActivity(), "计算方式:" + String.format("%.2f", finalIncome) + "/" + finalIncomeCount + "(自然天数)", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "计算方式:" + String.format("%.2f", finalIncome) + "/" + finalIncomeCount + "(收入天数)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    mTvAverage.setText("0.00");
                    mTvAverage.setOnClickListener(null);
                }

            } else if (currentFilter == CHART_FILTER_YEAR) {
                mTvAverageDesc.setText("月均收入");
                // The monthly income average uses incomeMonthCount, which the setting makes either
                // the months that have income or getMonthDiff of the window.
                if(finalIncome!=0) {
                    mTvAverage.setText(String.format("%.2f", totalIncome / incomeMonthCount));
                    final int finalIncomeYearCount = incomeMonthCount;
                    mTvAverage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((int) SharedPreferencesUtils.getParam(getActivity(), "average_count", 1) == 1) {
                                Toast.makeText(getActivity(), "计算方式:" + String.format("%.2f", finalIncome) + "/" + finalIncomeYearCount + "(自然月份)", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "计算方式:" + String.format("%.2f", finalIncome) + "/" + finalIncomeYearCount + "(收入月份)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    mTvAverage.setText("0.00");
                    mTvAverage.setOnClickListener(null);
                }
            }

            mTvChartTitle.setText("收入统计图");
        }

    }
}
