/*
 * Lists the bills of one category, optionally limited to a time span, with a segmented control
 * that orders them by cost or by date. onCreate reads category_id, start_time and end_time from
 * the Intent, sets the title to the category name and wires up the list. It then calls
 * getCategoryData, which runs again each time the sort control changes. getCategoryData queries
 * BILL_MODEL for the stored book and the current user, maps each row into a BillModel and refills
 * the shared bills list; tapping a row opens BillDetailActivity.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.adapter.CategoryBillCostAdapter;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * 描述：单独分类账单显示页面
 */
public class CategoryActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rb_price_rank)
    RadioButton mRbPriceRank;

    @BindView(R.id.rb_time_rank)
    RadioButton mRbTimeRank;

    @BindView(R.id.segment_rank_type)
    SegmentedGroup mSegmentRankType;

    @BindView(R.id.rcv_category)
    SwipeRecyclerView mRcvCategory;

    @BindView(R.id.rl_empty)
    RelativeLayout mRlEmpty;

    private CategoryBillCostAdapter categoryBillCostAdapter;
    private List<BillModel> bills = new ArrayList<>();
    private Database database;
    private CategoryModel categoryModel;
    /**
     * Holds 0 when the Intent carries no category_id.
     */
    private long categoryId = 0;
    /**
     * Both bounds stay null unless the Intent carries a nonzero value, and the date filter is
     * applied only when both are set.
     */
    private Date startTime;
    private Date endTime;

    private static final int CHART_FILTER_TIME = 0;
    private static final int CHART_FILTER_PRICE = 1;

    /**
     * Sort order used by getCategoryData, either CHART_FILTER_PRICE or CHART_FILTER_TIME.
     */
    private int current;

    public static final String CATEGORY_ID = "category_id";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        categoryId = getIntent().getLongExtra(CATEGORY_ID,0);
        if(getIntent().getLongExtra(START_TIME,0) != 0)
            startTime = new Date(getIntent().getLongExtra(START_TIME,0));
        if(getIntent().getLongExtra(END_TIME,0) != 0)
            endTime = new Date(getIntent().getLongExtra(END_TIME,0));

        database = DatabaseManager.getInstance(this).getDatabase();
        categoryModel = CategoryManager.getInstance(this).getCategoryByCategoryId(categoryId);
        if(categoryModel != null){
            setTitle(categoryModel.getCategoryName());
        }
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryActivity.this.finish();
            }
        });

        // Cost order is the default until the segmented control changes.
        current = CHART_FILTER_PRICE;
        categoryBillCostAdapter = new CategoryBillCostAdapter(this,bills);
        final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration
                = new StickyRecyclerHeadersDecoration(categoryBillCostAdapter);

        mRcvCategory.addItemDecoration(stickyRecyclerHeadersDecoration);
        // Reloads in getCategoryData call notifyDataSetChanged, and this recomputes the sticky
        // headers each time that happens.
        categoryBillCostAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyRecyclerHeadersDecoration.invalidateHeaders();
            }
        });

        mRcvCategory.setAutoLoadMore(false);
        mRcvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRcvCategory.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Intent intent = new Intent(CategoryActivity.this,BillDetailActivity.class);
                intent.putExtra("bill_id",bills.get(adapterPosition).getBillId());
                startActivity(intent);
            }
        });
        mRcvCategory.setAdapter(categoryBillCostAdapter);

        mSegmentRankType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId that matches neither button keeps the previous order, but the data
                // is still reloaded.
                if(checkedId == R.id.rb_price_rank){
                    current = CHART_FILTER_PRICE;
                }else if(checkedId == R.id.rb_time_rank){
                    current = CHART_FILTER_TIME;
                }
                getCategoryData();
            }
        });


        getCategoryData();
    }

    /**
     * Clears the list and rebuilds it from a raw query each time it is called. Category, book and
     * optional time filters are written into the SQL text, and the user filter and ORDER BY are
     * added after them. The empty layout is shown when no row comes back.
     */
    private void getCategoryData() {

        bills.clear();
        LCUser currentUser = LCUser.getCurrentUser();
        long defaultBookId = SharedPreferencesUtils.getParam(this,"share_pre_book_id",0L);

        // The column order here fixes cursor indexes 0 to 7 read below. Rows whose SYS_STATUS is
        // -1 are excluded.
        final StringBuilder sql = new StringBuilder("SELECT COST,BILL_MODEL._ID,BILL_MODEL.DATE," +
                "BILL_MODEL.YEAR,BILL_MODEL.MONTH,BILL_MODEL.DAY," +
                "BILL_MODEL.REMARK,BILL_MODEL.BILL_TYPE" +
                " FROM BILL_MODEL WHERE CATEGORY_ID = "+ categoryId
                + " AND BOOK_ID = "+ defaultBookId + " AND SYS_STATUS != -1");

        // Under BETWEEN both ends are inclusive, compared as millisecond values of DATE.
        if(startTime != null && endTime != null)
            sql.append(" AND DATE BETWEEN "+ startTime.getTime() + " AND " + endTime.getTime());

        // the user id is bound as a query argument
        String[] args = null;
        // A logged-in user sees only rows holding their object id. Otherwise only rows with no
        // USER_ID are returned.
        if (isUserLogin()) {
            sql.append(" AND USER_ID = ?");
            args = new String[]{String.valueOf(currentUser.getObjectId())};
        } else {
            sql.append(" AND USER_ID ISNULL");
        }

        if(current == CHART_FILTER_PRICE){
            sql.append(" ORDER BY BILL_MODEL.COST DESC");
        }else if(current == CHART_FILTER_TIME){
            sql.append(" ORDER BY BILL_MODEL.DATE DESC");
        }

        Cursor cursor = database.rawQuery(sql.toString(),args);
        // moveToFirst returns false on an empty result, so the loop never runs and the list stays
        // empty.
        if(cursor != null && cursor.moveToFirst()){
            do{
                BillModel billModel = new BillModel();
                billModel.setCost(cursor.getDouble(0));
                billModel.setBillId(cursor.getLong(1));
                billModel.setDate(new Date(cursor.getLong(2)));
                billModel.setYear(cursor.getInt(3));
                billModel.setMonth(cursor.getInt(4));
                billModel.setDay(cursor.getInt(5));
                billModel.setRemark(cursor.getString(6));
                billModel.setBillType(cursor.getInt(7));
                // CATEGORY_ID is not selected, so it is filled from the activity's own categoryId.
                billModel.setCategoryId(categoryId);
                // Attaches the greenDAO session to the hand-built model, which a model loaded
                // through greenDAO would already have.
                billModel.__setDaoSession(DatabaseManager.getInstance(this).getDaoSession());
                bills.add(billModel);
            }while(cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();

        // Only the empty layout is toggled here; the list keeps its visibility.
        if(bills == null || bills.size() == 0)
            mRlEmpty.setVisibility(View.VISIBLE);
        else
            mRlEmpty.setVisibility(View.GONE);
        categoryBillCostAdapter.notifyDataSetChanged();
    }

}
