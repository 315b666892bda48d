/*
 * Shows the signed-in user's points history as a vertical list with dividers. onCreate sets up the
 * toolbar, builds the adapter around mPointsDetails and attaches it before any data is fetched.
 * The query callback therefore only has to fill that same list and notify the adapter.
 * getPointsDetail reads PointsDetail records for the current user, newest first, and maps each one
 * into a PointsDetailModel. A failed query shows a toast instead.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.PointsDetailModel;
import com.dalsanex.simpleaccout.ui.adapter.PointsDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class PointsDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rcv_points)
    RecyclerView mRcvPoints;


    /**
     * The adapter is given this exact instance, and getPointsDetail refills it in place rather
     * than assigning a new list.
     */
    private List<PointsDetailModel> mPointsDetails = new ArrayList<>();
    private PointsDetailAdapter mPointsDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("积分明细");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Attached before getPointsDetail runs, so the list starts out empty and fills in when the
        // query callback notifies the adapter.
        mPointsDetailAdapter = new PointsDetailAdapter(mPointsDetails);
        mRcvPoints.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        mRcvPoints.addItemDecoration(decoration);
        mRcvPoints.setAdapter(mPointsDetailAdapter);

        getPointsDetail();

    }

    //获取积分明细
    private void getPointsDetail(){
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        // The clear happens at once, before the query returns.
        mPointsDetails.clear();
        LCQuery query = new LCQuery("PointsDetail");
        // Matches only records whose user field points at the user currently signed in.
        query.whereEqualTo("user", LCUser.getCurrentUser());
        query.orderByDescending("createdAt");
        query.findInBackground().subscribe(ObserverBuilder.buildCollectionObserver(new FindCallback<LCObject>() {
            @Override
            public void done(List<LCObject> list, LCException e) {
                if (e == null) {
                    // A null or empty result leaves the list cleared, and the notify below still
                    // runs, so no rows are shown.
                    if(list != null && list.size()>0){
                        for (int i=0;i<list.size();i++){
                            LCObject lcObject = list.get(i);
                            PointsDetailModel pointsDetailModel = new PointsDetailModel();
                            pointsDetailModel.setPointsName(lcObject.getString("pointsName"));
                            // Each record gives a name, a points amount, a type, a category and
                            // its server creation time; none of these fields are transformed here.
                            pointsDetailModel.setPoints(lcObject.getInt("points"));
                            pointsDetailModel.setPointsType(lcObject.getInt("pointsType"));
                            pointsDetailModel.setPointsCategory(lcObject.getInt("pointsCategory"));
                            pointsDetailModel.setCreatedAt(lcObject.getCreatedAt());
                            mPointsDetails.add(pointsDetailModel);
                        }
                    }
                    mPointsDetailAdapter.notifyDataSetChanged();
                } else {
                    // On failure only a toast with the exception message appears; the list is not
                    // refilled.
                    Toast.makeText(PointsDetailActivity.this, "获取积分明细失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
}
