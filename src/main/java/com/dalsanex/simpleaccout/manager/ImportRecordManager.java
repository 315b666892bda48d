/*
 * Stores and queries records of imported files in the local ImportFileModel table through a
 * greenDAO DAO taken from DatabaseManager. getInstance must be called first, because it sets the
 * shared DAO that every method uses. The list query is limited to the signed-in user, or to rows
 * with no user id when nobody is signed in.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;

import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.greendao.ImportFileModelDao;
import com.dalsanex.simpleaccout.model.ImportFileModel;

import java.util.List;

public class ImportRecordManager {

    private static ImportRecordManager instance;
    private static Context mContext;
    private static ImportFileModelDao importFileModelDao;

    private ImportRecordManager(){}

    /**
     * Synchronized, and each static is assigned only while it is null, so the first context and
     * DAO are kept for the life of the process.
     */
    public static synchronized ImportRecordManager getInstance(Context myContext) {
        if (instance == null){
            instance = new ImportRecordManager();
        }

        if(mContext == null){
            mContext = myContext;
        }

        if(importFileModelDao == null){
            importFileModelDao = DatabaseManager.getInstance(myContext).getDaoSession().getImportFileModelDao();
        }

        return instance;
    }

    public List<ImportFileModel> getImportFileModels(){
        LCUser user = LCUser.getCurrentUser();
        if(user != null){
            return importFileModelDao.queryBuilder().where(ImportFileModelDao.Properties.UserId.eq(user.getObjectId())).list();
        } else {
            return importFileModelDao.queryBuilder().where(ImportFileModelDao.Properties.UserId.isNull()).list();
        }
    }

    //插入一条记录
    public long insertOrReplace(ImportFileModel model) {
        // Replaces any existing row with the same key and returns the row id.
        return importFileModelDao.insertOrReplace(model);
    }

    //删除一条导入记录
    public void deleteImportFile(ImportFileModel model){
        importFileModelDao.delete(model);
    }

    /**
     * Matches the exact path across all rows regardless of user, so a path imported under any
     * account counts as already imported.
     */
    public boolean isFileAlreadyImport(String path){
        return importFileModelDao.queryBuilder().where(ImportFileModelDao.Properties.Path.eq(path)).count()>0;
    }
}
