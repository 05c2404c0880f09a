/*
 * Maps LocalMediaBean records to the five-column LOCAL_MEDIA_BEAN table, which has no primary key,
 * so the key hooks return null or false. bindValues fills statement slots 1 to 5 in property
 * order. readEntity reads the same columns from a cursor offset, either into a new LocalMediaBean
 * or into one passed in. Only mediaPath may be NULL; duration, size, scale and date are NOT NULL
 * primitives that are always bound and read directly.
 */
package com.sytenia.iconelf.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sytenia.iconelf.mvc.bean.LocalMediaBean;

import app.common.base.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_MEDIA_BEAN".
 */
public class LocalMediaBeanDao extends AbstractDao<LocalMediaBean, Void> {

    public static final String TABLENAME = "LOCAL_MEDIA_BEAN";

    /**
     * Properties of entity LocalMediaBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal fixes both the statement slot (ordinal plus one) and the cursor column
         * (offset plus ordinal). createTable and both the bind and read methods rely on this
         * order.
         */
        public final static Property MediaPath = new Property(0, String.class, "mediaPath", false, "MEDIA_PATH");
        public final static Property Duration = new Property(1, long.class, "duration", false, "DURATION");
        public final static Property Size = new Property(2, long.class, "size", false, "SIZE");
        public final static Property Scale = new Property(3, float.class, "scale", false, "SCALE");
        public final static Property Date = new Property(4, long.class, "date", false, "DATE");
    };


    public LocalMediaBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LocalMediaBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_MEDIA_BEAN\" (" +
                "\"MEDIA_PATH\" TEXT," + // 0: mediaPath
                "\"DURATION\" INTEGER NOT NULL ," + // 1: duration
                "\"SIZE\" INTEGER NOT NULL ," + // 2: size
                "\"SCALE\" REAL NOT NULL ," + // 3: scale
                "\"DATE\" INTEGER NOT NULL );"); // 4: date

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_MEDIA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LocalMediaBean entity) {
        // Needed because a null mediaPath is not bound; without clearing, slot 1 would keep the
        // path from the entity last bound to a reused statement.
        stmt.clearBindings();
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(1, mediaPath);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getSize());
        // The float scale is widened to double for the REAL column and narrowed back with getFloat
        // when read, e.g. 1.5f is stored as 1.5 and read back as 1.5f.
        stmt.bindDouble(4, entity.getScale());
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LocalMediaBean entity) {
        stmt.clearBindings();
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(1, mediaPath);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getSize());
        stmt.bindDouble(4, entity.getScale());
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public LocalMediaBean readEntity(Cursor cursor, int offset) {
        // With offset 0, mediaPath comes from column 0 and date from column 4. A NULL path column
        // yields null, while the numeric columns are read straight because the schema forbids NULL
        // there.
        LocalMediaBean entity = new LocalMediaBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mediaPath
            cursor.getLong(offset + 1), // duration
            cursor.getLong(offset + 2), // size
            cursor.getFloat(offset + 3), // scale
            cursor.getLong(offset + 4) // date
        );
        return entity;
    }
     
    /**
     * Uses the same column layout as the constructor path, but sets fields on an entity the caller
     * already owns.
     */
    @Override
    public void readEntity(Cursor cursor, LocalMediaBean entity, int offset) {
        entity.setMediaPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDuration(cursor.getLong(offset + 1));
        entity.setSize(cursor.getLong(offset + 2));
        entity.setScale(cursor.getFloat(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
     }
    
    /**
     * Nothing is updated because there is no key field to copy the inserted rowId into.
     */
    @Override
    public final Void updateKeyAfterInsert(LocalMediaBean entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(LocalMediaBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(LocalMediaBean entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
