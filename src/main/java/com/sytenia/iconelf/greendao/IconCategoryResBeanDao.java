/*
 * Maps SubCategory objects to and from the ICON_CATEGORY_RES_BEAN table for greenDAO. The table
 * has no primary key, so every key hook returns null or false. Writes go through bindValues, which
 * puts sortId, name and a text form of subCateList into statement slots 1 to 3. Reads go through
 * readEntity, which takes the same three columns from a cursor starting at a given offset. One
 * shared SubCateListConverter turns the list into text and back, and the static createTable and
 * dropTable hold the table's SQL.
 */
package com.sytenia.iconelf.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sytenia.iconelf.http.response.SubCateListBean;

import app.common.base.db.DaoSession;
import app.common.base.db.converter.SubCateListConverter;
import app.api.bean.SubCategory;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ICON_CATEGORY_RES_BEAN".
 */
public class IconCategoryResBeanDao extends AbstractDao<SubCategory, Void> {

    public static final String TABLENAME = "ICON_CATEGORY_RES_BEAN";

    /**
     * Used in both directions: convertToDatabaseValue when binding and convertToEntityProperty
     * when reading, so the stored column text is whatever this converter writes and can parse
     * back.
     */
    private final SubCateListConverter subCateListConverter = new SubCateListConverter();

    public IconCategoryResBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Properties of entity SubCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. bindValues uses ordinal plus one as
         * the statement slot and readEntity uses offset plus ordinal as the cursor column, so this
         * order must match createTable and both methods.
         */
        public final static Property SortId = new Property(0, int.class, "sortId", false, "SORT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SubCateList = new Property(2, String.class, "subCateList", false, "SUB_CATE_LIST");
    }

    ;


    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ICON_CATEGORY_RES_BEAN\" (" +
                "\"SORT_ID\" INTEGER NOT NULL ," + // 0: sortId
                "\"NAME\" TEXT," + // 1: name
                "\"SUB_CATE_LIST\" TEXT);"); // 2: subCateList

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICON_CATEGORY_RES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SubCategory entity) {
        // Clearing matters because a null name or list is skipped below; the slot then stays NULL
        // instead of keeping the value of the entity last bound to a reused statement.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getSortId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // A null list leaves SUB_CATE_LIST as NULL, which readEntity maps back to a null list
        // without calling the converter.
        List<SubCateListBean> subCateList = entity.getSubCateList();
        if (subCateList != null) {
            stmt.bindString(3, subCateListConverter.convertToDatabaseValue(subCateList));
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SubCategory entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getSortId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        List<SubCateListBean> subCateList = entity.getSubCateList();
        if (subCateList != null) {
            stmt.bindString(3, subCateListConverter.convertToDatabaseValue(subCateList));
        }
    }

    /**
     * There is no key column to read, so identity lookups always get null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public SubCategory readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, e.g. with offset 3, sortId comes from column 3,
        // name from 4 and subCateList from 5. A NULL text column yields null before getString or
        // the converter runs.
        SubCategory entity = new SubCategory(
                cursor.getInt(offset + 0), // sortId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : subCateListConverter.convertToEntityProperty(cursor.getString(offset + 2)) // subCateList
        );
        return entity;
    }

    public IconCategoryResBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Fills an entity the caller already holds, using the same columns and null rules as the
     * constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, SubCategory entity, int offset) {
        entity.setSortId(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubCateList(cursor.isNull(offset + 2) ? null : subCateListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    /**
     * Returns null because the entity has no key field to receive the new rowId.
     */
    @Override
    public final Void updateKeyAfterInsert(SubCategory entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(SubCategory entity) {
        return null;
    }

    @Override
    public boolean hasKey(SubCategory entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
