/*
 * Stores a subcategory list as a JSON string column and reads it back with Gson.
 */
package app.common.base.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytenia.iconelf.http.response.SubCateListBean;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * 子分类列表与数据库 TEXT（JSON）之间的转换
 */
public class SubCateListConverter implements PropertyConverter<List<SubCateListBean>, String> {

    /**
     * One Gson instance per converter, reused for both directions.
     */
    private final Gson gson = new Gson();

    @Override
    public List<SubCateListBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The anonymous TypeToken keeps the generic List element type, so elements come back as
        // SubCateListBean and not as maps.
        return gson.fromJson(databaseValue, new TypeToken<List<SubCateListBean>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<SubCateListBean> entityProperty) {
        // Null stays null in both directions, so an empty column and a null list round-trip.
        return entityProperty == null ? null : gson.toJson(entityProperty);
    }
}
