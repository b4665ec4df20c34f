package androidx.databinding;

/**
 * DataBindingUtil looks this class up by name; the data binding compiler would write it. It merges the
 * project's own mappers, named so that a mapper not in the build yet is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.torrovex.launcher.DataBinderMapperImpl");
        addMapper("com.da.config.DataBinderMapperImpl");
        addMapper("com.example.search.DataBinderMapperImpl");
        addMapper("com.welrovan.editlib.DataBinderMapperImpl");
        addMapper("com.welrovan.select.DataBinderMapperImpl");
        addMapper("com.welrovan.select.list.DataBinderMapperImpl");
        addMapper("com.welrovan.sidebar.DataBinderMapperImpl");
    }
}
