/*
 * Holds one DAO for each of seven entity types, all sharing a single Database and this session.
 * The constructor takes each DAO's config from the supplied map, clones it, sets up its identity
 * scope with the given IdentityScopeType, builds the DAO on that config, and registers it under
 * its entity class. Generic AbstractDaoSession calls can then find the DAO that matches an
 * entity's class. The map must contain all seven DAO classes, or the get(...).clone() chain throws
 * NullPointerException. clear() empties every per-type entity cache but leaves the database
 * unchanged.
 */
package com.dalsanex.simpleaccout.greendao;

import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.model.ImportFileModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so that clear() can reach each identity scope after construction.
     */
    private final DaoConfig accountBookBudgetModelDaoConfig;
    private final DaoConfig accountBookModelDaoConfig;
    private final DaoConfig accountChangeRecordModelDaoConfig;
    private final DaoConfig accountModelDaoConfig;
    private final DaoConfig billModelDaoConfig;
    private final DaoConfig categoryModelDaoConfig;
    private final DaoConfig importFileModelDaoConfig;

    private final AccountBookBudgetModelDao accountBookBudgetModelDao;
    private final AccountBookModelDao accountBookModelDao;
    private final AccountChangeRecordModelDao accountChangeRecordModelDao;
    private final AccountModelDao accountModelDao;
    private final BillModelDao billModelDao;
    private final CategoryModelDao categoryModelDao;
    private final ImportFileModelDao importFileModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Every DAO built below works on this single Database.
        super(db);

        // The clone is taken before initIdentityScope, so the identity scope is set up on this
        // session's config rather than on the entry in the map.
        accountBookBudgetModelDaoConfig = daoConfigMap.get(AccountBookBudgetModelDao.class).clone();
        // With IdentityScopeType.Session, loaded entities are cached by key and the same instance
        // is returned for repeated loads; with None, no caching is done.
        accountBookBudgetModelDaoConfig.initIdentityScope(type);

        accountBookModelDaoConfig = daoConfigMap.get(AccountBookModelDao.class).clone();
        accountBookModelDaoConfig.initIdentityScope(type);

        accountChangeRecordModelDaoConfig = daoConfigMap.get(AccountChangeRecordModelDao.class).clone();
        accountChangeRecordModelDaoConfig.initIdentityScope(type);

        accountModelDaoConfig = daoConfigMap.get(AccountModelDao.class).clone();
        accountModelDaoConfig.initIdentityScope(type);

        billModelDaoConfig = daoConfigMap.get(BillModelDao.class).clone();
        billModelDaoConfig.initIdentityScope(type);

        categoryModelDaoConfig = daoConfigMap.get(CategoryModelDao.class).clone();
        categoryModelDaoConfig.initIdentityScope(type);

        importFileModelDaoConfig = daoConfigMap.get(ImportFileModelDao.class).clone();
        importFileModelDaoConfig.initIdentityScope(type);

        // DAOs are created only after all configs are initialised, and receive this session so
        // that they belong to it.
        accountBookBudgetModelDao = new AccountBookBudgetModelDao(accountBookBudgetModelDaoConfig, this);
        accountBookModelDao = new AccountBookModelDao(accountBookModelDaoConfig, this);
        accountChangeRecordModelDao = new AccountChangeRecordModelDao(accountChangeRecordModelDaoConfig, this);
        accountModelDao = new AccountModelDao(accountModelDaoConfig, this);
        billModelDao = new BillModelDao(billModelDaoConfig, this);
        categoryModelDao = new CategoryModelDao(categoryModelDaoConfig, this);
        importFileModelDao = new ImportFileModelDao(importFileModelDaoConfig, this);

        // Maps each entity class to its DAO, so that a session-level insert or load can dispatch
        // on the entity's class.
        registerDao(AccountBookBudgetModel.class, accountBookBudgetModelDao);
        registerDao(AccountBookModel.class, accountBookModelDao);
        registerDao(AccountChangeRecordModel.class, accountChangeRecordModelDao);
        registerDao(AccountModel.class, accountModelDao);
        registerDao(BillModel.class, billModelDao);
        registerDao(CategoryModel.class, categoryModelDao);
        registerDao(ImportFileModel.class, importFileModelDao);
    }
    
    /**
     * Empties the entity cache of every type, so later loads build new instances instead of
     * returning ones handed out earlier; rows in the database are untouched.
     */
    public void clear() {
        accountBookBudgetModelDaoConfig.clearIdentityScope();
        accountBookModelDaoConfig.clearIdentityScope();
        accountChangeRecordModelDaoConfig.clearIdentityScope();
        accountModelDaoConfig.clearIdentityScope();
        billModelDaoConfig.clearIdentityScope();
        categoryModelDaoConfig.clearIdentityScope();
        importFileModelDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance that the constructor created.
     */
    public AccountBookBudgetModelDao getAccountBookBudgetModelDao() {
        return accountBookBudgetModelDao;
    }

    public AccountBookModelDao getAccountBookModelDao() {
        return accountBookModelDao;
    }

    public AccountChangeRecordModelDao getAccountChangeRecordModelDao() {
        return accountChangeRecordModelDao;
    }

    public AccountModelDao getAccountModelDao() {
        return accountModelDao;
    }

    public BillModelDao getBillModelDao() {
        return billModelDao;
    }

    public CategoryModelDao getCategoryModelDao() {
        return categoryModelDao;
    }

    public ImportFileModelDao getImportFileModelDao() {
        return importFileModelDao;
    }
}
