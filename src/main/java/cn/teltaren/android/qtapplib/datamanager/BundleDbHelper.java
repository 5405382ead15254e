/*
 * Answers entity-class queries from DownloadFileDbHelper, the only table behind it. Any other
 * class, or a null column or value, gives a new empty list.
 */
package cn.teltaren.android.qtapplib.datamanager;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;

/**
 * 按实体类查询本地数据库；目前只有下载文件表（DownloadFileInfoBean）
 */
public class BundleDbHelper {

    public <T> List<T> queryDataNoRole(Class<T> cls, String column, String value) {
        if (cls != DownloadFileInfoBean.class || column == null || value == null) {
            return new ArrayList<T>();
        }
        return cast(new DownloadFileDbHelper().queryFiles(column, value));
    }

    public <T> List<T> queryForAllNoRole(Class<T> cls) {
        if (cls != DownloadFileInfoBean.class) {
            return new ArrayList<T>();
        }
        return cast(new DownloadFileDbHelper().queryFiles(null, null));
    }

    /**
     * The unchecked cast holds because both callers reach it only when cls is
     * DownloadFileInfoBean.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> cast(List<?> list) {
        return (List<T>) list;
    }
}
