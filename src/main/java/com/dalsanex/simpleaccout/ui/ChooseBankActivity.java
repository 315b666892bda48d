/*
 * Shows a fixed, sectioned list of banks for the user to pick from, then hands the chosen bank to
 * AddPropertyActivity and passes its success back to whoever opened this screen. onCreate reads
 * the card type from the launching intent, builds the adapter over the shared mBanks list,
 * attaches the sticky-header decoration and an observer that refreshes it, and wires item clicks;
 * only then does initData fill mBanks and notify the adapter once. A tap reads the same mBanks
 * list by position and starts AddPropertyActivity for a result under REQUEST_CHOOSE_BANK. When
 * that result comes back as RESULT_OK, onActivityResult sets RESULT_OK here too and finishes, so
 * both screens close together.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.BankModel;
import com.dalsanex.simpleaccout.ui.adapter.BankAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 后一页：添加银行账户（AddPropertyActivity）
 */
public class ChooseBankActivity extends BaseActivity {
    /**
     * Request code used when starting AddPropertyActivity and checked again in onActivityResult;
     * the two uses must stay equal or a successful add will no longer close this screen.
     */
    public static final int REQUEST_CHOOSE_BANK = 1201;
    /**
     * Intent extra key under which the launching screen passes the card type; if the extra is
     * absent, onCreate falls back to 0 and the screen behaves as the savings-card picker.
     */
    public static final String BANK_CARD_TYPE = "bank_card_type";
    /**
     * ButterKnife fills this view and mToolbar during ButterKnife.bind in onCreate, so they are
     * null before that call and the fields cannot be private.
     */
    @BindView(R.id.rcv_banks)
    SwipeRecyclerView mRcvBanks;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Built in onCreate over mBanks itself, so later changes to mBanks reach the list only after a
     * notify call on this adapter.
     */
    private BankAdapter mBankAdapter;
    /**
     * Only 0 is treated as a savings card; every other value, not just 1, takes the credit-card
     * branch for both the title and the category extra.
     */
    private int accountType;   //0：储蓄卡 1：信用卡

    /**
     * Shared by reference between the adapter and the click listener; it starts empty, is filled
     * once by initData, and a click position is used directly as an index into it.
     */
    private List<BankModel> mBanks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, otherwise the bound ids are not found
        // and the view fields stay null.
        setContentView(R.layout.activity_choose_bank);
        ButterKnife.bind(this);

        // The toolbar has to be installed as the action bar before setTitle, so the title chosen
        // below appears on it.
        setSupportActionBar(mToolbar);
        accountType = getIntent().getIntExtra(BANK_CARD_TYPE, 0);
        if (accountType == 0) {
            setTitle("选择储蓄卡");
        } else {
            setTitle("选择信用卡");
        }

        // 设置返回键
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Back navigation only finishes without calling setResult, so the caller receives
        // RESULT_CANCELED and treats the pick as abandoned.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        mBankAdapter = new BankAdapter(mBanks, this);
        // Declared final so the anonymous data observer below can reach it and invalidate its
        // cached headers.
        final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mBankAdapter);
        mRcvBanks.addItemDecoration(stickyRecyclerHeadersDecoration);
        // 添加适配器监听器，对StickyHeaders的更新做出响应，notifyDataSetChanged
        mBankAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Runs on every full notifyDataSetChanged, including the one at the end of
                // initData; without it the decoration would keep header views drawn for the
                // earlier, empty data.
                stickyRecyclerHeadersDecoration.invalidateHeaders();
            }
        });
        mRcvBanks.setLayoutManager(new LinearLayoutManager(this));

        // Selecting a row does not finish this screen; it waits for AddPropertyActivity's result,
        // so a cancelled add returns the user to this list.
        mRcvBanks.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Assumes the adapter shows mBanks in order with no extra rows; e.g. a tap on
                // position 14 reads the first entry after the fourteen entries of the opening
                // section.
                BankModel bankModel = mBanks.get(position);

                Intent intent = new Intent(ChooseBankActivity.this, AddPropertyActivity.class);
                // The icon travels as a resource name string, not a resource id; these extra keys
                // must match the names AddPropertyActivity reads.
                intent.putExtra("account_icon", bankModel.getBankIcon());
                // The category label follows the same zero versus non-zero split as the title, so
                // a type of 1 sends the credit-card label.
                if (accountType == 0) {
                    intent.putExtra("account_category", "储蓄卡");
                } else {
                    intent.putExtra("account_category", "信用卡");
                }
                // The raw type is passed alongside the label so the next screen has both the
                // number and the text.
                intent.putExtra("account_type", accountType);
                intent.putExtra("bank_name", bankModel.getBankName());
                // Started for a result so that onActivityResult can close this screen once the
                // account has been added.
                startActivityForResult(intent, REQUEST_CHOOSE_BANK);
            }
        });
        // The decoration and layout manager are attached before the adapter, and the adapter
        // before initData, so the single notify after loading updates an already-wired list.
        mRcvBanks.setAdapter(mBankAdapter);
        // Must run after the observer is registered; otherwise its notifyDataSetChanged would not
        // reach the decoration.
        initData();
    }

    /**
     * Appends seventy-eight fixed entries to mBanks, each with a display name, a section value and
     * an icon resource name, then notifies the adapter once. The order of the add calls is the
     * display order: fourteen entries marked as common first, then runs sharing the same letter
     * from A to Z, then one catch-all entry last. Several banks appear twice, once in the common
     * run and once under their letter, so a name alone does not identify a row; the position does.
     */
    private void initData() {
        // Start of the common run: the first fourteen entries all share the same section value,
        // keeping them together at the top.
        BankModel bankModel = new BankModel();
        bankModel.setBankName("招商银行");
        bankModel.setBankStartLetter("常用");
        bankModel.setBankIcon("ic_bank_zhaoshangyinhang");
        mBanks.add(bankModel);

        BankModel bankModel1 = new BankModel();
        bankModel1.setBankName("建设银行");
        bankModel1.setBankStartLetter("常用");
        bankModel1.setBankIcon("ic_bank_jiansheyinhang");
        mBanks.add(bankModel1);

        BankModel bankModel2 = new BankModel();
        bankModel2.setBankName("广发银行");
        bankModel2.setBankStartLetter("常用");
        bankModel2.setBankIcon("ic_bank_guangfayinhang");
        mBanks.add(bankModel2);

        BankModel bankModel3 = new BankModel();
        bankModel3.setBankName("工商银行");
        bankModel3.setBankStartLetter("常用");
        bankModel3.setBankIcon("ic_bank_gongshangyinhang");
        mBanks.add(bankModel3);

        BankModel bankModel4 = new BankModel();
        bankModel4.setBankName("中国银行");
        bankModel4.setBankStartLetter("常用");
        bankModel4.setBankIcon("ic_bank_zhongguoyinhang");
        mBanks.add(bankModel4);

        BankModel bankModel5 = new BankModel();
        bankModel5.setBankName("交通银行");
        bankModel5.setBankStartLetter("常用");
        bankModel5.setBankIcon("ic_bank_jiaotongyinhang");
        mBanks.add(bankModel5);

        BankModel bankModel6 = new BankModel();
        bankModel6.setBankName("中信银行");
        bankModel6.setBankStartLetter("常用");
        bankModel6.setBankIcon("ic_bank_zhongxinyinhang");
        mBanks.add(bankModel6);

        BankModel bankModel7 = new BankModel();
        bankModel7.setBankName("平安银行");
        bankModel7.setBankStartLetter("常用");
        bankModel7.setBankIcon("ic_bank_pinganyinhang");
        mBanks.add(bankModel7);

        BankModel bankModel8 = new BankModel();
        bankModel8.setBankName("浦发银行");
        bankModel8.setBankStartLetter("常用");
        bankModel8.setBankIcon("ic_bank_pufayinhang");
        mBanks.add(bankModel8);

        BankModel bankModel9 = new BankModel();
        bankModel9.setBankName("中国邮政储蓄银行");
        bankModel9.setBankStartLetter("常用");
        bankModel9.setBankIcon("ic_bank_zhongguoyouzhengchuxuyinhang");
        mBanks.add(bankModel9);

        BankModel bankModel10 = new BankModel();
        bankModel10.setBankName("光大银行");
        bankModel10.setBankStartLetter("常用");
        bankModel10.setBankIcon("ic_bank_guangdayinhang");
        mBanks.add(bankModel10);

        BankModel bankModel11 = new BankModel();
        bankModel11.setBankName("农业银行");
        bankModel11.setBankStartLetter("常用");
        bankModel11.setBankIcon("ic_bank_nonghang");
        mBanks.add(bankModel11);

        BankModel bankModel12 = new BankModel();
        bankModel12.setBankName("中国民生银行");
        bankModel12.setBankStartLetter("常用");
        bankModel12.setBankIcon("ic_bank_zhongguominshengyinhang");
        mBanks.add(bankModel12);

        BankModel bankModel13 = new BankModel();
        bankModel13.setBankName("兴业银行");
        bankModel13.setBankStartLetter("常用");
        bankModel13.setBankIcon("ic_bank_xingyeyinhang");
        mBanks.add(bankModel13);

        // First lettered entry; from here on every entry with the same letter sits next to the
        // others, since entries are only appended in this order.
        BankModel bankModel14 = new BankModel();
        bankModel14.setBankName("安徽省农村信用社联合社");
        bankModel14.setBankStartLetter("A");
        bankModel14.setBankIcon("ic_bank_anhuishengnongcunxinyongshelianheshe");
        mBanks.add(bankModel14);

        BankModel bankModel15 = new BankModel();
        bankModel15.setBankName("北京银行");
        bankModel15.setBankStartLetter("B");
        bankModel15.setBankIcon("ic_bank_beijingyinhang");
        mBanks.add(bankModel15);

        BankModel bankModel16 = new BankModel();
        bankModel16.setBankName("渤海银行");
        bankModel16.setBankStartLetter("B");
        bankModel16.setBankIcon("ic_bank_bohaiyinhang");
        mBanks.add(bankModel16);

        BankModel bankModel17 = new BankModel();
        bankModel17.setBankName("常熟农村商业银行");
        bankModel17.setBankStartLetter("C");
        bankModel17.setBankIcon("ic_bank_changshunongcunshangyeyinhang");
        mBanks.add(bankModel17);

        BankModel bankModel18 = new BankModel();
        bankModel18.setBankName("成都农村商业银行");
        bankModel18.setBankStartLetter("C");
        bankModel18.setBankIcon("ic_bank_chengdunongcunshangyeyinhang");
        mBanks.add(bankModel18);

        BankModel bankModel19 = new BankModel();
        bankModel19.setBankName("成都银行");
        bankModel19.setBankStartLetter("C");
        bankModel19.setBankIcon("ic_bank_chengduyinhang");
        mBanks.add(bankModel19);

        BankModel bankModel20 = new BankModel();
        bankModel20.setBankName("德阳银行");
        bankModel20.setBankStartLetter("D");
        bankModel20.setBankIcon("ic_bank_deyangyinhang");
        mBanks.add(bankModel20);

        BankModel bankModel21 = new BankModel();
        bankModel21.setBankName("福建海峡银行");
        bankModel21.setBankStartLetter("F");
        bankModel21.setBankIcon("ic_bank_fujianhaixiayinhang");
        mBanks.add(bankModel21);

        BankModel bankModel22 = new BankModel();
        bankModel22.setBankName("赣州银行");
        bankModel22.setBankStartLetter("G");
        bankModel22.setBankIcon("ic_bank_ganzhouyinhang");
        mBanks.add(bankModel22);

        // Same name and icon as the fourth common entry; both rows send identical extras, so
        // tapping either produces the same account details.
        BankModel bankModel23 = new BankModel();
        bankModel23.setBankName("工商银行");
        bankModel23.setBankStartLetter("G");
        bankModel23.setBankIcon("ic_bank_gongshangyinhang");
        mBanks.add(bankModel23);

        BankModel bankModel24 = new BankModel();
        bankModel24.setBankName("广大银行");
        bankModel24.setBankStartLetter("G");
        bankModel24.setBankIcon("ic_bank_guangdayinhang");
        mBanks.add(bankModel24);

        BankModel bankModel25 = new BankModel();
        bankModel25.setBankName("广发银行");
        bankModel25.setBankStartLetter("G");
        bankModel25.setBankIcon("ic_bank_guangfayinhang");
        mBanks.add(bankModel25);

        BankModel bankModel26 = new BankModel();
        bankModel26.setBankName("广西北部湾银行");
        bankModel26.setBankStartLetter("G");
        bankModel26.setBankIcon("ic_bank_guangxibeibuwanyinhang");
        mBanks.add(bankModel26);

        BankModel bankModel27 = new BankModel();
        bankModel27.setBankName("广州农村商业银行");
        bankModel27.setBankStartLetter("G");
        bankModel27.setBankIcon("ic_bank_guangzhounongcunshangyeyinhang");
        mBanks.add(bankModel27);

        BankModel bankModel28 = new BankModel();
        bankModel28.setBankName("广州银行");
        bankModel28.setBankStartLetter("G");
        bankModel28.setBankIcon("ic_bank_guangzhouyinhang");
        mBanks.add(bankModel28);

        BankModel bankModel29 = new BankModel();
        bankModel29.setBankName("桂林银行");
        bankModel29.setBankStartLetter("G");
        bankModel29.setBankIcon("ic_bank_guilinyinhang");
        mBanks.add(bankModel29);

        BankModel bankModel30 = new BankModel();
        bankModel30.setBankName("哈尔滨银行");
        bankModel30.setBankStartLetter("H");
        bankModel30.setBankIcon("ic_bank_haerbinyinhang");
        mBanks.add(bankModel30);

        BankModel bankModel31 = new BankModel();
        bankModel31.setBankName("河北银行");
        bankModel31.setBankStartLetter("H");
        bankModel31.setBankIcon("ic_bank_hebeiyinhang");
        mBanks.add(bankModel31);

        BankModel bankModel32 = new BankModel();
        bankModel32.setBankName("华夏银行");
        bankModel32.setBankStartLetter("H");
        bankModel32.setBankIcon("ic_bank_huaxiayinhang");
        mBanks.add(bankModel32);

        BankModel bankModel33 = new BankModel();
        bankModel33.setBankName("徽商银行");
        bankModel33.setBankStartLetter("H");
        bankModel33.setBankIcon("ic_bank_huishangyinhang");
        mBanks.add(bankModel33);

        BankModel bankModel34 = new BankModel();
        bankModel34.setBankName("葫芦岛银行");
        bankModel34.setBankStartLetter("H");
        bankModel34.setBankIcon("ic_bank_huludaoyinhang");
        mBanks.add(bankModel34);

        BankModel bankModel35 = new BankModel();
        bankModel35.setBankName("江苏省农村信用社联合社");
        bankModel35.setBankStartLetter("J");
        bankModel35.setBankIcon("ic_bank_jiangsushengnongcunxinyongshelianheshe");
        mBanks.add(bankModel35);

        BankModel bankModel36 = new BankModel();
        bankModel36.setBankName("江苏银行");
        bankModel36.setBankStartLetter("J");
        bankModel36.setBankIcon("ic_bank_jiangsuyinhang");
        mBanks.add(bankModel36);

        BankModel bankModel37 = new BankModel();
        bankModel37.setBankName("建设银行");
        bankModel37.setBankStartLetter("J");
        bankModel37.setBankIcon("ic_bank_jiansheyinhang");
        mBanks.add(bankModel37);

        BankModel bankModel38 = new BankModel();
        bankModel38.setBankName("交通银行");
        bankModel38.setBankStartLetter("J");
        bankModel38.setBankIcon("ic_bank_jiaotongyinhang");
        mBanks.add(bankModel38);

        BankModel bankModel39 = new BankModel();
        bankModel39.setBankName("嘉兴银行");
        bankModel39.setBankStartLetter("J");
        bankModel39.setBankIcon("ic_bank_jiaxingyinhang");
        mBanks.add(bankModel39);

        BankModel bankModel40 = new BankModel();
        bankModel40.setBankName("吉林银行");
        bankModel40.setBankStartLetter("J");
        bankModel40.setBankIcon("ic_bank_jilinyinhang");
        mBanks.add(bankModel40);

        BankModel bankModel41 = new BankModel();
        bankModel41.setBankName("晋城银行");
        bankModel41.setBankStartLetter("J");
        bankModel41.setBankIcon("ic_bank_jinchengyinhang");
        mBanks.add(bankModel41);

        BankModel bankModel42 = new BankModel();
        bankModel42.setBankName("柳州银行");
        bankModel42.setBankStartLetter("L");
        bankModel42.setBankIcon("ic_bank_liuzhouyinhang");
        mBanks.add(bankModel42);

        BankModel bankModel43 = new BankModel();
        bankModel43.setBankName("龙江银行");
        bankModel43.setBankStartLetter("L");
        bankModel43.setBankIcon("ic_bank_longjiangyinhang");
        mBanks.add(bankModel43);

        BankModel bankModel44 = new BankModel();
        bankModel44.setBankName("南京银行");
        bankModel44.setBankStartLetter("N");
        bankModel44.setBankIcon("ic_bank_nanjingyinhang");
        mBanks.add(bankModel44);

        BankModel bankModel45 = new BankModel();
        bankModel45.setBankName("内蒙古银行");
        bankModel45.setBankStartLetter("N");
        bankModel45.setBankIcon("ic_bank_neimengguyinhang");
        mBanks.add(bankModel45);

        BankModel bankModel46 = new BankModel();
        bankModel46.setBankName("宁波银行");
        bankModel46.setBankStartLetter("N");
        bankModel46.setBankIcon("ic_bank_ningboyinhang");
        mBanks.add(bankModel46);

        BankModel bankModel47 = new BankModel();
        bankModel47.setBankName("农业银行");
        bankModel47.setBankStartLetter("N");
        bankModel47.setBankIcon("ic_bank_nonghang");
        mBanks.add(bankModel47);

        BankModel bankModel48 = new BankModel();
        bankModel48.setBankName("平安银行");
        bankModel48.setBankStartLetter("P");
        bankModel48.setBankIcon("ic_bank_pinganyinhang");
        mBanks.add(bankModel48);

        BankModel bankModel49 = new BankModel();
        bankModel49.setBankName("浦发银行");
        bankModel49.setBankStartLetter("P");
        bankModel49.setBankIcon("ic_bank_pufayinhang");
        mBanks.add(bankModel49);

        BankModel bankModel50 = new BankModel();
        bankModel50.setBankName("青岛银行");
        bankModel50.setBankStartLetter("Q");
        bankModel50.setBankIcon("ic_bank_qingdaoyinhang");
        mBanks.add(bankModel50);

        BankModel bankModel51 = new BankModel();
        bankModel51.setBankName("青海银行");
        bankModel51.setBankStartLetter("Q");
        bankModel51.setBankIcon("ic_bank_qinghaiyinhang");
        mBanks.add(bankModel51);

        BankModel bankModel52 = new BankModel();
        bankModel52.setBankName("齐商银行");
        bankModel52.setBankStartLetter("Q");
        bankModel52.setBankIcon("ic_bank_qishangyinhang");
        mBanks.add(bankModel52);

        BankModel bankModel53 = new BankModel();
        bankModel53.setBankName("上海农商银行");
        bankModel53.setBankStartLetter("S");
        bankModel53.setBankIcon("ic_bank_shanghainongshangyinhang");
        mBanks.add(bankModel53);

        BankModel bankModel54 = new BankModel();
        bankModel54.setBankName("上海银行");
        bankModel54.setBankStartLetter("S");
        bankModel54.setBankIcon("ic_bank_shanghaiyinhang");
        mBanks.add(bankModel54);

        BankModel bankModel55 = new BankModel();
        bankModel55.setBankName("上饶银行");
        bankModel55.setBankStartLetter("S");
        bankModel55.setBankIcon("ic_bank_shangraoyinhang");
        mBanks.add(bankModel55);

        BankModel bankModel56 = new BankModel();
        bankModel56.setBankName("绍兴银行");
        bankModel56.setBankStartLetter("S");
        bankModel56.setBankIcon("ic_bank_shaoxingyinhang");
        mBanks.add(bankModel56);

        BankModel bankModel57 = new BankModel();
        bankModel57.setBankName("深圳农商银行");
        bankModel57.setBankStartLetter("S");
        bankModel57.setBankIcon("ic_bank_shenzhennongshangyinhang");
        mBanks.add(bankModel57);

        BankModel bankModel58 = new BankModel();
        bankModel58.setBankName("顺德农村商业银行");
        bankModel58.setBankStartLetter("S");
        bankModel58.setBankIcon("ic_bank_shundenongcunshangyeyinhang");
        mBanks.add(bankModel58);

        BankModel bankModel59 = new BankModel();
        bankModel59.setBankName("四川天府银行南充市商业银行");
        bankModel59.setBankStartLetter("S");
        bankModel59.setBankIcon("ic_bank_sichuantianfuyinhangnanchongshishangyeyinhang");
        mBanks.add(bankModel59);

        BankModel bankModel60 = new BankModel();
        bankModel60.setBankName("苏州银行");
        bankModel60.setBankStartLetter("S");
        bankModel60.setBankIcon("ic_bank_suzhouyinhang");
        mBanks.add(bankModel60);

        BankModel bankModel61 = new BankModel();
        bankModel61.setBankName("泰安银行");
        bankModel61.setBankStartLetter("T");
        bankModel61.setBankIcon("ic_bank_taianyinhang");
        mBanks.add(bankModel61);

        BankModel bankModel62 = new BankModel();
        bankModel62.setBankName("潍坊银行");
        bankModel62.setBankStartLetter("W");
        bankModel62.setBankIcon("ic_bank_weifangyinhang");
        mBanks.add(bankModel62);

        BankModel bankModel63 = new BankModel();
        bankModel63.setBankName("温州银行");
        bankModel63.setBankStartLetter("W");
        bankModel63.setBankIcon("ic_bank_wenzhouyinhang");
        mBanks.add(bankModel63);

        BankModel bankModel64 = new BankModel();
        bankModel64.setBankName("乌鲁木齐市商业银行");
        bankModel64.setBankStartLetter("W");
        bankModel64.setBankIcon("ic_bank_wulumuqishishangyeyinhang");
        mBanks.add(bankModel64);

        BankModel bankModel65 = new BankModel();
        bankModel65.setBankName("厦门银行");
        bankModel65.setBankStartLetter("W");
        bankModel65.setBankIcon("ic_bank_xiamenyinhang");
        mBanks.add(bankModel65);

        BankModel bankModel66 = new BankModel();
        bankModel66.setBankName("邢台银行");
        bankModel66.setBankStartLetter("X");
        bankModel66.setBankIcon("ic_bank_xingtaiyinhang");
        mBanks.add(bankModel66);

        BankModel bankModel67 = new BankModel();
        bankModel67.setBankName("兴业银行");
        bankModel67.setBankStartLetter("X");
        bankModel67.setBankIcon("ic_bank_xingyeyinhang");
        mBanks.add(bankModel67);

        BankModel bankModel68 = new BankModel();
        bankModel68.setBankName("营口银行");
        bankModel68.setBankStartLetter("Y");
        bankModel68.setBankIcon("ic_bank_yingkouyinhang");
        mBanks.add(bankModel68);

        BankModel bankModel69 = new BankModel();
        bankModel69.setBankName("张家港农村商业银行");
        bankModel69.setBankStartLetter("Z");
        bankModel69.setBankIcon("ic_bank_zhangjiagangnongcunshangyeyinhang");
        mBanks.add(bankModel69);

        BankModel bankModel70 = new BankModel();
        bankModel70.setBankName("张家口市商业银行");
        bankModel70.setBankStartLetter("Z");
        bankModel70.setBankIcon("ic_bank_zhangjiakoushishangyeyinhang");
        mBanks.add(bankModel70);

        BankModel bankModel71 = new BankModel();
        bankModel71.setBankName("招商银行");
        bankModel71.setBankStartLetter("Z");
        bankModel71.setBankIcon("ic_bank_zhaoshangyinhang");
        mBanks.add(bankModel71);

        BankModel bankModel72 = new BankModel();
        bankModel72.setBankName("郑州银行");
        bankModel72.setBankStartLetter("Z");
        bankModel72.setBankIcon("ic_bank_zhengzhouyinhang");
        mBanks.add(bankModel72);

        BankModel bankModel73 = new BankModel();
        bankModel73.setBankName("中国民生银行");
        bankModel73.setBankStartLetter("Z");
        bankModel73.setBankIcon("ic_bank_zhongguominshengyinhang");
        mBanks.add(bankModel73);

        BankModel bankModel74 = new BankModel();
        bankModel74.setBankName("中国银行");
        bankModel74.setBankStartLetter("Z");
        bankModel74.setBankIcon("ic_bank_zhongguoyinhang");
        mBanks.add(bankModel74);

        BankModel bankModel75 = new BankModel();
        bankModel75.setBankName("中国邮政储蓄银行");
        bankModel75.setBankStartLetter("Z");
        bankModel75.setBankIcon("ic_bank_zhongguoyouzhengchuxuyinhang");
        mBanks.add(bankModel75);

        BankModel bankModel76 = new BankModel();
        bankModel76.setBankName("中信银行");
        bankModel76.setBankStartLetter("Z");
        bankModel76.setBankIcon("ic_bank_zhongxinyinhang");
        mBanks.add(bankModel76);

        // The catch-all entry is appended last with its own section value, so it stays below the Z
        // run.
        BankModel bankModel77 = new BankModel();
        bankModel77.setBankName("其他银行");
        bankModel77.setBankStartLetter("*");
        bankModel77.setBankIcon("ic_bank_other");
        mBanks.add(bankModel77);

        // One full notify after all adds rather than one per entry; it also fires the registered
        // observer, which invalidates the sticky headers.
        mBankAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 设置setResult，在选择银行和输入账户资产信息后，结束当前页面并返回结果
         */
        if (requestCode == REQUEST_CHOOSE_BANK && resultCode == RESULT_OK) {
            // Relays success only when the request code matches and AddPropertyActivity returned
            // RESULT_OK; any other result leaves this list open for another pick.
            setResult(RESULT_OK);
            // Finishing after setResult makes the screen that opened this one receive RESULT_OK,
            // closing the pick-and-add flow in one step.
            finish();
        }
    }
}
