/*
 * Owns one DAO per table, built from a shared config map. Each DAO's config is cloned so its
 * identity cache belongs to this session alone, and clear() empties both caches.
 */
package app.common.base.db;

import com.sytenia.iconelf.greendao.IconCategoryResBeanDao;
import com.sytenia.iconelf.greendao.LocalMediaBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import app.api.bean.SubCategory;
import com.sytenia.iconelf.mvc.bean.LocalMediaBean;

/**
 * greenDAO 会话：持有两张表的 DAO（按 greenDAO 生成代码的写法手写）
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localMediaBeanDaoConfig;
    private final DaoConfig iconCategoryResBeanDaoConfig;

    private final LocalMediaBeanDao localMediaBeanDao;
    private final IconCategoryResBeanDao iconCategoryResBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the map's template and from
        // other sessions. It fails with a NullPointerException if the map has no config for this
        // DAO.
        localMediaBeanDaoConfig = daoConfigMap.get(LocalMediaBeanDao.class).clone();
        localMediaBeanDaoConfig.initIdentityScope(type);

        iconCategoryResBeanDaoConfig = daoConfigMap.get(IconCategoryResBeanDao.class).clone();
        iconCategoryResBeanDaoConfig.initIdentityScope(type);

        localMediaBeanDao = new LocalMediaBeanDao(localMediaBeanDaoConfig, this);
        iconCategoryResBeanDao = new IconCategoryResBeanDao(iconCategoryResBeanDaoConfig, this);

        // Entity classes are mapped to their DAOs for the generic session calls. SubCategory
        // objects are routed to IconCategoryResBeanDao.
        registerDao(LocalMediaBean.class, localMediaBeanDao);
        registerDao(SubCategory.class, iconCategoryResBeanDao);
    }

    /**
     * Drops cached entity instances only. Later loads read from the database again, and table rows
     * are untouched.
     */
    public void clear() {
        localMediaBeanDaoConfig.clearIdentityScope();
        iconCategoryResBeanDaoConfig.clearIdentityScope();
    }

    public LocalMediaBeanDao getLocalMediaBeanDao() {
        return localMediaBeanDao;
    }

    public IconCategoryResBeanDao getIconCategoryResBeanDao() {
        return iconCategoryResBeanDao;
    }
}
