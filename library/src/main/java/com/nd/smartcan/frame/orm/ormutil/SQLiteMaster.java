/*
 * Maps rows of SQLite's sqlite_master catalogue, so migration code can read each table's and
 * index's type, name, owning table and stored SQL through an ORMLite DAO. isColumnExisted tests
 * whether a column name appears in a table row's CREATE TABLE text. It caches an uppercased copy
 * of that text in a field that has no column mapping.
 */
package com.nd.smartcan.frame.orm.ormutil;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

/**
 * sqlite_master系统表的记录
 */
@DatabaseTable(tableName = "sqlite_master")
public final class SQLiteMaster {

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_ROOTPAGE = "rootpage";

    public static final String COLUMN_SQL = "sql";

    public static final String COLUMN_TBL_NAME = "tbl_name";

    public static final String COLUMN_TYPE = "type";

    @DatabaseField(columnName = COLUMN_NAME)
    private String entryName;

    @DatabaseField(columnName = COLUMN_ROOTPAGE)
    private int rootpage;

    @DatabaseField(columnName = COLUMN_SQL)
    private String sqlText;

    /**
     * Not annotated, so ORMLite neither reads nor writes it; it is filled on the first
     * isColumnExisted call and reused after that.
     */
    private String upperSql;

    @DatabaseField(columnName = COLUMN_TBL_NAME)
    private String tblName;

    @DatabaseField(columnName = COLUMN_TYPE)
    private String entryType;

    public String getName() {
        return entryName;
    }

    public int getRootpage() {
        return rootpage;
    }

    public String getSql() {
        return sqlText;
    }

    public String getTblName() {
        return tblName;
    }

    public String getType() {
        return entryType;
    }

    /**
     * 判断当前表的建表语句中是否包含指定字段（5种字段写法）
     *
     * @param colsName 数据库表的字段
     * @return true说明字段存在
     */
    public boolean isColumnExisted(String colsName) {
        boolean result = false;
        // Index rows and rows without SQL text always report false.
        if (!TextUtils.isEmpty(this.entryType) && !TextUtils.isEmpty(this.sqlText) &&
                "table".equals(this.entryType)) {
            if (TextUtils.isEmpty(this.upperSql)) {
                // Tabs and line breaks are removed, the text is cut to start one character before
                // the '(' position found in the raw SQL, and it is uppercased. Example: CREATE
                // TABLE `user` (`id` INTEGER , name VARCHAR) has '(' at index 20, giving " (`ID`
                // INTEGER , NAME VARCHAR)".
                this.upperSql = this.sqlText.replaceAll("[\\t\\n\\r]", "")
                        .substring(this.sqlText.indexOf('(') - 1).toUpperCase(Locale.ENGLISH);
            }

            // Both sides are uppercased with the English locale, so the match ignores case. The
            // five patterns cover a name padded by spaces, quoted with backticks or brackets, or
            // following a comma or the opening parenthesis; in the example, ID matches `ID` and
            // NAME matches " NAME ".
            String targetField = colsName.toUpperCase(Locale.ENGLISH);
            boolean index1 = this.upperSql.contains(" " + targetField + " ");
            boolean index2 = this.upperSql.contains("`" + targetField + "`");
            boolean index3 = this.upperSql.contains("[" + targetField + "]");
            boolean index4 = this.upperSql.contains("," + targetField + " ");
            boolean index5 = this.upperSql.contains("(" + targetField + " ");

            if (index1 || index2 || index3 ||
                    index4 || index5) {
                result = true;
            }
        }
        return result;
    }

    public void setName(String name) {
        this.entryName = name;
    }

    public void setRootpage(int rootpage) {
        this.rootpage = rootpage;
    }

    public void setSql(String sql) {
        this.sqlText = sql;
    }

    public void setTblName(String tblName) {
        this.tblName = tblName;
    }

    public void setType(String type) {
        this.entryType = type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type=").append(this.entryType);
        sb.append(", ").append("name=").append(this.entryName);
        sb.append(", ").append("tblName=").append(this.tblName);
        sb.append(", ").append("rootpage=").append(this.rootpage);
        sb.append(", ").append("sql=").append(this.sqlText);
        return sb.toString();
    }
}
