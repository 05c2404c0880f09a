/*
 * Opens a named SQLite database through greenDAO, creates the two tables on first open and wraps
 * them in one lazily built DaoSession. getDaoSession builds the session once under the object's
 * lock and returns the same instance afterwards, and build returns the icon-category DAO from that
 * session. On a schema version upgrade, the nested OpenHelper drops both tables and recreates
 * them, discarding the stored rows.
 */
package app.database;

import android.content.Context;

import com.sytenia.iconelf.greendao.IconCategoryResBeanDao;
import com.sytenia.iconelf.greendao.LocalMediaBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

import app.common.base.db.DaoSession;

/**
 * 打开指定名称的 SQLite 数据库并建表（DaoMaster / DevOpenHelper 的角色）
 */
public class DatabaseHelper {

    /** 数据库版本，升级时删表重建 */
    public static final int SCHEMA_VERSION = 1;

    /**
     * The application context is kept so the helper does not hold a caller's Activity.
     */
    private final Context context;
    private final String dbName;
    private DaoSession daoSession;

    public DatabaseHelper(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
    }

    /**
     * 使用默认设置（无身份缓存）
     */
    public DatabaseHelper withDefaults() {
        // Returns this unchanged; the session already uses no identity scope.
        return this;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // getWritableDb runs onCreate or onUpgrade as needed before the configs are built.
            Database db = new OpenHelper(context, dbName).getWritableDb();
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
            configs.put(LocalMediaBeanDao.class, new DaoConfig(db, LocalMediaBeanDao.class));
            configs.put(IconCategoryResBeanDao.class, new DaoConfig(db, IconCategoryResBeanDao.class));
            // IdentityScopeType.None means loaded entities are not cached, so each query builds
            // fresh objects.
            daoSession = new DaoSession(db, IdentityScopeType.None, configs);
        }
        return daoSession;
    }

    public IconCategoryResBeanDao build() {
        return getDaoSession().getIconCategoryResBeanDao();
    }

    /**
     * This list and dropAllTables must stay in step with the DAO configs registered in
     * getDaoSession when a table is added.
     */
    private static void createAllTables(Database db, boolean ifNotExists) {
        LocalMediaBeanDao.createTable(db, ifNotExists);
        IconCategoryResBeanDao.createTable(db, ifNotExists);
    }

    private static void dropAllTables(Database db, boolean ifExists) {
        LocalMediaBeanDao.dropTable(db, ifExists);
        IconCategoryResBeanDao.dropTable(db, ifExists);
    }

    private static class OpenHelper extends DatabaseOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because neither table can exist yet in a brand-new database.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
