package androidx.databinding;

/**
 * DataBindingUtil looks this class up by name; the data binding compiler would write it. It merges the
 * project's own mappers, each named by its package (addMapper adds ".DataBinderMapperImpl"),
 * so that a mapper not in the build yet is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.torrovex.launcher");
        addMapper("com.da.config");
        addMapper("com.example.search");
        addMapper("com.extra.iconshape");
        addMapper("com.welrovan.editlib");
        addMapper("com.welrovan.select");
        addMapper("com.welrovan.select.list");
        addMapper("com.welrovan.sidebar");
    }
}
