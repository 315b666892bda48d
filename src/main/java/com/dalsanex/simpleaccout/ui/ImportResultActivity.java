/*
 * Shows the bills parsed from an import file, lets the user delete rows or change their category,
 * then writes them into the chosen account book. The intent extras give the target book, source
 * tag, file path and optional account. The bill list arrives only through a sticky
 * ImportResultSuccessEvent, delivered once onCreate registers with EventBus, and the handler
 * refills mBills in place. The adapter's menu callbacks change that same list, and importAction
 * reads it to create missing categories, insert BillModels, extend the book's category ids and
 * store an ImportFileModel record of the import.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leancloud.LCUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.event.ImportResultSuccessEvent;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.manager.ImportRecordManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.model.ImportFileModel;
import com.dalsanex.simpleaccout.model.ImportResultBillModel;
import com.dalsanex.simpleaccout.ui.adapter.ImportResultAdapter;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportResultActivity extends BaseActivity {

	/**
	 * Backing list handed to the adapter; handlers clear and refill it instead of replacing it, so
	 * the adapter keeps seeing the same instance.
	 */
	private List<ImportResultBillModel> mBills = new ArrayList<>();

	private ImportResultAdapter mImportResultAdapter;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.src_result)
	SwipeRecyclerView mSrcResult;
	private View headerView;
	private TextView mTvTitle;

	/**
	 * Used by getCategoryData and importAction to query the target book's categories.
	 */
	private CategoryModelDao mCategoryModelDao;
	//bookId
	public static final String IMPORT_BOOK_ID = "import_book_id";
	public static final String IMPORT_SOURCE = "import_source";//导入来源
	public static final String IMPORT_FILE_PATH = "import_file_path";
	private String importSourceTag;//导入来源
	/**
	 * Defaults to 0 when the extra is absent.
	 */
	private Long importBookId;//导入到的账本id
	private String importFilePath;
	/**
	 * 0 means no account was chosen; importAction then leaves each bill's account unset.
	 */
	private Long importAccountId;
	public static final String IMPORT_ACCOUNT_ID = "import_import_account_id";

	/**
	 * Parallel to mCategories: entry i names mCategories entry i, and the dialog's chosen index is
	 * applied to mCategories, so both lists must always be cleared and inserted into together.
	 */
	private List<String> categoriesName = new ArrayList<>();
	private List<CategoryModel> mCategories = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_result);
		ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		setTitle("解析完成");
		mCategoryModelDao = DatabaseManager.getInstance(this).getDaoSession().getCategoryModelDao();
		importBookId = getIntent().getLongExtra(IMPORT_BOOK_ID,0);
		importSourceTag = getIntent().getStringExtra(IMPORT_SOURCE);
		importFilePath = getIntent().getStringExtra(IMPORT_FILE_PATH);
		importAccountId = getIntent().getLongExtra(IMPORT_ACCOUNT_ID,0);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (mBills == null) {
			mBills = new ArrayList<>();
		}
		mImportResultAdapter = new ImportResultAdapter(mBills, ImportResultActivity.this);
		headerView = View.inflate(this, R.layout.layout_header_import_preview, null);
		mTvTitle = headerView.findViewById(R.id.tv_title);
		// Must come after the adapter and mTvTitle exist, since a pending sticky event is handed
		// to onStickyEvent at registration and touches both.
		EventBus.getDefault().register(this);
		int comeListSize = 0;
		int outListSize = 0;
		// Type 0 counts as expense and type 1 as income; other types count toward the total only,
		// e.g. types 0,0,1,1,2 give a total of 5 with 2 income and 2 expense.
		for (int i = 0; i < mBills.size(); i++) {
			ImportResultBillModel  billModel = mBills.get(i);
			if (billModel.getBillType() == 0) {
				outListSize++;
			}
			else if (billModel.getBillType() == 1) {
				comeListSize++;
			}
		}
		mTvTitle.setText("本次解析新增账单" + mBills.size()+"笔" + "，其中收入账单" + comeListSize + "条，支出账单" + outListSize + "笔");
		mImportResultAdapter.setHeaderView(headerView);
		final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mImportResultAdapter);
		mSrcResult.addItemDecoration(stickyRecyclerHeadersDecoration);


		// The sticky header decoration caches header views, so it is invalidated on every full
		// data change to stay in line after deletions or category edits.
		mImportResultAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				stickyRecyclerHeadersDecoration.invalidateHeaders();
			}
		});
		mImportResultAdapter.setmOnMenuClickListener(new ImportResultAdapter.OnMenuClickListener() {
			@Override
			public void onDeleteClick(int pos) {
				// pos indexes mBills directly.
				mBills.remove(pos);
				mImportResultAdapter.notifyDataSetChanged();
			}

			@Override
			public void onEditCategoryClick(int pos) {
				final ImportResultBillModel bill = mBills.get(pos);
				// Rebuilds both option lists for this bill's type, so the dialog only offers
				// categories of the same kind from the target book.
				ImportResultActivity.this.getCategoryData(bill.getBillType());

				// Prepends the bill's first parsed category (oldCategory once it has been
				// reassigned, otherwise the current one) when the book has no category of that
				// name, so the user can always switch back to it.
				if (bill.getOldCategory() != null) {
					if (!categoriesName.contains(bill.getOldCategory().getCategoryName())) {
						mCategories.add(0, bill.getOldCategory());
						categoriesName.add(0,bill.getOldCategory().getCategoryName());
					}
				}
				else {
					if (!categoriesName.contains(bill.getCategory().getCategoryName())) {
						mCategories.add(0, bill.getCategory());
						categoriesName.add(0,bill.getCategory().getCategoryName());
					}
				}
				// Preselects the current category by name; with duplicate names the first match
				// wins.
				int currentIndex = categoriesName.indexOf(bill.getCategory().getCategoryName());
				new MaterialDialog.Builder(ImportResultActivity.this)
						.items(categoriesName)
						.negativeText("取消")
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.dismiss();
							}
						})

						.choiceWidgetColor(ColorStateList.valueOf(ImportResultActivity.this.getResources().getColor(R.color.black)))
						.itemsCallbackSingleChoice(currentIndex, new MaterialDialog.ListCallbackSingleChoice() {
							@Override
							public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
								// On the first change of a bill whose category has no id yet, the
								// original category is saved as oldCategory before being
								// overwritten; once oldCategory is set this branch is skipped, so
								// the first parse result is the one kept.
								if (bill.getOldCategory() == null && bill.getCategory().getCategoryId() == null) {
									//未设置过
									if (categoriesName.contains(bill.getCategory().getCategoryName())) {
										int selected = ImportResultActivity.this.categoriesName.indexOf(bill.getCategory().getCategoryName());
										bill.setOldCategory(mCategories.get(selected));
									}
								}
								// which is an index into categoriesName, which lines up with
								// mCategories.
								bill.setCategory(mCategories.get(which));
								mImportResultAdapter.notifyDataSetChanged();
								return true;
							}
						})
						.theme(Theme.LIGHT)
						.title("请选择分类")
						.build()
						.show();
			}
		});

		mSrcResult.setLayoutManager(new LinearLayoutManager(this));
		mSrcResult.setAutoLoadMore(false);
		mSrcResult.setAdapter(mImportResultAdapter);
		mImportResultAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * sticky means an event posted before this activity existed is still delivered when it
	 * registers.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
	public void onStickyEvent(ImportResultSuccessEvent event) {
		if (event != null) {
			// Contents are replaced in place because the adapter holds this list.
			mBills.clear();
			mBills.addAll(event.getmBills());
			mImportResultAdapter.notifyDataSetChanged();
			int comeListSize = 0;
			int outListSize = 0;
			for (int i = 0; i < mBills.size(); i++) {
				ImportResultBillModel billModel = mBills.get(i);
				if (billModel.getBillType() == 0) {
					outListSize++;
				}
				else if (billModel.getBillType() == 1) {
					comeListSize++;
				}
			}
			// Guards against delivery before the header view is inflated.
			if (mTvTitle != null) {
				mTvTitle.setText("本次解析新增账单" + mBills.size()+"笔" + "，其中收入账单" + comeListSize + "条，支出账单" + outListSize + "笔");
			}
		}
	}

	/**
	 *
	 * @param categoryType 0 支出分类 ，1 收入分类
	 */
	private void getCategoryData(int categoryType) {
		// Both lists are cleared first, so when the book is missing or has no category ids the
		// dialog shows only the entry the caller prepends.
		mCategories.clear();
		categoriesName.clear();
		AccountBookModel accountBook = AccountBookManager.getInstance(this).getAccountBook(importBookId);
		List<CategoryModel> oldCategories = null;
		if (accountBook != null) {
			List<Long> categoryIds = accountBook.getBookCategory();
			if (categoryIds != null && categoryIds.size() > 0) {
				// Keeps only categories listed in the book, of the requested type, and whose
				// SysStatus is not -1.
				oldCategories = mCategoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.in(categoryIds), CategoryModelDao.Properties.CategoryType.eq(categoryType), CategoryModelDao.Properties.SysStatus.notEq(-1)).list();
				if (oldCategories != null && oldCategories.size() > 0) {
					mCategories.addAll(oldCategories);
				}

				//提取出分类的名字
				for (int i = 0; i < mCategories.size(); i++) {
					categoriesName.add(mCategories.get(i).getCategoryName());
				}
			}
		}
	}



	@OnClick(R.id.btn_import)
	public void importAction() {
		//开始进行数据操作，先将解析出的账单存到数据库
		if (mBills == null || mBills.size() == 0) {
			toast("无数据可以导入");
			return;
		}
		else if (mBills.size() > 300) {
			// Hard cap per import: 300 bills pass, 301 are refused.
			toast("导入的数据过多");
			return;
		}

		// Names of the book's existing expense categories; a bill whose category name is here gets
		// no new category.
		List<String> expandCategories = new ArrayList<>();
		//判断是否存在该分类，若不存在则将其插入
		List<CategoryModel> oldExpandList = null;
		List<String> incomeCategories = new ArrayList<>();
		//判断是否存在该分类，若不存在则将其插入
		List<CategoryModel> oldIncomeList = null;
		AccountBookModel accountBook = AccountBookManager.getInstance(this).getAccountBook(importBookId);
		if (accountBook != null) {
			List<Long> categoryIds = accountBook.getBookCategory();
			if (categoryIds != null && categoryIds.size() > 0) {
				oldExpandList = mCategoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.in(categoryIds), CategoryModelDao.Properties.CategoryType.eq(0), CategoryModelDao.Properties.SysStatus.notEq(-1)).list();
				if (oldExpandList != null && oldExpandList.size() > 0) {
					for (int i = 0; i < oldExpandList.size(); i++) {
						expandCategories.add(oldExpandList.get(i).getCategoryName());
					}
				}

				oldIncomeList = mCategoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.in(categoryIds), CategoryModelDao.Properties.CategoryType.eq(1), CategoryModelDao.Properties.SysStatus.notEq(-1)).list();
				if (oldIncomeList != null && oldIncomeList.size() > 0) {
					for (int i = 0; i < oldIncomeList.size(); i++) {
						incomeCategories.add(oldIncomeList.get(i).getCategoryName());
					}
				}
			}
		}
		// The same list object gets new ids added in the loop and is written back into the book at
		// the end.
		if (accountBook == null) {
			toast("导入失败，账本不存在");
			return;
		}
		List<Long> categoryIds = accountBook.getBookCategory();
		if (categoryIds == null) {
			categoryIds = new ArrayList<>();
		}
		List<Long> ieBillIds = new ArrayList<>();
		List<Long> transferBillIds = new ArrayList<>();

		// Categories created during this import; contains and indexOf use CategoryModel equality,
		// so later bills with an equal category reuse the first one's generated id instead of
		// creating another.
		List<CategoryModel> categories = new ArrayList<>();

		for (int i = 0; i < mBills.size(); i++) {
			ImportResultBillModel checkBill = mBills.get(i);
			if (checkBill.getCategory() == null || checkBill.getCategory().getCategoryName() == null) {
				toast("导入失败，部分账单类别解析错误");
				return;
			}
			if (checkBill.getDate() == null) {
				toast("导入失败，部分账单日期解析错误");
				return;
			}
			if (checkBill.getBillType() == null) {
				toast("导入失败，部分账单收支类型解析错误");
				return;
			}
		}

		for (int i = 0; i < mBills.size(); i++) {
			ImportResultBillModel importBill = mBills.get(i);
			BillModel billModel = new BillModel();
			// The checks above ran on every bill before any was stored; only the category id check
			// below can still stop after earlier bills were stored.
			String importCategoryName = importBill.getCategory().getCategoryName();
			if (importBill.getBillType() == 0) {
				//支出账单
				if (expandCategories != null && !expandCategories.contains(importCategoryName)) {
					//新增分类
					if (!categories.contains(importBill.getCategory())) {
						Long categoryId = UniqueIDUtils.genUniqueNum();
						// The parsed CategoryModel itself is turned into the new category, so the
						// bill holding that object sees the generated id at once.
						CategoryModel newCategoryModel = importBill.getCategory();
						newCategoryModel.setIsPrivate(1);
						newCategoryModel.setCategoryId(categoryId);
						newCategoryModel.setSysStatus(0);
						LCUser lcUser = LCUser.getCurrentUser();
						if (lcUser != null) {
							newCategoryModel.setUserId(lcUser.getObjectId());
						}
						newCategoryModel.setCategoryOrder(System.currentTimeMillis());
						CategoryManager.getInstance(ImportResultActivity.this).insertOrReplace(newCategoryModel);
						// Adding the id ties the new category to the book once the book is saved
						// after the loop.
						categoryIds.add(categoryId);
						importBill.getCategory().setCategoryId(categoryId);
						categories.add(importBill.getCategory());
					}
					else {
						// Points the bill at the already created instance so it carries that
						// generated id.
						importBill.setCategory(categories.get(categories.indexOf(importBill.getCategory())));
					}
				}
			}
			else {
				//收入账单
				if (incomeCategories != null && !incomeCategories.contains(importCategoryName)) {
					//新增分类
					if (!categories.contains(importBill.getCategory())) {
						Long categoryId = UniqueIDUtils.genUniqueNum();
						CategoryModel newCategoryModel = importBill.getCategory();
						newCategoryModel.setIsPrivate(1);
						newCategoryModel.setCategoryId(categoryId);
						newCategoryModel.setSysStatus(0);
						LCUser lcUser = LCUser.getCurrentUser();
						if (lcUser != null) {
							newCategoryModel.setUserId(lcUser.getObjectId());
						}
						newCategoryModel.setCategoryOrder(System.currentTimeMillis());
						CategoryManager.getInstance(ImportResultActivity.this).insertOrReplace(newCategoryModel);
						categoryIds.add(categoryId);
						importBill.getCategory().setCategoryId(categoryId);
						categories.add(importBill.getCategory());
					}
					else {
						importBill.setCategory(categories.get(categories.indexOf(importBill.getCategory())));
					}
				}
			}

			Long billId = UniqueIDUtils.genUniqueNum();
			//收支账单必须要有分类
			if ((importBill.getBillType() != 0 && importBill.getBillType() != 1) || importBill.getCategory().getCategoryId() != null) {
				billModel.setCategoryId(importBill.getCategory().getCategoryId());
				billModel.setBillId(billId);
				billModel.setBillType(importBill.getBillType());
				billModel.setSysStatus(0);
				if (LCUser.getCurrentUser() != null) {
					billModel.setUserId(LCUser.getCurrentUser().getObjectId());
				}
				billModel.setYear(importBill.getYear());
				billModel.setMonth(importBill.getMonth());
				// The week is worked out from the date, while year, month and day are copied from
				// the parsed bill.
				billModel.setWeek(DateUtils.getYearAndWeekOfDate(importBill.getDate()));
				billModel.setDay(importBill.getDay());
				billModel.setCost(importBill.getCost());
				billModel.setRemark(importBill.getRemark());
				billModel.setDate(importBill.getDate());
				billModel.setBookId(importBookId);
				billModel.setBillType(importBill.getBillType());
				if (importAccountId != null && importAccountId != 0) {
					billModel.setAccountId(importAccountId);
				}
				BillManager.getInstance(ImportResultActivity.this).insertOrReplace(billModel);
				// Types 0 and 1 go to the income/expense ids and type 2 to the transfer ids, so
				// the import record lists what it created.
				if (billModel.getBillType() == 0 || billModel.getBillType() == 1) {
					ieBillIds.add(billId);
				}
				else if (billModel.getBillType() == 2) {
					transferBillIds.add(billId);
				}
			}
			else {
				toast("导入失败，部分账单类别错误");
				return;
			}
		}

		// The book is saved once, after every bill, with its extended category id list and
		// SysStatus 1.
		accountBook.setSysStatus(1);
		accountBook.setBookCategory(categoryIds);
		AccountBookManager.getInstance(ImportResultActivity.this).insertOrReplace(accountBook);

		//导入完成

		ImportFileModel importFileModel = new ImportFileModel();
		// Each known source tag maps to a numeric source code; an unknown or missing tag leaves
		// the source unset.
		if ("alipay".equals(importSourceTag)) {
			importFileModel.setSource(2);
		}
		else if ("wechat".equals(importSourceTag)) {
			importFileModel.setSource(1);
		}
		else if ("simpleaccount".equals(importSourceTag)) {
			importFileModel.setSource(0);
		}
		else if ("yimu".equals(importSourceTag)) {
			importFileModel.setSource(3);
		}
		else if ("suishouji".equals(importSourceTag)) {
			importFileModel.setSource(4);
		}
		else if ("shayu".equals(importSourceTag)) {
			importFileModel.setSource(5);
		}
		else if ("miaomiao".equals(importSourceTag)) {
			importFileModel.setSource(6);
		}
		else if ("qianji".equals(importSourceTag)) {
			importFileModel.setSource(7);
		}
		else if ("weijizhang".equals(importSourceTag)) {
			importFileModel.setSource(8);
		}
		importFileModel.setImportFileId(UniqueIDUtils.genUniqueNum());
		importFileModel.setImportDate(new Date(System.currentTimeMillis()));
		// File is only used to take the last path segment as the stored file name.
		File file = new File(importFilePath);
		String name = file.getName();
		importFileModel.setFileName(name);
		importFileModel.setFileDate(new Date(System.currentTimeMillis()));
		importFileModel.setPath(importFilePath);
		LCUser lcUser = LCUser.getCurrentUser();
		if (lcUser != null) {
			importFileModel.setUserId(lcUser.getObjectId());
		}
		// The counts follow the ids above, which are split by type.
		importFileModel.setIncomeOutcomeBillSize(ieBillIds.size());
		importFileModel.setTransferBillSize(transferBillIds.size());
		importFileModel.setIeIds(ieBillIds);
		importFileModel.setTransferIds(transferBillIds);
		ImportRecordManager.getInstance(ImportResultActivity.this).insertOrReplace(importFileModel);

		toast("导入成功");
		// RESULT_OK tells the caller the import was saved.
		setResult(RESULT_OK);
		finish();
	}

	@OnClick(R.id.ib_question)
	public void questionAction() {
		// Static help dialog explaining the swipe menu on each row.
		new MaterialDialog.Builder(this)
				.title("操作提示")
				.content("您可以左划某笔账单即可修改分类或删除该账单哦")
				.positiveText("确定")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				})
				.build()
				.show();

	}
}
