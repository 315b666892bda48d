/*
 * Manages the expense and income categories kept in the local greenDAO CATEGORY_MODEL table,
 * together with the LeanCloud copies of the user's private ones. Callers first go through
 * getInstance, which fills the static DAO and context that every other method reads.
 * initCategories seeds fixed default rows with ids 1001 to 1195, and getDefaultBookCategories
 * hands out the id range that belongs to each book type. The other methods query those rows, sum
 * bill costs per expense category, turn cloud objects into local models, and delete a book's
 * private categories both remotely and locally. If the remote delete fails, they fall back to a
 * SysStatus of -1, which several queries here filter out.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;
import android.database.Cursor;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.CategoryModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * A singleton whose whole state lives in static fields; the private constructor means the only way
 * to reach the methods is through getInstance.
 */
public class CategoryManager {

    /**
     * The single shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static CategoryManager        instance;
    /**
     * The DAO for CATEGORY_MODEL. It is assigned before the instance is created, so every method
     * reached through the instance can rely on it being set.
     */
    private static CategoryModelDao       categoryModelDao;
    /**
     * Kept from the first caller that passes a non-null context and reused for DatabaseManager
     * lookups in initCategories and getOutCome. Contexts passed by later callers are ignored.
     */
    private static Context mContext;

    private CategoryManager() {

    }

    /**
     * synchronized so that two threads making the first call cannot create two instances or fetch
     * the DAO twice. Each field is assigned only while it is still null, so later calls just
     * return the same object whatever context they pass.
     */
    public static synchronized CategoryManager getInstance(Context context) {

        if (categoryModelDao == null) {
            // Taken from the shared DatabaseManager session; every query and delete in this class
            // goes through this static field.
            categoryModelDao = DatabaseManager.getInstance(context).getDaoSession().getCategoryModelDao();
        }
        if (instance == null) {
            instance = new CategoryManager();
        }
        if (mContext == null) {
            // If an earlier caller passed null, the first later call with a real context fills the
            // field in.
            mContext = context;
        }
        return instance;
    }


    /**
     * 初始化默认的类别
     *
     */
    public void initCategories() {
        // Only rows with IsPrivate 0 are counted. Models built by avObjectToCategoryModel always
        // carry 1, so downloaded private categories on their own never stop the defaults from
        // being seeded. With no such row, the full default set is inserted; otherwise only row
        // 1195 is written.
        long count = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.IsPrivate.eq(0)).count();
        if (count == 0) {
            // Taken once and concatenated into every statement below, so all seeded rows get the
            // same timestamp value.
            long currentTime = System.currentTimeMillis();
            // Raw execSQL goes around the DAO, so the VALUES lists are positional and must match
            // the table's column order exactly. A change to the CATEGORY_MODEL columns means
            // editing every statement in this method.
            Database db = DatabaseManager.getInstance(mContext).getDaoSession().getDatabase();
            // One transaction wraps all 195 inserts. They become permanent together once
            // setTransactionSuccessful is called before endTransaction, rather than being
            // committed one statement at a time.
            db.beginTransaction();
            //账本类型0 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1001, '餐饮', 'ic_category_eat', 0, 1,9," + currentTime+",null,null,0);");
            // Within each commented block the fifth value counts 1, 2, 3 in listing order. The
            // fourth value is 0 in blocks commented as expense and 1 in blocks commented as
            // income. Ids rise by one with no gaps from 1001 to 1195, and getDefaultBookCategories
            // depends on that ordering.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1002, '交通', 'ic_category_traffic', 0, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1003, '购物', 'ic_category_shopping', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1004, '服饰', 'ic_category_cloth', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1005, '娱乐', 'ic_category_fun', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1006, '红包', 'ic_category_lucky_money', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1007, '水电', 'ic_category_water_electricity', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1008, '烟酒', 'ic_category_wine', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1009, '水果', 'ic_category_fruit', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1010, '日用品', 'ic_category_commodity', 0, 10,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1011, '美容', 'ic_category_beauty', 0, 11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1012, '住房', 'ic_category_house', 0, 12,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1013, '通讯', 'ic_category_communicate', 0, 13,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1014, '蔬菜', 'ic_category_vegetable', 0, 14,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1015, '学习', 'ic_category_learn', 0, 15,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1016, '旅游', 'ic_category_travel', 0, 16,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1017, '运动', 'ic_category_sport', 0, 17,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1018, '孩子', 'ic_category_child', 0, 18,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1019, '宠物', 'ic_category_pet', 0, 19,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1020, '居家', 'ic_category_home', 0, 20,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1021, '书籍', 'ic_category_book', 0, 21,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1022, '维修', 'ic_category_repair', 0, 22,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1023, '医疗', 'ic_category_medical', 0, 23,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1024, '数码', 'ic_category_digital', 0, 24,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1025, '捐赠', 'ic_category_donate', 0, 25,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1026, '礼金', 'ic_category_money', 0, 26,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1027, '礼物', 'ic_category_gift', 0, 27,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1028, '办公', 'ic_category_office', 0, 28,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1029, '社交', 'ic_category_social', 0, 29,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1030, '长辈', 'ic_category_elder', 0, 30,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1031, '彩票', 'ic_category_lottery', 0, 31,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1032, '零食', 'ic_category_snacks', 0, 32,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1033, '快递', 'ic_category_express', 0, 33,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1034, '其它支出', 'ic_category_other_pay', 0, 34,9," + currentTime+",null,null,0);");


            //账本类型0 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1035, '工资', 'ic_category_salary', 1, 1,9," + currentTime+",null,null,0);");
            // Income rows 1035 to 1041 close the range 1001 to 1041 that getDefaultBookCategories
            // returns for type 0. The expense and income ids of one book type therefore form a
            // single contiguous range: 34 expense ids plus 7 income ids makes 41.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1036, '兼职', 'ic_category_part_time', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1037, '理财', 'ic_category_finance', 1, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1038, '礼金', 'ic_category_money', 1, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1039, '报销', 'ic_category_reimburse', 1, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1040, '奖金', 'ic_category_bonus', 1, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1041, '其它收入', 'ic_category_other_get', 1, 7,9," + currentTime+",null,null,0);");


            //账本类型1 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1042, '人工薪资', 'ic_category_salary', 0, 1,9,"  + currentTime+",null,null,0);");
            // Book type 1 starts at 1042, right after type 0's last income id. Adding or removing
            // a row anywhere in this list shifts every later range, so the bounds in
            // getDefaultBookCategories must be edited along with it.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1043, '进货', 'ic_category_stock', 0, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1044, '招聘培训', 'ic_category_train', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1045, '财务费用', 'ic_category_finance_cost', 0, 4,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1046, '市场营销', 'ic_category_market', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1047, '会务费', 'ic_category_metting', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1048, '客户招待', 'ic_category_entertain', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1049, '团建', 'ic_category_team_building', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1050, '广告费用', 'ic_category_ad', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1051, '物业费用', 'ic_category_property', 0, 10,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1052, '水电', 'ic_category_water_electricity', 0, 11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1053, '通讯', 'ic_category_communicate', 0, 12,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1054, '办公设备', 'ic_category_office', 0, 13,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1055, '交通', 'ic_category_traffic', 0, 14,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1056, '投资亏损', 'ic_category_invest_lost', 0, 15,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1057, '注册登记', 'ic_category_register', 0, 16,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1058, '固定资产', 'ic_category_equipment', 0, 17,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1059, '金融保障', 'ic_category_guarantee', 0, 18,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1060, '罚款赔偿', 'ic_category_fine', 0, 19,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1061, '税费', 'ic_category_tax', 0, 20,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1062, '其他支出', 'ic_category_other_pay', 0, 21,9," + currentTime+",null,null,0);");

            //账本类型1 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1063, '营业收入', 'ic_category_reimburse', 1, 1,9," + currentTime+",null,null,0);");
            // Type 1 ends at 1066: 21 expense rows (1042 to 1062) plus 4 income rows gives the 25
            // ids returned for bookType 1.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1064, '投资盈利', 'ic_category_invest', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1065, '退税', 'ic_category_tax', 1, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1066, '其他收入', 'ic_category_other_get', 1, 4,9," + currentTime+",null,null,0);");


            //账本类型2 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1067, '餐饮', 'ic_category_eat', 0, 1,9," + currentTime+",null,null,0);");
            // Type 2 covers 1067 to 1084: 12 expense rows followed by 6 income rows. Names
            // repeated from other types are separate rows with their own ids, so lookups have to
            // be scoped by id list, not by name alone.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1068, '交通', 'ic_category_traffic', 0, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1069, '买菜', 'ic_category_vegetable', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1070, '通讯', 'ic_category_communicate', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1071, '孩子', 'ic_category_child', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1072, '娱乐', 'ic_category_fun', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1073, '医疗', 'ic_category_medical', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1074, '红包', 'ic_category_money', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1075, '日用品', 'ic_category_commodity', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1076, '美容', 'ic_category_beauty', 0, 10,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1077, '服饰', 'ic_category_cloth', 0, 11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1078, '其他支出', 'ic_category_other_pay', 0, 12,9," + currentTime+",null,null,0);");

            //账本类型2 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1079, '红包', 'ic_category_money', 1, 1,9," + currentTime+",null,null,0);");
            // Second row of type 2's income block; this block ends at 1084, the upper bound used
            // for bookType 2.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1080, '理财', 'ic_category_finance', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1081, '工资', 'ic_category_salary', 1, 3,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1082, '奖金', 'ic_category_bonus', 1, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1083, '兼职', 'ic_category_part_time', 1, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1084, '其他收入', 'ic_category_other_get', 1, 6,9," + currentTime+",null,null,0);");

            //账本类型3 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1085, '餐饮', 'ic_category_eat', 0, 1,9," + currentTime+",null,null,0);");
            // Type 3 covers 1085 to 1096: 9 expense and 3 income rows, 12 ids in all.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1086, '交通', 'ic_category_traffic', 0, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1087, '住宿', 'ic_category_property', 0, 3,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1088, '门票', 'ic_category_ticket', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1089, '演出', 'ic_category_performance', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1090, '娱乐', 'ic_category_fun', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1091, '购物', 'ic_category_shopping', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1092, '团费', 'ic_category_team_building', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1093, '其他支出', 'ic_category_other_pay', 0, 9,9," + currentTime+",null,null,0);");

            //账本类型3 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1094, '退款', 'ic_category_reimburse', 1, 1,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1095, '退税', 'ic_category_tax', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1096, '其他收入', 'ic_category_other_get', 1, 3,9," + currentTime+",null,null,0);");


            //账本类型4 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1097, '地板建材', 'ic_category_floor', 0, 1,9," + currentTime+",null,null,0);");
            // Type 4 covers 1097 to 1112: 14 expense and 2 income rows.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1098, '油漆', 'ic_category_paint', 0, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1099, '五金水电', 'ic_category_water_electricity', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1100, '灯饰照明', 'ic_category_light', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1101, '厨房', 'ic_category_kitchen', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1102, '卫浴', 'ic_category_bath', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1103, '家具', 'ic_category_home', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1104, '人工费', 'ic_category_labor', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1105, '辅助材料', 'ic_category_assistant', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1106, '家电', 'ic_category_household', 0, 10,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1107, '窗帘', 'ic_category_curtain', 0,11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1108, '设计费', 'ic_category_design', 0, 12,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1109, '门窗', 'ic_category_door', 0, 13,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1110, '其他支出', 'ic_category_other_pay', 0, 14,9," + currentTime+",null,null,0);");

            //账本类型4 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1111, '退款', 'ic_category_reimburse', 1, 1,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1112, '其他收入', 'ic_category_other_get', 1, 2,9," + currentTime+",null,null,0);");


            //账本类型5 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1113, '餐饮', 'ic_category_eat', 0, 1,9," + currentTime+",null,null,0);");
            // Type 5 covers 1113 to 1133: 14 expense and 7 income rows, 21 ids.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1114, '交通', 'ic_category_traffic', 0, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1115, '服饰', 'ic_category_cloth', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1116, '美容', 'ic_category_beauty', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1117, '日用品', 'ic_category_commodity', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1118, '红包', 'ic_category_money', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1119, '娱乐', 'ic_category_fun', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1120, '班费', 'ic_category_class_fee', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1121, '医疗', 'ic_category_medical', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1122, '培训费', 'ic_category_train', 0, 10,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1123, '资料费', 'ic_category_material', 0,11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1124, '通讯', 'ic_category_communicate', 0, 12,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1125, '学费', 'ic_category_learn', 0, 13,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1126, '其他支出', 'ic_category_other_pay', 0, 14,9," + currentTime+",null,null,0);");

            //账本类型5 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1127, '生活费', 'ic_category_reimburse', 1, 1,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1128, '奖学金', 'ic_category_bonus', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1129, '兼职', 'ic_category_part_time', 1, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1130, '红包', 'ic_category_money', 1, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1131, '工资', 'ic_category_salary', 1, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1132, '投资', 'ic_category_invest', 1, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1133, '其他收入', 'ic_category_other_get', 1, 7,9," + currentTime+",null,null,0);");

            //账本类型6 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1134, '饰品', 'ic_category_decoration', 0, 1,9,"  + currentTime+",null,null,0);");
            // Type 6 covers 1134 to 1152: 16 expense and 3 income rows.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1135, '服饰', 'ic_category_bridal_gown', 0, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1136, '婚纱照', 'ic_category_wedding_photo', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1137, '婚礼摄影', 'ic_category_photography', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1138, '婚礼摄像', 'ic_category_video', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1139, '司仪', 'ic_category_fun', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1140, '化妆', 'ic_category_dresser', 0, 7,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1141, '场地', 'ic_category_property', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1142, '酒席', 'ic_category_feast', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1143, '婚车租贷', 'ic_category_car', 0, 10,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1144, '礼金', 'ic_category_money', 0,11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1145, '彩礼', 'ic_category_finance', 0, 12,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1146, '喜帖喜糖', 'ic_category_sugar', 0, 13,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1147, '婚庆策划', 'ic_category_wedding_designer', 0, 14,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1148, '蜜月度假', 'ic_category_travel', 0, 15,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1149, '其他支出', 'ic_category_other_pay', 0, 16,9," + currentTime+",null,null,0);");

            //账本类型6 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1150, '礼金', 'ic_category_money', 1, 1,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1151, '红包', 'ic_category_lucky_money', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1152, '其他收入', 'ic_category_other_get', 1, 3,9," + currentTime+",null,null,0);");

            //账本类型7 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1153, '请客', 'ic_category_team_building', 0, 1,9," + currentTime+",null,null,0);");
            // Type 7 covers 1153 to 1160: 4 expense and 4 income rows, the smallest set.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1154, '婚嫁', 'ic_category_wedding', 0, 2,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1155, '寿辰', 'ic_category_birthday', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1156, '其他支出', 'ic_category_other_pay', 0, 4,9," + currentTime+",null,null,0);");

            //账本类型7 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1157, '红包', 'ic_category_lucky_money', 1, 1,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1158, '婚嫁', 'ic_category_wedding', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1159, '寿辰', 'ic_category_birthday', 1, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1160, '其他收入', 'ic_category_other_get', 1, 4,9," + currentTime+",null,null,0);");

            //账本类型8 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1161, '宝宝食品', 'ic_category_eat', 0, 1,9," + currentTime+",null,null,0);");
            // Type 8 covers 1161 to 1177: 14 expense and 3 income rows.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1162, '奶粉', 'ic_category_powdered_milk', 0, 2,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1163, '服饰', 'ic_category_cloth', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1164, '尿布尿片', 'ic_category_diapers', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1165, '乐器', 'ic_category_music', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1166, '洗浴护肤', 'ic_category_shampoo', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1167, '日用品', 'ic_category_commodity', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1168, '玩具', 'ic_category_toy', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1169, '书籍音像', 'ic_category_book', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1170, '教育', 'ic_category_education', 0, 10,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1171, '医疗', 'ic_category_medical', 0, 11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1172, '妈妈用品', 'ic_category_mother_necessities', 0, 12,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1173, '亲子时光', 'ic_category_parent_child', 0, 13,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1174, '其他支出', 'ic_category_other_pay', 0, 14,9," + currentTime+",null,null,0);");

            //账本类型8 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1175, '闲置兑换', 'ic_category_stock', 1, 1,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1176, '退款', 'ic_category_reimburse', 1, 2,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1177, '其他收入', 'ic_category_other_get', 1, 3,9," + currentTime+",null,null,0);");


            //账本类型9 支出
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1178, '餐饮', 'ic_category_eat', 0, 1,9," + currentTime+",null,null,0);");
            // Type 9 covers 1178 to 1194: 13 expense and 4 income rows, the last range that
            // getDefaultBookCategories hands out.
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1179, '交通', 'ic_category_traffic', 0, 2,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1180, '娱乐', 'ic_category_fun', 0, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1181, '培训费', 'ic_category_train', 0, 4,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1182, '资料费', 'ic_category_material', 0, 5,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1183, '学费', 'ic_category_learn', 0, 6,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1184, '服饰', 'ic_category_cloth', 0, 7,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1185, '日用品', 'ic_category_commodity', 0, 8,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1186, '文具', 'ic_category_office', 0, 9,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1187, '书籍', 'ic_category_book', 0, 10,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1188, '奖品', 'ic_category_reward', 0, 11,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1189, '礼物', 'ic_category_gift', 0, 12,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1190, '其他支出', 'ic_category_other_pay', 0, 13,9," + currentTime+",null,null,0);");

            //账本类型9 收入
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1191, '班费', 'ic_category_class_fee', 1, 1,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1192, '补贴', 'ic_category_finance', 1, 2,9,"  + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1193, '奖金', 'ic_category_bonus', 1, 3,9," + currentTime+",null,null,0);");
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1194, '其他收入', 'ic_category_other_get', 1, 4,9," + currentTime+",null,null,0);");

            //转账手续费(不属于任何账本类型的默认类别)
            db.execSQL("INSERT INTO \"CATEGORY_MODEL\" VALUES (1195, '转账手续费', 'ic_category_transfer', 0, 14,9," + currentTime+",null,null,0);");

            // Row 1195 above lies outside every range in getDefaultBookCategories, so it never
            // joins a new book's default ids and has to be looked up by its id. Without this
            // success mark, endTransaction would roll back all the inserts.
            db.setTransactionSuccessful();
            db.endTransaction();
        } else {
            // Reached whenever at least one IsPrivate 0 row already exists, which includes every
            // call after the first seeding.
            long currentTime = System.currentTimeMillis();

            // 已有默认类别时只补充转账手续费类别
            Database db = DatabaseManager.getInstance(mContext).getDaoSession().getDatabase();
            db.beginTransaction();

            // Unlike the plain INSERTs in the seeding branch, a clash with an existing row's
            // unique key replaces that row instead of failing the statement. This lets the line
            // run on every call and writes a fresh timestamp each time, while the other defaults
            // are left as they are.
            db.execSQL("INSERT OR REPLACE INTO \"CATEGORY_MODEL\" VALUES (1195, '转账手续费', 'ic_category_transfer', 0, 14,9," + currentTime+",null,null,0);");

            db.setTransactionSuccessful();
            db.endTransaction();

        }
    }

    /**
     * 删除账本类别(包括本地和网络)
     */
    public void deleteBookCategories(AccountBookModel accountBook) {
        // Works only from the book's own list of category ids. A book with no list, or an empty
        // one, leaves every row untouched.
        if (accountBook.getBookCategory() != null) {
            List<Long> categoryIds = accountBook.getBookCategory();
            if (categoryIds != null && categoryIds.size() > 0) {
                // The IsPrivate 1 condition limits deletion to private categories, so default rows
                // that appear among the book's ids are never removed here.
                final List<CategoryModel> categories = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.IsPrivate.eq(1), CategoryModelDao.Properties.CategoryId.in(categoryIds)).list();

                // uploadBills collects id-only LCObject stubs for the remote batch delete.
                // uploadCategories holds the matching local models, which are settled once the
                // server answers.
                final List<LCObject> uploadBills = new ArrayList<>();
                final List<CategoryModel> uploadCategories = new ArrayList<>();
                for (CategoryModel faCategoryModel : categories) {
                    // A category with a cloud objectId has a server copy and is queued. One
                    // without it was never uploaded and is deleted locally straight away.
                    if (faCategoryModel.getCategoryObjectId() != null) {
                        // The stub carries only the class name and the objectId, which is what
                        // deleteAllInBackground needs to address the server row.
                        LCObject avObjectCategory = new LCObject("Category");
                        avObjectCategory.setObjectId(faCategoryModel.getCategoryObjectId());
                        uploadBills.add(avObjectCategory);
                        uploadCategories.add(faCategoryModel);
                    } else {
                        categoryModelDao.delete(faCategoryModel);
                    }
                }
                // Runs in the background, so this method returns before the remote delete finishes
                // and the callback updates the DAO later. The call is made even when every
                // category was local-only and the stub list is empty.
                LCObject.deleteAllInBackground(uploadBills).subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                    @Override
                    public void done(LCException e) {
                        if (e == null) {
                            // The server delete succeeded, so the local copies are removed
                            // together in one transaction.
                            categoryModelDao.deleteInTx(uploadCategories);
                        } else {
                            //出错则标记为已删除
                            for (int i = 0; i < uploadCategories.size(); i++) {
                                CategoryModel categoryModel = uploadCategories.get(i);
                                // The rows stay in place but get SysStatus -1. getOutCome,
                                // getCountByCategoryName and both single-category lookups exclude
                                // them; getBookCategories and getCategoriesByIds do not filter on
                                // this value.
                                categoryModel.setSysStatus(-1);
                                categoryModelDao.update(categoryModel);
                            }
                        }
                    }
                }));


            }
        }
    }


    /**
     * 查询账本类别
     */
    public List<CategoryModel> getBookCategories(List<Long> categoryIds, int categoryType) {
        // Both conditions apply at once, and the rows come back sorted by CategoryOrder ascending.
        // SysStatus is not checked, so categories marked -1 by deleteBookCategories still appear.
        List<CategoryModel> categoryModels = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.in(categoryIds), CategoryModelDao.Properties.CategoryType.eq(categoryType)).orderAsc(CategoryModelDao.Properties.CategoryOrder).list();
        return categoryModels;
    }

    /**
     * 获取支出的分类消费统计
     */
    public List<CategoryModel> getOutCome(Long bookId,Date startDate,Date endDate) {
        List<CategoryModel> categoryModels = new ArrayList<>();
        // Joins each bill to its category through BILL_MODEL.CATEGORY_ID = CATEGORY_MODEL._id and
        // sums COST. After the GROUP BY below, this yields one result row per category.
        StringBuilder sqlStringBuilder = new StringBuilder("SELECT SUM(COST),CATEGORY_NAME,ICON_NAME,CATEGORY_ID FROM BILL_MODEL,CATEGORY_MODEL WHERE BILL_MODEL.CATEGORY_ID = CATEGORY_MODEL._id");
        // Only categories of type 0 are summed; this is the value used in the expense blocks that
        // initCategories seeds.
        sqlStringBuilder.append(" AND CATEGORY_TYPE = 0");
        // bookId is concatenated as text. A null bookId gives BOOK_ID = null, which SQL never
        // treats as true, so the result is empty.
        sqlStringBuilder.append(" AND BOOK_ID = " + bookId);
        // Bills marked -1 are dropped, and so are categories marked -1 on the next line. A bill
        // whose category is marked deleted therefore disappears from the totals instead of being
        // counted somewhere else.
        sqlStringBuilder.append(" AND BILL_MODEL.SYS_STATUS != -1");
        sqlStringBuilder.append(" AND CATEGORY_MODEL.SYS_STATUS != -1");
        // Dates are compared as epoch milliseconds, and BETWEEN includes both ends, so a bill
        // stamped exactly at endDate.getTime() is counted. Both dates must be non-null.
        sqlStringBuilder.append(" AND DATE BETWEEN " + startDate.getTime() + " AND " + endDate.getTime());
        LCUser user = LCUser.currentUser();
        // A logged-in user's totals include only bills tagged with that user's objectId. With no
        // user, only bills whose USER_ID is NULL count, so logging in or out changes which bills
        // are summed.
        if(user!=null){
            sqlStringBuilder.append(" AND BILL_MODEL.USER_ID = '" + user.getObjectId()+"'");
        }else{
            sqlStringBuilder.append(" AND BILL_MODEL.USER_ID ISNULL");
        }
        // Example: two type 0 bills of 12.5 and 7.5 in the same category within the range become
        // one model with categoryCost 20.0. A category with no matching bills produces no entry at
        // all.
        sqlStringBuilder.append(" GROUP BY CATEGORY_ID");
        // The cursor columns follow the SELECT order: the sum at 0, the name at 1, the icon at 2
        // and the category id at 3. The reads below use those indexes.
        Cursor cursor = DatabaseManager.getInstance(mContext).getDatabase().rawQuery(sqlStringBuilder.toString(), null);
        // moveToFirst returns false for an empty result, which leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each model is a summary built from the query, not a row loaded from
                // CATEGORY_MODEL, so every field except these four keeps its default value.
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategoryCost(cursor.getDouble(0));
                categoryModel.setCategoryName(cursor.getString(1));
                categoryModel.setIconName(cursor.getString(2));
                categoryModel.setCategoryId(cursor.getLong(3));
                categoryModels.add(categoryModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            // Closed once reading is done; the returned models already hold the values they need.
            cursor.close();
        }

        return categoryModels;
    }


    /**
     * 获取对应账本类型的默认类别ID
     */
    public ArrayList<Long> getDefaultBookCategories(int bookType) {
        // Returns the id range that initCategories seeds for a book type, with expense and income
        // ids together. For example, bookType 3 gives 1085 to 1096: twelve ids covering 9 expense
        // rows and 3 income rows.
        ArrayList<Long> defaultCategoryIds = new ArrayList<>();

        // The checks are independent and at most one can match. Any bookType outside 0 to 9
        // returns an empty list.
        if (bookType == 0) {
            // Bounds are inclusive: 1001 through 1041 adds 41 ids.
            for (long i = 1001; i <= 1041; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 1) {
            // 1042 through 1066 adds 25 ids.
            for (long i = 1042; i <= 1066; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 2) {
            for (long i = 1067; i <= 1084; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 3) {
            for (long i = 1085; i <= 1096; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 4) {
            // 1097 through 1112 adds 16 ids.
            for (long i = 1097; i <= 1112; i++) {
                defaultCategoryIds.add(i);
            }
        }


        if (bookType == 5) {
            for (long i = 1113; i <= 1133; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 6) {
            for (long i = 1134; i <= 1152; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 7) {
            for (long i = 1153; i <= 1160; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 8) {
            for (long i = 1161; i <= 1177; i++) {
                defaultCategoryIds.add(i);
            }
        }

        if (bookType == 9) {
            // The upper bound 1194 stops just short of 1195, so no book type ever includes that
            // row.
            for (long i = 1178; i <= 1194; i++) {
                defaultCategoryIds.add(i);
            }
        }
        return defaultCategoryIds;
    }

    /**
     * 根据categoryName统计数量(不含已删除的)
     */
    public Long getCountByCategoryName(String categoryName, List<Long> deleteCategories, int categoryType) {
        // Counts rows that match the name and the type, have an id in the given list, and are not
        // marked -1. For example, if two live rows in the list share the name and type, the result
        // is 2. A row with the right name but the other type, or an id outside the list, is not
        // counted. Because the same name is seeded under several book types with different ids,
        // the list is what scopes the count.
        long count = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryName.eq(categoryName), CategoryModelDao.Properties.CategoryType.eq(categoryType), CategoryModelDao.Properties.CategoryId.in(deleteCategories),
                CategoryModelDao.Properties.SysStatus.notEq(-1)).count();
        return count;
    }

    /**
     * 将LCObject转换为categoryModel
     */
    public CategoryModel avObjectToCategoryModel(LCObject avObject) {
        // A null input gives a null result.
        if (avObject != null) {
            CategoryModel categoryModel = new CategoryModel();
            // The user field is cast straight to LCUser; if it is missing, userId is left unset.
            LCUser avUser = (LCUser) avObject.get("user");
            categoryModel.setCategoryId(avObject.getLong("categoryId"));
            if (avUser != null) {
                categoryModel.setUserId(avUser.getObjectId());
            }
            // Keeping the cloud objectId is what lets deleteBookCategories later address the
            // server copy.
            categoryModel.setCategoryObjectId(avObject.getObjectId());
            categoryModel.setCategoryName(avObject.getString("categoryName"));
            categoryModel.setCategoryOrder(avObject.getInt("categoryOrder"));
            categoryModel.setCategoryType(avObject.getInt("categoryType"));
            categoryModel.setIconName(avObject.getString("iconName"));
            // Every converted category is flagged private. That makes it eligible for deletion by
            // deleteBookCategories and keeps it out of initCategories' count of default rows.
            categoryModel.setIsPrivate(1);
            return categoryModel;
        } else {
            return null;
        }
    }

    public long insertOrReplace(CategoryModel categoryModel) {
        // Delegates to greenDAO, which inserts the entity or overwrites it by primary key and
        // returns the row id.
        return categoryModelDao.insertOrReplace(categoryModel);
    }

    /**
     * 根据categoryId查询未删除的类别
     */
    public CategoryModel getCategoryByCategoryId(Long categoryId){
        // greenDAO's unique() returns null when no live row matches and throws if more than one
        // does.
        return categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.eq(categoryId),
                CategoryModelDao.Properties.SysStatus.notEq(-1)).unique();
    }

    /**
     * 根据类别名称和类型在给定类别ID中查询未删除的类别
     */
    public CategoryModel getCategoryByCategoryNameAndType(String categoryName,int categoryType,List<Long> deleteCategories){
        // The same filters as getCountByCategoryName, but it returns the row itself. unique()
        // throws if the name occurs more than once among live rows of this type in the list, so at
        // most one may match.
        return categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryName.eq(categoryName),CategoryModelDao.Properties.CategoryType.eq(categoryType),
                CategoryModelDao.Properties.CategoryId.in(deleteCategories),CategoryModelDao.Properties.SysStatus.notEq(-1)).unique();
    }

    /**
     * 根据类别ID列表查询类别
     */
    public List<CategoryModel> getCategoriesByIds(List<Long> mCategoriesCategoryIds) {
        // No filter on type or status and no ordering: every row whose CategoryId is in the list
        // is returned, including rows marked -1.
        return categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.in(mCategoriesCategoryIds)).list();
    }
}
