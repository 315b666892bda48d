/*
 * Turns bill export files from several bookkeeping sources into lists of ImportResultBillModel
 * items for one account book. Each public method first loads the account book by id through
 * AccountBookManager and throws if none exists. It then reads the file, either line by line as CSV
 * through a BufferedReader or as the first sheet of an .xls workbook through jxl. It finds a
 * header row, records which column holds the date, direction, amount, category and remark by
 * matching title keywords, and converts each following row into an item. Category lookups go
 * through CategoryManager using the book's category set; the methods share no state.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;
import android.widget.Toast;

import com.dalsanex.simpleaccout.exception.ImportParseException;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.model.ImportResultBillModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.StringUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Holds only static methods and no fields; each parser builds and returns a new list on every
 * call.
 */
public class ExcelFileParseManager {

    /**
     * Reads the file as UTF-8 and expects its first line to carry the bill marker text; otherwise
     * it shows a Toast and returns an empty list rather than throwing. Lines before the header are
     * passed over, the header line fixes the column positions, and data rows are read until a
     * dashed separator line or the end of the file. Only IOException is rewrapped here, so a
     * ParseException from the date parser or a NumberFormatException from the amount reaches the
     * caller as thrown.
     */
    public static List<ImportResultBillModel> parseWeChatBills(File excelFile, Context mContext, Long id) throws Exception {
        List<ImportResultBillModel> mImportResultBillList= new ArrayList<ImportResultBillModel>();
        // The test is on the name suffix only, so any name ending in csv passes; whether the
        // content is the expected bill is decided by the first-line check inside the loop.
        if(excelFile ==  null || !excelFile.getName().endsWith("csv")) {
            throw new Exception("该账单不是微信账单");
        }
        // The book is loaded before the file is opened, so an unknown id fails without any file
        // I/O; its category set is consulted later for every row.
        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }
        // Declared outside the try so the finally block can reach it; it stays null if opening the
        // stream fails, which closeQuietly accepts.
        BufferedReader br = null;
        try {
            // i is the zero-based index of the line just read and is raised once per line at the
            // loop end; branches that leave a row with continue must raise it themselves because
            // they bypass that increment.
            int i=0;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(excelFile), "UTF-8");
            br = new BufferedReader(isr);
            String line;
            // startLine stays -1 until the header has been seen, which keeps the preamble lines
            // out of the data branch.
            int startLine = -1;
            // These positions start at 0 rather than -1, so a title absent from the header leaves
            // its field read from the first column of each row.
            int inoutIndex = 0, dateIndex = 0, categoryIndex = 0, costIndex = 0, remarkIndex = 0, remarkIndex1 = 0;
            while ((line = br.readLine()) != null) {
                // Only the first line is tested. An Android Toast has to be created on a thread
                // with a Looper, normally the main thread, so this path depends on where the
                // caller runs; the empty list is the only result a caller sees.
                if(i==0 && !line.contains("微信支付账单")) {
                    Toast.makeText(mContext, "该文件不是微信账单文件", Toast.LENGTH_LONG).show();
                    return mImportResultBillList;
                }
                // A line holding both the time and the type titles is the header, and startLine
                // becomes the next index, so a header at index 16 makes rows start at index 17.
                // Titles are tested against the keywords in order, so a title matching an earlier
                // keyword is never tested against later ones; when several titles match one
                // keyword, the last one wins.
                if(line.contains("交易时间") && line.contains("交易类型")){
                    startLine =  i + 1;
                    String[] title = line.split(",");
                    for(int j = 0; j < title.length ; j++){
                        if(title[j].contains("交易时间")){
                            dateIndex = j;
                        }
                        else if (title[j].contains("交易类型")){
                            categoryIndex = j;
                        }
                        else if (title[j].contains("金额(元)"))
                        {
                            costIndex = j;
                        }
                        else if (title[j].contains("收/支")) {
                            inoutIndex  = j;
                        }
                        else if (title[j].contains("商品")) {
                            remarkIndex = j;
                        }
                        else if (title[j].contains("交易对方")) {
                            remarkIndex1 = j;
                        }
                    }
                }
                else if (line.contains("-----------------") && !line.contains("微信支付账单")) {
                    break;
                }
                else if(startLine != -1 && i >= startLine) {
                    // String.split on a plain comma ignores quoting, so a comma inside a quoted
                    // cell shifts the later columns, and trailing empty cells are dropped; that is
                    // why each field below first compares its index with the array length.
                    String[] linecontent = line.split(",");
                    ImportResultBillModel item = new ImportResultBillModel();
                    // 收入 gives bill type 1 and 支出 gives 0; any other direction text skips the row.
                    // If the row is too short to reach the direction column, the bill type stays
                    // unset.
                    if (inoutIndex < linecontent.length) {
                        if(linecontent[inoutIndex].contains("收入")) {
                            item.setBillType(1);
                        }
                        else if (linecontent[inoutIndex].contains("支出")) {
                            item.setBillType(0);
                        } else {
                            i++;
                            continue;
                        }
                    }

                    if (dateIndex < linecontent.length) {
                        // The date text goes through DateUtils.parseImportDate, and Calendar
                        // splits the result in the device's default time zone. Calendar.MONTH is
                        // zero-based, so a March date stores month 2.
                        Date dd = DateUtils.parseImportDate(linecontent[dateIndex].trim());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dd);
                        item.setYear(calendar.get(Calendar.YEAR));
                        item.setMonth(calendar.get(Calendar.MONTH));
                        item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                        item.setDate(dd);
                    }

                    if (categoryIndex < linecontent.length) {
                        // The cell is trimmed and passed to StringUtils.trim with a double quote
                        // as the second argument; an empty result skips the row, again raising i
                        // by hand.
                        String categoryName = StringUtils.trim(linecontent[categoryIndex].trim(), "\"");
                        if(StringUtils.isEmpty(categoryName)) {
                            i++;
                            continue;
                        }
                        CategoryModel categoryModel;
                        // When the book has a category set, the name is looked up by name and bill
                        // type within it. If nothing is found, or the book has no set, a new
                        // CategoryModel is built with only the name, an icon and a type. Bill type
                        // 0 gives ic_category_other_pay with type 0, and bill type 1 gives
                        // ic_category_other_get with type 1. Every parser below repeats this rule.
                        if (accountBook.getBookCategory() != null) {
                            categoryModel = CategoryManager.getInstance(
                                    mContext).getCategoryByCategoryNameAndType(
                                    categoryName, item.getBillType(),
                                    accountBook.getBookCategory());
                            if (categoryModel == null) {
                                categoryModel = new CategoryModel();
                                categoryModel.setCategoryName(categoryName);
                                if (item.getBillType() == 0) {
                                    categoryModel.setIconName("ic_category_other_pay");
                                    categoryModel.setCategoryType(0);
                                } else if (item.getBillType() == 1) {
                                    categoryModel
                                            .setIconName("ic_category_other_get");
                                    categoryModel.setCategoryType(1);
                                }
                            }
                        } else {
                            categoryModel = new CategoryModel();
                            categoryModel.setCategoryName(categoryName);
                            if (item.getBillType() == 0) {
                                categoryModel
                                        .setIconName("ic_category_other_pay");
                                categoryModel.setCategoryType(0);
                            } else if (item.getBillType() == 1) {
                                categoryModel
                                        .setIconName("ic_category_other_get");
                                categoryModel.setCategoryType(1);
                            }
                        }
                        item.setCategory(categoryModel);
                    }

                    if (costIndex < linecontent.length)
                    {
                        // substring(1) drops the first character of the trimmed amount cell, such
                        // as a currency sign, so a cell "¥12.50" parses as 12.5. Math.abs keeps
                        // the stored cost positive because the direction is carried by the bill
                        // type; an empty cell makes substring throw.
                        Double cost = Math.abs(Double.parseDouble(linecontent[costIndex].trim().substring(1)));
                        item.setCost(cost);
                    }
                    //remarkIndex: 商品
                    if (remarkIndex < linecontent.length) {
                        // When the quote-trimmed goods cell is exactly a slash, the remark is
                        // taken from the counterparty column instead.
                        String tempTag = StringUtils.trim(linecontent[remarkIndex].trim(),"\"");
                        if ("/".equals(tempTag)) {
                            item.setRemark(StringUtils.trim(linecontent[remarkIndex1].trim(),"\""));
                        } else {
                            item.setRemark(tempTag);
                        }
                    }

                    // Only rows with a bill type are kept; unlike the other CSV parsers, a
                    // category is not required here. Each kept row gets a new id from
                    // UniqueIDUtils.genUniqueNum.
                    if (item.getBillType() != null) {
                        item.setBillId(UniqueIDUtils.genUniqueNum());
                        mImportResultBillList.add(item);
                    }
                }
                // Counts every line read, preamble and header included, so i always equals the
                // zero-based line number in the file.
                i++;
            }
        } catch (IOException e) {
            // An IOException is rethrown as a plain Exception carrying only the message.
            throw new Exception(e.getLocalizedMessage());
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and file stream it
            // wraps. closeQuietly swallows a close error, so that error cannot replace an
            // exception already leaving the try block.
            closeQuietly(br);
        }

        return mImportResultBillList;
    }

    /**
     * Reads the file as GBK and accepts two layouts, chosen by the first line: a
     * transaction-detail export (sectionType 0) and a receipt export (sectionType 1). Each layout
     * has its own header keywords, separator test and date parser, but rows are converted the same
     * way. Closed transactions are dropped. Every exception raised while reading, including the
     * method's own messages, is rethrown as a plain Exception carrying only the message.
     */
    public static List<ImportResultBillModel> parseAlipayBills(File excelFile, Context mContext, Long id) throws Exception {
        List<ImportResultBillModel> mImportResultBillList= new ArrayList<ImportResultBillModel>();
        if(excelFile ==  null || !excelFile.getName().endsWith("csv")) {
            throw new Exception("该账单不是支付宝账单");
        }
        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }
        BufferedReader br = null;
        try {
            // sectionType is set only from the first line; for the rest of the file it selects
            // between the two header, separator and row branches.
            int i=0, sectionType = 0;
            // GBK, not UTF-8: a file in another encoding decodes to different characters, the
            // first-line markers are not found, and the Toast path returns an empty list.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(excelFile), "GBK");
            br = new BufferedReader(isr);
            String line;
            int startLine = -1;
            // -1 marks a title that was not found. The check runs when a data row arrives, not
            // when the header is read, so a header followed directly by the separator gives an
            // empty list without error.
            int inoutIndex = -1, dateIndex = -1, categoryIndex = -1, costIndex = -1, remarkIndex = -1, statusIndex = -1;
            while ((line = br.readLine()) != null) {
                if(i==0 && line.contains("支付宝交易记录明细查询")) {
                    sectionType = 0;
                }
                else if(i==0 && line.contains("支付宝（中国）网络技术有限公司  电子客户回单")) {
                    sectionType = 1;
                }
                else if(i==0 && !line.contains("支付宝交易记录明细查询") && !line.contains("支付宝（中国）网络技术有限公司  电子客户回单")) {
                    Toast.makeText(mContext, "该文件不是支付宝账单文件", Toast.LENGTH_LONG).show();
                    return mImportResultBillList;
                }
                else if(line.contains("付款时间") && line.contains("商品名称") && sectionType == 0){
                    String[] title = line.split(",");
                    startLine =  i + 1;

                    for(int j = 0; j < title.length ; j++){
                        if(title[j].contains("最近修改时间")){
                            dateIndex = j;
                        }
                        else if (title[j].contains("类型")){
                            categoryIndex = j;
                        }
                        else if (title[j].contains("金额（元）"))
                        {
                            costIndex = j;
                        }
                        else if (title[j].contains("收/支")) {
                            inoutIndex  = j;
                        }
                        else if (title[j].contains("商品名称")) {
                            remarkIndex = j;
                        }
                        else if (title[j].contains("交易状态")) {
                            statusIndex = j;
                        }
                    }
                }
                else if(line.contains("商品说明") && line.contains("交易分类") && sectionType != 0) {
                    String[] title = line.split(",");
                    startLine =  i + 1;

                    for(int j = 0; j < title.length ; j++){
                        if(title[j].contains("交易时间")){
                            dateIndex = j;
                        }
                        else if (title[j].contains("交易分类")){
                            categoryIndex = j;
                        }
                        else if (title[j].contains("金额")) {
                            costIndex = j;
                        }
                        else if (title[j].contains("收/支")) {
                            inoutIndex  = j;
                        }
                        else if (title[j].contains("商品说明")) {
                            remarkIndex = j;
                        }
                        else if (title[j].contains("交易状态")) {
                            statusIndex = j;
                        }
                    }
                }
                else if (line.contains("-----------------") && !line.contains("交易记录") && sectionType == 0) {
                    break;
                }
                else if (line.contains("-----------------------------------------------------------------------------------") && !line.contains("交易记录") && sectionType != 0) {
                    break;
                }
                else if(sectionType == 0) {
                    if (startLine != -1 && i >= startLine) {
                        // These checks run on each data row, so a header missing any of the six
                        // titles fails on the first row after it, with a message naming the
                        // missing column.
                        if(dateIndex == -1)
                            throw new Exception("无法找到日期列");
                        if(inoutIndex == -1)
                            throw new Exception("无法找到收支列");
                        if(costIndex == -1)
                            throw new Exception("无法找到金额列");
                        if(categoryIndex == -1)
                            throw new Exception("无法找到分类列");
                        if(remarkIndex == -1)
                            throw new Exception("无法找到备注列");
                        if(statusIndex == -1)
                            throw new Exception("无法找到交易状态列");

                        String[] linecontent = line.split(",");
                        ImportResultBillModel item = new ImportResultBillModel();
                        // A row whose status cell holds 交易关闭 is skipped before any other field is
                        // read.
                        if(statusIndex < linecontent.length) {
                            if(linecontent[statusIndex].contains("交易关闭")){
                                i++;
                                continue;
                            }
                        }

                        // 收入 gives 1 and 支出 gives 0; any other text skips the row, and i must be
                        // raised by hand before continue.
                        if (inoutIndex < linecontent.length) {
                            if(linecontent[inoutIndex].contains("收入")) {
                                item.setBillType(1);
                            }
                            else if (linecontent[inoutIndex].contains("支出")) {
                                item.setBillType(0);
                            } else {
                                i++;
                                continue;
                            }
                        }

                        if (dateIndex < linecontent.length) {
                            try {
                                // A date that fails to parse becomes a message naming i, the
                                // zero-based line index, so a failure on the sixth line of the
                                // file reports 第5行.
                                Date dd = DateUtils.parseImportDate(linecontent[dateIndex].trim());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(dd);
                                item.setYear(calendar.get(Calendar.YEAR));
                                item.setMonth(calendar.get(Calendar.MONTH));
                                item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                                item.setDate(dd);
                            }catch(ParseException e) {
                                throw new Exception("第" + i + "行存在日期格式错误");
                            }

                        }

                        if (categoryIndex < linecontent.length) {
                            // The name is quote-trimmed and an empty name skips the row;
                            // resolution then follows the same rule as in parseWeChatBills.
                            String categoryName = StringUtils.trim(linecontent[categoryIndex].trim(), "\"");
                            if(StringUtils.isEmpty(categoryName)) {
                                i++;
                                continue;
                            }
                            CategoryModel categoryModel;
                            if (accountBook.getBookCategory() != null) {
                                categoryModel = CategoryManager.getInstance(
                                        mContext).getCategoryByCategoryNameAndType(
                                        categoryName, item.getBillType(),
                                        accountBook.getBookCategory());
                                if (categoryModel == null) {
                                    categoryModel = new CategoryModel();
                                    categoryModel.setCategoryName(categoryName);
                                    if (item.getBillType() == 0) {
                                        categoryModel.setIconName("ic_category_other_pay");
                                        categoryModel.setCategoryType(0);
                                    } else if (item.getBillType() == 1) {
                                        categoryModel
                                                .setIconName("ic_category_other_get");
                                        categoryModel.setCategoryType(1);
                                    }
                                }
                            } else {
                                categoryModel = new CategoryModel();
                                categoryModel.setCategoryName(categoryName);
                                if (item.getBillType() == 0) {
                                    categoryModel.setIconName("ic_category_other_pay");
                                    categoryModel.setCategoryType(0);
                                } else if (item.getBillType() == 1) {
                                    categoryModel
                                            .setIconName("ic_category_other_get");
                                    categoryModel.setCategoryType(1);
                                }
                            }
                            item.setCategory(categoryModel);
                        }

                        if (costIndex < linecontent.length)
                        {
                            // The amount is parsed as written, without the first character being
                            // dropped as in parseWeChatBills; a cell "-12.5" is stored as 12.5.
                            Double cost = Math.abs(Double.parseDouble(linecontent[costIndex].trim()));
                            item.setCost(cost);
                        }

                        if (remarkIndex < linecontent.length) {
                            item.setRemark(linecontent[remarkIndex].trim());
                        }

                        // A row is kept only with both a bill type and a named category, so a row
                        // too short to reach the category column is dropped.
                        if (item.getBillType() != null
                                && item.getCategory() != null
                                && item.getCategory().getCategoryName() != null) {
                            item.setBillId(UniqueIDUtils.genUniqueNum());
                            mImportResultBillList.add(item);
                        }
                    }
                } else {
                    if (startLine != -1 && i >= startLine) {
                        if(dateIndex == -1)
                            throw new Exception("无法找到日期列");
                        if(inoutIndex == -1)
                            throw new Exception("无法找到收支列");
                        if(costIndex == -1)
                            throw new Exception("无法找到金额列");
                        if(categoryIndex == -1)
                            throw new Exception("无法找到分类列");
                        if(remarkIndex == -1)
                            throw new Exception("无法找到备注列");
                        if(statusIndex == -1)
                            throw new Exception("无法找到交易状态列");
                        String[] linecontent = line.split(",");
                        ImportResultBillModel item = new ImportResultBillModel();
                        if(statusIndex < linecontent.length) {
                            if(linecontent[statusIndex].contains("交易关闭")){
                                i++;
                                continue;
                            }
                        }

                        if (inoutIndex < linecontent.length) {
                            if(linecontent[inoutIndex].contains("收入")) {
                                item.setBillType(1);
                            }
                            else if (linecontent[inoutIndex].contains("支出")) {
                                item.setBillType(0);
                            } else {
                                i++;
                                continue;
                            }
                        }

                        if (dateIndex < linecontent.length) {
                            try {
                                // DateUtils.parseClineAlipayDateTime replaces parseImportDate; its
                                // failures produce the same zero-based line message.
                                Date dd = DateUtils.parseClineAlipayDateTime(linecontent[dateIndex].trim());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(dd);
                                item.setYear(calendar.get(Calendar.YEAR));
                                item.setMonth(calendar.get(Calendar.MONTH));
                                item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                                item.setDate(dd);
                            }catch(ParseException e) {
                                throw new Exception("第" + i + "行存在日期格式错误");
                            }
                        }

                        if (categoryIndex < linecontent.length) {
                            String categoryName = StringUtils.trim(linecontent[categoryIndex].trim(), "\"");
                            if(StringUtils.isEmpty(categoryName)) {
                                i++;
                                continue;
                            }
                            CategoryModel categoryModel;
                            if (accountBook.getBookCategory() != null) {
                                categoryModel = CategoryManager.getInstance(
                                        mContext).getCategoryByCategoryNameAndType(
                                        categoryName, item.getBillType(),
                                        accountBook.getBookCategory());
                                if (categoryModel == null) {
                                    categoryModel = new CategoryModel();
                                    categoryModel.setCategoryName(categoryName);
                                    if (item.getBillType() == 0) {
                                        categoryModel
                                                .setIconName("ic_category_other_pay");
                                        categoryModel.setCategoryType(0);
                                    } else if (item.getBillType() == 1) {
                                        categoryModel
                                                .setIconName("ic_category_other_get");
                                        categoryModel.setCategoryType(1);
                                    }
                                }
                            } else {
                                categoryModel = new CategoryModel();
                                categoryModel.setCategoryName(categoryName);
                                if (item.getBillType() == 0) {
                                    categoryModel
                                            .setIconName("ic_category_other_pay");
                                    categoryModel.setCategoryType(0);
                                } else if (item.getBillType() == 1) {
                                    categoryModel
                                            .setIconName("ic_category_other_get");
                                    categoryModel.setCategoryType(1);
                                }
                            }
                            item.setCategory(categoryModel);
                        }

                        if (costIndex < linecontent.length)
                        {
                            Double cost = Math.abs(Double.parseDouble(linecontent[costIndex].trim()));
                            item.setCost(cost);
                        }

                        if (remarkIndex < linecontent.length) {
                            item.setRemark(linecontent[remarkIndex].trim());
                        }

                        if (item.getBillType() != null
                                && item.getCategory() != null
                                && item.getCategory().getCategoryName() != null) {
                            item.setBillId(UniqueIDUtils.genUniqueNum());
                            mImportResultBillList.add(item);
                        }
                    }
                }
                // Raised for every line that did not leave through break, return or one of the
                // manual continue paths.
                i++;
            }
        } catch (IOException e) {
            // Both clauses build a new plain Exception from the localized message alone, so the
            // original type and stack are not passed on. Messages built above survive unchanged,
            // because Exception's localized message defaults to its message.
            throw new Exception(e.getLocalizedMessage());
        } catch (Exception e) {
            throw new Exception(e.getLocalizedMessage());
        } finally {
            closeQuietly(br);
        }

        return mImportResultBillList;
    }

    /**
     * Reads an .xls workbook with jxl, uses only its first sheet, takes row 0 as the header with
     * exact title matches, and converts every later row. Unlike the CSV parsers it aborts the
     * whole import on a bad amount, date or category instead of skipping the row, and it assigns
     * no bill id.
     */
    public static List<ImportResultBillModel> parseYiMuBills(File excelFile, Context mContext, Long id) throws Exception {
        // A name ending in xls is required, so .xlsx files, whose names end in x, are rejected
        // here.
        if(excelFile == null || !excelFile.getName().endsWith("xls")) {
            throw new Exception("导入来源错误");
        }

        List<ImportResultBillModel> mImportResultBillList = new ArrayList<ImportResultBillModel>();

        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }
        // Opened before the try, so the finally block only ever closes a workbook that was
        // created; errors jxl raises while opening reach the caller as thrown.
        Workbook book = Workbook.getWorkbook(excelFile);
        try {
        Sheet sheet = book.getSheet(0);
        int rows = sheet.getRows();
        // Fewer than two rows means at most a header row, so there is nothing to import.
        if(rows < 2) {
            throw new ImportParseException("导入的文件无数据或格式错误");
        }
        int ColIndex = sheet.getColumns();
        int remarkIndex =  -1;//备注
        int costIndex = - 1;//金额
        int inOutTypeIndex = -1;//收支类型
        int dateIndex = -1;// 日期
        int categoryIndex = -1;// 分类

        String category;
        // Titles must equal the keywords exactly, so a title with extra spaces or added text is
        // not recognized and the missing-column exception below follows.
        for (int j = 0; j < ColIndex; j++) {
            category = sheet.getCell(j, 0).getContents();
            if (category.equals("日期")) {
                dateIndex = j;
            } else if (category.equals("收支类型")) {
                inOutTypeIndex = j;
            } else if (category.equals("金额")) {
                costIndex = j;
            } else if (category.equals("类别")) {
                categoryIndex = j;
            } else if (category.equals("备注")) {
                remarkIndex = j;
            }
        }

        if(dateIndex == -1)
            throw new Exception("无法找到日期列");

        if(inOutTypeIndex == -1)
            throw new Exception("无法找到收支列");

        if(costIndex == -1)
            throw new Exception("无法找到金额列");

        if(categoryIndex == -1)
            throw new Exception("无法找到分类列");

        if(remarkIndex == -1)
            throw new Exception("无法找到备注列");

        // Data starts at sheet row 1, and the for loop's own counter keeps continue correct
        // without a manual increment. Unlike parseTemplateBills, there is no stop at a blank first
        // cell.
        for (int i = 1; i < rows; i++) {
            ImportResultBillModel item = new ImportResultBillModel();

            String remark = sheet.getCell(remarkIndex, i).getContents();

            String costStr = sheet.getCell(costIndex, i).getContents();

            String inOutTypeStr = sheet.getCell(inOutTypeIndex, i).getContents();
            String timeStr = sheet.getCell(dateIndex, i).getContents();
            String categoryStr = sheet.getCell(categoryIndex, i).getContents();

            // 收入 gives 1 and 支出 gives 0; any other direction text skips the row rather than
            // aborting.
            if(inOutTypeStr.contains("收入")) {
                item.setBillType(1);
            } else if(inOutTypeStr.contains("支出")) {
                item.setBillType(0);
            } else {
                //收支类型不存在"收入"或"支出"，忽略该条
                continue;
            }

            try {
                // Messages use i+1 to match the one-based row numbers a spreadsheet shows, so
                // sheet index 4 is reported as 第5行.
                item.setCost(Math.abs(Double.parseDouble(costStr)));
            }catch(NumberFormatException e) {
                throw new Exception("第" + (i+1) + "行存在金额格式错误");
            }

            try {
                // The date comes from the cell's text through DateUtils.parseDateTime, so a cell
                // typed as a date is parsed from the text jxl renders for it.
                Date dd = DateUtils.parseDateTime(timeStr);
                item.setDate(dd);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dd);
                item.setYear(calendar.get(Calendar.YEAR));
                item.setMonth(calendar.get(Calendar.MONTH));
                item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }catch(ParseException e) {
                throw new Exception("第" + (i+1) + "行存在日期格式错误");
            }

            item.setRemark(remark);

            //categoryStr分类
            if (StringUtils.isEmpty(categoryStr)) {
                // An empty category stops the whole import here, whereas the CSV parsers skip such
                // a row.
                throw new Exception("第" + (i+1) + "行存在分类格式错误");

            }
            // Resolution follows the same name-and-type lookup and default-icon rule as the CSV
            // parsers.
            CategoryModel categoryModel;
            if(accountBook.getBookCategory() != null) {
                categoryModel = CategoryManager.getInstance(mContext)
                        .getCategoryByCategoryNameAndType(categoryStr,
                                item.getBillType(), accountBook.getBookCategory());

                if (categoryModel == null) {
                    categoryModel = new CategoryModel();
                    categoryModel.setCategoryName(categoryStr);
                    if (item.getBillType() == 0) {
                        categoryModel.setIconName("ic_category_other_pay");
                        categoryModel.setCategoryType(0);
                    } else if (item.getBillType() == 1) {
                        categoryModel.setIconName("ic_category_other_get");
                        categoryModel.setCategoryType(1);
                    }
                }
            } else {
                categoryModel = new CategoryModel();
                categoryModel.setCategoryName(categoryStr);
                if(item.getBillType() == 0) {
                    categoryModel.setIconName("ic_category_other_pay");
                    categoryModel.setCategoryType(0);
                } else if (item.getBillType() == 1) {
                    categoryModel.setIconName("ic_category_other_get");
                    categoryModel.setCategoryType(1);
                }
            }
            item.setCategory(categoryModel);
            // Items are added without a bill id, whereas the CSV parsers call UniqueIDUtils for
            // every kept row.
            mImportResultBillList.add(item);
        }

        } finally {
            // Runs whether the loop finishes or throws, releasing the workbook jxl opened.
            book.close();
        }

        return mImportResultBillList;
    }

    /**
     * Reads the first sheet of a workbook without checking the file name. The header may be in row
     * 0 or row 1, identified by a first cell containing 日期, and titles are matched with contains.
     * Rows are read until the first one with an empty first cell. Date cells are read either as
     * typed date cells or as text.
     */
    public static List<ImportResultBillModel> parseTemplateBills(File excelFile, Context mContext, Long id) throws Exception {
        List<ImportResultBillModel> mImportResultBillList = new ArrayList<ImportResultBillModel>();

        AccountBookModel accountBook = AccountBookManager.getInstance(mContext).getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }
        Workbook book = Workbook.getWorkbook(excelFile);
        try {
        Sheet sheet = book.getSheet(0);
        int rows = sheet.getRows();
        // A single row is accepted; with only a header, the data loop does not run and an empty
        // list is returned.
        if(rows < 1) {
            throw new ImportParseException("导入的文件无数据或格式错误");
        }
        int remarkIndex =  -1;//备注
        int dateIndex = -1;// 日期
        int costIndex = - 1;//金额
        int inOutTypeIndex = -1;//收支类型
        int categoryIndex = -1;// 分类
        int i_row=0;
        // Tries rows 0 and 1 in turn and stops at the first whose first cell contains the date
        // title; i_row ends as 0, 1 or 2.
        while(i_row<2){
            if(sheet.getCell(0,i_row).getContents().contains("日期")){
                break;
            }
            i_row++;
        }
        // 2 means neither row matched, so row 0 is used and its titles decide whether the checks
        // below pass. With the header in row 1, i_row stays 1 and data starts at row 2.
        if (i_row >= 2) {
            // no header row found: fall back to the first row
            i_row = 0;
        }

        String category;
        // Keywords are tested in order with contains, so a title holding 日期 and another keyword
        // counts only as the date; a later title matching the same keyword replaces an earlier
        // one.
        for (int j = 0; j < sheet.getColumns(); j++) {
            category = sheet.getCell(j, i_row).getContents();
            if (category.contains("日期")) {
                dateIndex = j;
            } else if (category.contains("收支类型")) {
                inOutTypeIndex = j;
            } else if (category.contains("金额")) {
                costIndex = j;
            } else if (category.contains("类别")) {
                categoryIndex = j;
            } else if (category.contains("备注")) {
                remarkIndex = j;
            }
        }

        if(dateIndex == -1)
            throw new Exception("无法找到日期列");

        if(inOutTypeIndex == -1)
            throw new Exception("无法找到收支列");

        if(costIndex == -1)
            throw new Exception("无法找到金额列");

        if(categoryIndex == -1)
            throw new Exception("无法找到分类列");

        if(remarkIndex == -1)
            throw new Exception("无法找到备注列");
        // Data starts on the row after the header found above.
        for (int i = i_row + 1; i < rows; i++) {
            ImportResultBillModel item = new ImportResultBillModel();

            String remark = sheet.getCell(remarkIndex, i).getContents();
            String costStr = sheet.getCell(costIndex, i).getContents();
            String inOutTypeStr = sheet.getCell(inOutTypeIndex, i).getContents();
            String timeStr = sheet.getCell(dateIndex, i).getContents();
            String categoryStr = sheet.getCell(categoryIndex, i).getContents();
            // The first row with an empty first cell ends the import, so rows after a blank one
            // are ignored; the five cells above are already read by then.
            if (StringUtils.isEmpty(sheet.getCell(0,i).getContents()))
            {
                break;
            }
            if(inOutTypeStr.contains("收入")) {
                item.setBillType(1);
            } else if(inOutTypeStr.contains("支出")) {
                item.setBillType(0);
            } else {
                //收支类型不存在"收入"或"支出"，忽略该条
                continue;
            }
            try {
                item.setCost(Math.abs(Double.parseDouble(costStr)));
            }catch(NumberFormatException e) {
                throw new Exception("第" + (i+1) + "行存在金额格式错误");
            }
            try {
                Cell t_cell = sheet.getCell(dateIndex, i);
                // A cell stored as a date is read through DateCell for its numeric value; any
                // other cell type falls back to parsing its text with DateUtils.parseTemplateDate.
                if( t_cell.getType() == CellType.DATE){
                    DateCell dc = (DateCell) t_cell;
                    Date dd = dc.getDate();
                    // Any sub-second part of the millisecond value is dropped, and then the
                    // offset of the device's default time zone is subtracted. The change is made
                    // in place on the Date that getDate returned, and the year, month and day
                    // below are read from the shifted value.
                    dd.setTime((dd.getTime()/1000)*1000 - TimeZone.getDefault().getOffset(dd.getTime()));
                    // Worked example of the shift above: with the default zone at +8 hours,
                    // getOffset returns 28,800,000, so a value of 1,000,000,500 ms becomes
                    // 1,000,000,000 − 28,800,000 = 971,200,000 ms before the fields are read.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dd);
                    item.setYear(calendar.get(Calendar.YEAR));
                    item.setMonth(calendar.get(Calendar.MONTH));
                    item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                    item.setDate(dd);
                }
                else {
                    Date dd = DateUtils.parseTemplateDate(timeStr);
                    item.setDate(dd);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dd);
                    item.setYear(calendar.get(Calendar.YEAR));
                    item.setMonth(calendar.get(Calendar.MONTH));
                    item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                }
            }catch(ParseException e) {
                throw new Exception("第" + (i+1) + "行存在日期格式错误");
            }

            item.setRemark(remark);

            //categoryStr分类
            if (StringUtils.isEmpty(categoryStr)) {
                // As in parseYiMuBills, an empty category aborts the import, reported with the
                // one-based row number.
                throw new Exception("第" + (i+1) + "行存在分类格式错误");
            }
            CategoryModel categoryModel;
            if(accountBook.getBookCategory() != null)//是否定义账本类别?
            {
                // Same lookup and default-icon rule as the other parsers; the new model carries
                // only name, icon and type.
                categoryModel = CategoryManager.getInstance(mContext)
                        .getCategoryByCategoryNameAndType(categoryStr,
                                item.getBillType(), accountBook.getBookCategory());

                if (categoryModel == null) {
                    categoryModel = new CategoryModel();
                    categoryModel.setCategoryName(categoryStr);
                    if (item.getBillType() == 0) {
                        categoryModel.setIconName("ic_category_other_pay");
                        categoryModel.setCategoryType(0);
                    } else if (item.getBillType() == 1) {
                        categoryModel.setIconName("ic_category_other_get");
                        categoryModel.setCategoryType(1);
                    }
                }
            } else {
                categoryModel = new CategoryModel();
                categoryModel.setCategoryName(categoryStr);
                if(item.getBillType() == 0)
                {
                    categoryModel.setIconName("ic_category_other_pay");
                    categoryModel.setCategoryType(0);
                } else if(item.getBillType() == 1) {
                    categoryModel.setIconName("ic_category_other_get");
                    categoryModel.setCategoryType(1);
                }
            }
            item.setCategory(categoryModel);
            // Added without a bill id, as in parseYiMuBills.
            mImportResultBillList.add(item);
        }

        } finally {
            book.close();
        }

        return mImportResultBillList;
    }

    public static List<ImportResultBillModel> parseQianJiBills(File csvFile, Context mContext, Long id) throws Exception {
        if(csvFile ==  null || !csvFile.getName().endsWith("csv")) {
            throw new Exception("导入来源错误，请导入钱迹csv文件");
        }
        List<ImportResultBillModel> mImportResultBillList= new ArrayList<ImportResultBillModel>();

        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }

        BufferedReader br = null;
        try {
            int i=0;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(csvFile), "UTF-8");
            br = new BufferedReader(isr);
            String line;
            int inoutIndex = -1, dateIndex = -1, categoryIndex = -1, costIndex = -1, remarkIndex = -1;
            while ((line = br.readLine()) != null) {
                if(i == 0) {
                    String[] title = line.split(",");
                    for(int j = 0; j < title.length ; j++){
                        // Keywords are tested in the order time, category, amount, type, remark,
                        // so a title containing both 分类 and 类型 becomes the category, not the
                        // direction.
                        if(title[j].contains("时间")){
                            dateIndex = j;
                        }
                        else if (title[j].contains("分类")){
                            categoryIndex = j;
                        }
                        else if (title[j].contains("金额"))
                        {
                            costIndex = j;
                        }
                        else if (title[j].contains("类型")) {
                            inoutIndex  = j;
                        }
                        else if (title[j].contains("备注")) {
                            remarkIndex = j;
                        }
                    }
                } else {
                    // The column checks repeat on each data row; a missing title fails on the
                    // first one.
                    if(dateIndex == -1)
                        throw new Exception("无法找到时间列");
                    if(inoutIndex == -1)
                        throw new Exception("无法找到收支列");
                    if(costIndex == -1)
                        throw new Exception("无法找到金额列");
                    if(categoryIndex == -1)
                        throw new Exception("无法找到分类列");
                    if(remarkIndex == -1)
                        throw new Exception("无法找到备注列");
                    String[] linecontent = line.split(",");
                    ImportResultBillModel item = new ImportResultBillModel();
                    // 收入 gives 1 and 支出 gives 0; any other text skips the row after raising i by
                    // hand.
                    if (inoutIndex < linecontent.length) {
                        if(linecontent[inoutIndex].contains("收入")) {
                            item.setBillType(1);
                        }
                        else if (linecontent[inoutIndex].contains("支出")) {
                            item.setBillType(0);
                        } else {
                            i++;
                            continue;
                        }
                    }

                    if (dateIndex < linecontent.length) {
                        try {
                            // The quote-trimmed date goes through DateUtils.parseDateTime; the
                            // first data row has i=1, so its failure reports 第1行.
                            Date dd = DateUtils.parseDateTime(StringUtils.trim(linecontent[dateIndex].trim(), "\""));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dd);
                            item.setYear(calendar.get(Calendar.YEAR));
                            item.setMonth(calendar.get(Calendar.MONTH));
                            item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                            item.setDate(dd);
                        }catch(ParseException e) {
                            throw new Exception("第" + i + "行存在日期格式错误");
                        }
                    }

                    if (categoryIndex < linecontent.length) {
                        // An empty quote-trimmed category name skips the row instead of aborting.
                        String categoryName = StringUtils.trim(linecontent[categoryIndex].trim(), "\"");
                        if(StringUtils.isEmpty(categoryName)) {
                            i++;
                            continue;
                        }
                        CategoryModel categoryModel;
                        if (accountBook.getBookCategory() != null) {
                            categoryModel = CategoryManager.getInstance(
                                    mContext).getCategoryByCategoryNameAndType(
                                    categoryName, item.getBillType(),
                                    accountBook.getBookCategory());
                            if (categoryModel == null) {
                                categoryModel = new CategoryModel();
                                categoryModel.setCategoryName(categoryName);
                                if (item.getBillType() == 0) {
                                    categoryModel.setIconName("ic_category_other_pay");
                                    categoryModel.setCategoryType(0);
                                } else if (item.getBillType() == 1) {
                                    categoryModel
                                            .setIconName("ic_category_other_get");
                                    categoryModel.setCategoryType(1);
                                }
                            }
                        } else {
                            categoryModel = new CategoryModel();
                            categoryModel.setCategoryName(categoryName);
                            if (item.getBillType() == 0) {
                                categoryModel
                                        .setIconName("ic_category_other_pay");
                                categoryModel.setCategoryType(0);
                            } else if (item.getBillType() == 1) {
                                categoryModel
                                        .setIconName("ic_category_other_get");
                                categoryModel.setCategoryType(1);
                            }
                        }
                        item.setCategory(categoryModel);
                    }

                    if (costIndex < linecontent.length)
                    {
                        try {
                            // The amount is quote-trimmed before parsing; a NumberFormatException
                            // becomes a line-numbered message that the outer clause rethrows
                            // unchanged.
                            Double cost = Math.abs(Double.parseDouble(StringUtils.trim(linecontent[costIndex].trim(), "\"")));
                            item.setCost(cost);
                        }catch(NumberFormatException e) {
                            throw new Exception("第" + i + "行存在金额格式错误");
                        }
                    }

                    if (remarkIndex < linecontent.length) {
                        // replaceAll with a lone quote pattern removes every quote character in
                        // the remark, not only those at its ends.
                        item.setRemark(linecontent[remarkIndex].trim().replaceAll("\"", ""));
                    }

                    // A row is kept only with both a bill type and a named category, and each kept
                    // row gets a new id.
                    if (item.getBillType() != null
                            && item.getCategory() != null
                            && item.getCategory().getCategoryName() != null) {
                        item.setBillId(UniqueIDUtils.genUniqueNum());
                        mImportResultBillList.add(item);
                    }
                }
                i++;
            }
        } catch (IOException e) {
            // Both clauses rethrow a plain Exception with only the message, as in
            // parseAlipayBills.
            throw new Exception(e.getLocalizedMessage());
        } catch (Exception e) {
            throw new Exception(e.getLocalizedMessage());
        } finally {
            closeQuietly(br);
        }

        return mImportResultBillList;
    }

    /**
     * Reads a UTF-8 CSV whose first line must contain the source's title text, or the method
     * throws. The second line is the header and data starts on the third line. Otherwise the rows
     * are converted as in parseQianJiBills.
     */
    public static List<ImportResultBillModel> parseSuishoujiBills(File excelFile, Context mContext, Long id) throws Exception {
        if(excelFile == null || !excelFile.getName().endsWith("csv")) {
            throw new Exception("导入来源错误");
        }

        List<ImportResultBillModel> mImportResultBillList= new ArrayList<ImportResultBillModel>();

        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }

        BufferedReader br = null;
        try {
            int i=0;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(excelFile), "UTF-8");
            br = new BufferedReader(isr);
            String line;
            int inoutIndex = -1, dateIndex = -1, categoryIndex = -1, costIndex = -1, remarkIndex = -1;
            while ((line = br.readLine()) != null) {
                if(i == 0){
                    if(!line.contains("随手记")){
                        // This exception is caught by the generic clause below and rethrown with
                        // the same message.
                        throw new Exception("该账单不是随手记账单");
                    }
                } else if(i == 1) {
                    // Direction comes from the 交易类型 title here; titles are tested in the order
                    // date, category, amount, direction, remark.
                    String[] title = line.split(",");
                    for(int j = 0; j < title.length ; j++){
                        if(title[j].contains("日期")){
                            dateIndex = j;
                        }
                        else if (title[j].contains("类别")){
                            categoryIndex = j;
                        }
                        else if (title[j].contains("金额"))
                        {
                            costIndex = j;
                        }
                        else if (title[j].contains("交易类型")) {
                            inoutIndex  = j;
                        }
                        else if (title[j].contains("备注")) {
                            remarkIndex = j;
                        }
                    }
                } else {
                    if(dateIndex == -1)
                        throw new Exception("无法找到时间列");
                    if(inoutIndex == -1)
                        throw new Exception("无法找到收支列");
                    if(costIndex == -1)
                        throw new Exception("无法找到金额列");
                    if(categoryIndex == -1)
                        throw new Exception("无法找到分类列");
                    if(remarkIndex == -1)
                        throw new Exception("无法找到备注列");

                    String[] linecontent = line.split(",");
                    ImportResultBillModel item = new ImportResultBillModel();
                    if (inoutIndex < linecontent.length) {
                        if(linecontent[inoutIndex].contains("收入")) {
                            item.setBillType(1);
                        }
                        else if (linecontent[inoutIndex].contains("支出")) {
                            item.setBillType(0);
                        } else {
                            i++;
                            continue;
                        }
                    }

                    if (dateIndex < linecontent.length) {
                        try {
                            // Data starts at index 2, so the first data row's date failure reports
                            // 第2行.
                            Date dd = DateUtils.parseDateTime(StringUtils.trim(linecontent[dateIndex].trim(), "\""));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dd);
                            item.setYear(calendar.get(Calendar.YEAR));
                            item.setMonth(calendar.get(Calendar.MONTH));
                            item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                            item.setDate(dd);
                        }catch(ParseException e) {
                            throw new Exception("第" + i + "行存在日期格式错误");
                        }
                    }

                    if (categoryIndex < linecontent.length) {
                        String categoryName = StringUtils.trim(linecontent[categoryIndex].trim(), "\"");
                        if(StringUtils.isEmpty(categoryName)) {
                            i++;
                            continue;
                        }
                        CategoryModel categoryModel;
                        if (accountBook.getBookCategory() != null) {
                            categoryModel = CategoryManager.getInstance(
                                    mContext).getCategoryByCategoryNameAndType(
                                    categoryName, item.getBillType(),
                                    accountBook.getBookCategory());
                            if (categoryModel == null) {
                                categoryModel = new CategoryModel();
                                categoryModel.setCategoryName(categoryName);
                                if (item.getBillType() == 0) {
                                    categoryModel.setIconName("ic_category_other_pay");
                                    categoryModel.setCategoryType(0);
                                } else if (item.getBillType() == 1) {
                                    categoryModel
                                            .setIconName("ic_category_other_get");
                                    categoryModel.setCategoryType(1);
                                }
                            }
                        } else {
                            categoryModel = new CategoryModel();
                            categoryModel.setCategoryName(categoryName);
                            if (item.getBillType() == 0) {
                                categoryModel
                                        .setIconName("ic_category_other_pay");
                                categoryModel.setCategoryType(0);
                            } else if (item.getBillType() == 1) {
                                categoryModel
                                        .setIconName("ic_category_other_get");
                                categoryModel.setCategoryType(1);
                            }
                        }
                        item.setCategory(categoryModel);
                    }

                    if (costIndex < linecontent.length)
                    {
                        try {
                            Double cost = Math.abs(Double.parseDouble(StringUtils.trim(linecontent[costIndex].trim(), "\"")));
                            item.setCost(cost);
                        }catch(NumberFormatException e) {
                            throw new Exception("第" + i + "行存在金额格式错误");
                        }
                    }

                    if (remarkIndex < linecontent.length) {
                        item.setRemark(linecontent[remarkIndex].trim().replaceAll("\"", ""));
                    }

                    if (item.getBillType() != null
                            && item.getCategory() != null
                            && item.getCategory().getCategoryName() != null) {
                        item.setBillId(UniqueIDUtils.genUniqueNum());
                        mImportResultBillList.add(item);
                    }
                }
                i++;
            }
        } catch (IOException e) {
            throw new Exception(e.getLocalizedMessage());
        } catch (Exception e) {
            throw new Exception(e.getLocalizedMessage());
        } finally {
            closeQuietly(br);
        }

        return mImportResultBillList;
    }

    public static List<ImportResultBillModel> parseShayuBills(File excelFile, Context mContext, Long id) throws Exception {
        if(excelFile == null || !excelFile.getName().endsWith("csv")) {
            throw new Exception("导入来源错误");
        }

        List<ImportResultBillModel> mImportResultBillList= new ArrayList<ImportResultBillModel>();

        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }

        BufferedReader br = null;
        try {
            int i=0;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(excelFile), "UTF-8");
            br = new BufferedReader(isr);
            String line;
            int inoutIndex = -1, dateIndex = -1, categoryIndex = -1, costIndex = -1, remarkIndex = -1;
            while ((line = br.readLine()) != null) {
                if(i == 0){
                    String[] title = line.split(",");
                    for(int j = 0; j < title.length ; j++){
                        if(title[j].contains("日期")){
                            dateIndex = j;
                        }
                        else if (title[j].contains("类别")){
                            categoryIndex = j;
                        }
                        else if (title[j].contains("金额"))
                        {
                            costIndex = j;
                        }
                        else if (title[j].contains("收支类型")) {
                            inoutIndex  = j;
                        }
                        else if (title[j].contains("备注")) {
                            remarkIndex = j;
                        }
                    }
                } else {
                    if(dateIndex == -1)
                        throw new Exception("无法找到时间列");
                    if(inoutIndex == -1)
                        throw new Exception("无法找到收支列");
                    if(costIndex == -1)
                        throw new Exception("无法找到金额列");
                    if(categoryIndex == -1)
                        throw new Exception("无法找到分类列");
                    if(remarkIndex == -1)
                        throw new Exception("无法找到备注列");

                    String[] linecontent = line.split(",");
                    ImportResultBillModel item = new ImportResultBillModel();
                    if (inoutIndex < linecontent.length) {
                        if(linecontent[inoutIndex].contains("收入")) {
                            item.setBillType(1);
                        }
                        else if (linecontent[inoutIndex].contains("支出")) {
                            item.setBillType(0);
                        } else {
                            i++;
                            continue;
                        }
                    }

                    if (dateIndex < linecontent.length) {
                        try {
                            // parseTemplateDate is used here rather than parseDateTime, so this
                            // source's date text must fit that parser.
                            Date dd = DateUtils.parseTemplateDate(StringUtils.trim(linecontent[dateIndex].trim(), "\""));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dd);
                            item.setYear(calendar.get(Calendar.YEAR));
                            item.setMonth(calendar.get(Calendar.MONTH));
                            item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                            item.setDate(dd);
                        }catch(ParseException e) {
                            throw new Exception("第" + i + "行存在日期格式错误");
                        }
                    }

                    if (categoryIndex < linecontent.length) {
                        String categoryName = StringUtils.trim(linecontent[categoryIndex].trim(), "\"");
                        if(StringUtils.isEmpty(categoryName)) {
                            i++;
                            continue;
                        }
                        CategoryModel categoryModel;
                        if (accountBook.getBookCategory() != null) {
                            categoryModel = CategoryManager.getInstance(
                                    mContext).getCategoryByCategoryNameAndType(
                                    categoryName, item.getBillType(),
                                    accountBook.getBookCategory());
                            if (categoryModel == null) {
                                categoryModel = new CategoryModel();
                                categoryModel.setCategoryName(categoryName);
                                if (item.getBillType() == 0) {
                                    categoryModel.setIconName("ic_category_other_pay");
                                    categoryModel.setCategoryType(0);
                                } else if (item.getBillType() == 1) {
                                    categoryModel
                                            .setIconName("ic_category_other_get");
                                    categoryModel.setCategoryType(1);
                                }
                            }
                        } else {
                            categoryModel = new CategoryModel();
                            categoryModel.setCategoryName(categoryName);
                            if (item.getBillType() == 0) {
                                categoryModel
                                        .setIconName("ic_category_other_pay");
                                categoryModel.setCategoryType(0);
                            } else if (item.getBillType() == 1) {
                                categoryModel
                                        .setIconName("ic_category_other_get");
                                categoryModel.setCategoryType(1);
                            }
                        }
                        item.setCategory(categoryModel);
                    }

                    if (costIndex < linecontent.length)
                    {
                        try {
                            Double cost = Math.abs(Double.parseDouble(StringUtils.trim(linecontent[costIndex].trim(), "\"")));
                            item.setCost(cost);
                        }catch(NumberFormatException e) {
                            throw new Exception("第" + i + "行存在金额格式错误");
                        }
                    }

                    if (remarkIndex < linecontent.length) {
                        item.setRemark(linecontent[remarkIndex].trim().replaceAll("\"", ""));
                    }

                    if (item.getBillType() != null
                            && item.getCategory() != null
                            && item.getCategory().getCategoryName() != null) {
                        item.setBillId(UniqueIDUtils.genUniqueNum());
                        mImportResultBillList.add(item);
                    }
                }
                i++;
            }
        } catch (IOException e) {
            throw new Exception(e.getLocalizedMessage());
        } catch (Exception e) {
            throw new Exception(e.getLocalizedMessage());
        } finally {
            closeQuietly(br);
        }

        return mImportResultBillList;
    }

    public static List<ImportResultBillModel> parseMiaoMiaoBills(File excelFile, Context mContext, Long id) throws Exception {
        if(excelFile == null || !excelFile.getName().endsWith("csv")) {
            throw new Exception("导入来源错误");
        }

        List<ImportResultBillModel> mImportResultBillList= new ArrayList<ImportResultBillModel>();

        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }

        BufferedReader br = null;
        try {
            int i=0;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(excelFile), "UTF-8");
            br = new BufferedReader(isr);
            String line;
            // Only four positions, since the direction is not read from a column.
            int dateIndex = -1, categoryIndex = -1, costIndex = -1, remarkIndex = -1;
            while ((line = br.readLine()) != null) {
                if(i == 0){
                    String[] title = line.split(",");
                    for(int j = 0; j < title.length ; j++){
                        if(title[j].contains("时间")){
                            dateIndex = j;
                        }
                        else if (title[j].contains("分类")){
                            categoryIndex = j;
                        }
                        else if (title[j].contains("金额"))
                        {
                            costIndex = j;
                        }
                        else if (title[j].contains("备注")) {
                            remarkIndex = j;
                        }
                    }
                } else {
                    if(dateIndex == -1)
                        throw new Exception("无法找到时间列");
                    if(costIndex == -1)
                        throw new Exception("无法找到金额列");
                    if(categoryIndex == -1)
                        throw new Exception("无法找到分类列");
                    if(remarkIndex == -1)
                        throw new Exception("无法找到备注列");

                    String[] linecontent = line.split(",");
                    ImportResultBillModel item = new ImportResultBillModel();

                    if (dateIndex < linecontent.length) {
                        try {
                            Date dd = DateUtils.parseDateTime(StringUtils.trim(linecontent[dateIndex].trim(), "\""));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dd);
                            item.setYear(calendar.get(Calendar.YEAR));
                            item.setMonth(calendar.get(Calendar.MONTH));
                            item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                            item.setDate(dd);
                        }catch(ParseException e) {
                            throw new Exception("第" + i + "行存在日期格式错误");
                        }
                    }

                    if (costIndex < linecontent.length)
                    {
                        try {
                            String costStr = linecontent[costIndex].trim();
                            // A minus sign anywhere in the amount text makes the row an expense;
                            // for example "-12.5" gives type 0 and cost 12.5, while "8" gives type
                            // 1 and cost 8.
                            if (costStr.contains("-")) {
                                item.setBillType(0);
                            } else {
                                item.setBillType(1);
                            }
                            Double cost = Math.abs(Double.parseDouble(StringUtils.trim(costStr, "\"")));
                            item.setCost(cost);
                        }catch(NumberFormatException e) {
                            throw new Exception("第" + i + "行存在金额格式错误");
                        }
                    }
                    // The category is resolved after the amount because the lookup and the default
                    // icon depend on the bill type, which is only known once the amount has been
                    // read.
                    if (categoryIndex < linecontent.length) {
                        String categoryName = StringUtils.trim(linecontent[categoryIndex].trim(), "\"");
                        if(StringUtils.isEmpty(categoryName)) {
                            i++;
                            continue;
                        }
                        CategoryModel categoryModel;
                        if (accountBook.getBookCategory() != null) {
                            categoryModel = CategoryManager.getInstance(
                                    mContext).getCategoryByCategoryNameAndType(
                                    categoryName, item.getBillType(),
                                    accountBook.getBookCategory());
                            if (categoryModel == null) {
                                categoryModel = new CategoryModel();
                                categoryModel.setCategoryName(categoryName);
                                if (item.getBillType() == 0) {
                                    categoryModel.setIconName("ic_category_other_pay");
                                    categoryModel.setCategoryType(0);
                                } else if (item.getBillType() == 1) {
                                    categoryModel
                                            .setIconName("ic_category_other_get");
                                    categoryModel.setCategoryType(1);
                                }
                            }
                        } else {
                            categoryModel = new CategoryModel();
                            categoryModel.setCategoryName(categoryName);
                            if (item.getBillType() == 0) {
                                categoryModel
                                        .setIconName("ic_category_other_pay");
                                categoryModel.setCategoryType(0);
                            } else if (item.getBillType() == 1) {
                                categoryModel
                                        .setIconName("ic_category_other_get");
                                categoryModel.setCategoryType(1);
                            }
                        }
                        item.setCategory(categoryModel);
                    }

                    if (remarkIndex < linecontent.length) {
                        item.setRemark(linecontent[remarkIndex].trim().replaceAll("\"", ""));
                    }

                    // A row is kept only with both a bill type and a named category; a row too
                    // short to reach the amount column has no bill type.
                    if (item.getBillType() != null
                            && item.getCategory() != null
                            && item.getCategory().getCategoryName() != null) {
                        item.setBillId(UniqueIDUtils.genUniqueNum());
                        mImportResultBillList.add(item);
                    }
                }
                i++;
            }
        } catch (IOException e) {
            throw new Exception(e.getLocalizedMessage());
        } catch (Exception e) {
            throw new Exception(e.getLocalizedMessage());
        } finally {
            closeQuietly(br);
        }

        return mImportResultBillList;
    }

    /**
     * Reads the first sheet of a workbook with the header in row 0, matching its titles with
     * contains. It stops at the first row with an empty first cell, and parses dates from cell
     * text with DateUtils.parseTemplateDate. Bad amounts, dates or categories abort the import,
     * and no bill ids are assigned.
     */
    public static List<ImportResultBillModel> parseWeiJiZhangBills(File excelFile, Context mContext, Long id) throws Exception {
        List<ImportResultBillModel> mImportResultBillList = new ArrayList<ImportResultBillModel>();

        AccountBookModel accountBook = AccountBookManager.getInstance(mContext)
                .getAccountBook(id);
        if (accountBook == null) {
            throw new Exception("账本查询错误");
        }

        Workbook book = Workbook.getWorkbook(excelFile);
        try {
        Sheet sheet = book.getSheet(0);
        int rows = sheet.getRows();
        if(rows < 1) {
            throw new ImportParseException("导入的文件无数据或格式错误");
        }
        int remarkIndex =  -1;//备注
        int dateIndex = -1;// 日期
        int costIndex = - 1;//金额
        int inOutIndex = -1;//收支
        int categoryIndex = -1;// 分类
        int i_row=0;
        // Only row 0 is examined: a match breaks with i_row at 0, and no match raises it to 1,
        // which the reset below returns to 0.
        while(i_row<1){
            if(sheet.getCell(0,i_row).getContents().contains("账单日期")){
                break;
            }
            i_row++;
        }
        if (i_row >= 1) {
            // no header row found: fall back to the first row
            i_row = 0;
        }

        String category;
        // The amount title must contain 金额(本币) with half-width parentheses, and the remark comes
        // from the 消费心得 title.
        for (int j = 0; j < sheet.getColumns(); j++) {
            category = sheet.getCell(j, i_row).getContents();
            if (category.contains("账单日期")) {
                dateIndex = j;
            } else if (category.contains("收入/支出")) {
                inOutIndex = j;
            } else if (category.contains("金额(本币)")) {
                costIndex = j;
            } else if (category.contains("类别")) {
                categoryIndex = j;
            } else if (category.contains("消费心得")) {
                remarkIndex = j;
            }
        }

        if(dateIndex == -1)
            throw new Exception("无法找到日期列");

        if(inOutIndex == -1)
            throw new Exception("无法找到收支列");

        if(costIndex == -1)
            throw new Exception("无法找到金额列");

        if(categoryIndex == -1)
            throw new Exception("无法找到分类列");

        if(remarkIndex == -1)
            throw new Exception("无法找到备注列");
        for (int i = i_row + 1; i < rows; i++) {
            ImportResultBillModel item = new ImportResultBillModel();

            String remark = sheet.getCell(remarkIndex, i).getContents();
            String costStr = sheet.getCell(costIndex, i).getContents();
            String inOutTypeStr = sheet.getCell(inOutIndex, i).getContents();
            String timeStr = sheet.getCell(dateIndex, i).getContents();
            String categoryStr = sheet.getCell(categoryIndex, i).getContents();
            // A blank first cell ends the import, as in parseTemplateBills.
            if (StringUtils.isEmpty(sheet.getCell(0,i).getContents()))
            {
                break;
            }
            if(inOutTypeStr.contains("收入")) {
                item.setBillType(1);
            } else if(inOutTypeStr.contains("支出")) {
                item.setBillType(0);
            } else {
                //收支类型不存在"收入"或"支出"，忽略该条
                continue;
            }
            try {
                item.setCost(Math.abs(Double.parseDouble(costStr)));
            }catch(NumberFormatException e) {
                throw new Exception("第" + (i+1) + "行存在金额格式错误");
            }
            try {
                // Unlike parseTemplateBills, there is no date-cell branch: every date is parsed
                // from the cell's text.
                Date dd = DateUtils.parseTemplateDate(timeStr);
                item.setDate(dd);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dd);
                item.setYear(calendar.get(Calendar.YEAR));
                item.setMonth(calendar.get(Calendar.MONTH));
                item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }catch(ParseException e) {
                throw new Exception("第" + (i+1) + "行存在日期格式错误");
            }

            item.setRemark(remark);

            //categoryStr分类
            if (StringUtils.isEmpty(categoryStr)) {
                throw new Exception("第" + (i+1) + "行存在分类格式错误");
            }
            CategoryModel categoryModel;
            if(accountBook.getBookCategory() != null)//是否定义账本类别?
            {
                categoryModel = CategoryManager.getInstance(mContext)
                        .getCategoryByCategoryNameAndType(categoryStr,
                                item.getBillType(), accountBook.getBookCategory());

                if (categoryModel == null) {
                    categoryModel = new CategoryModel();
                    categoryModel.setCategoryName(categoryStr);
                    if (item.getBillType() == 0) {
                        categoryModel.setIconName("ic_category_other_pay");
                        categoryModel.setCategoryType(0);
                    } else if (item.getBillType() == 1) {
                        categoryModel.setIconName("ic_category_other_get");
                        categoryModel.setCategoryType(1);
                    }
                }
            } else {
                categoryModel = new CategoryModel();
                categoryModel.setCategoryName(categoryStr);
                if(item.getBillType() == 0)
                {
                    categoryModel.setIconName("ic_category_other_pay");
                    categoryModel.setCategoryType(0);
                } else if(item.getBillType() == 1) {
                    categoryModel.setIconName("ic_category_other_get");
                    categoryModel.setCategoryType(1);
                }
            }
            item.setCategory(categoryModel);
            mImportResultBillList.add(item);
        }

        } finally {
            book.close();
        }

        return mImportResultBillList;
    }

    /**
     * Accepts null for a reader that was never opened. An IOException from close is swallowed so
     * that, inside a finally block, it cannot hide the exception or result leaving the try.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
