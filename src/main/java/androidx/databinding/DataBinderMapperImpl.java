package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up (normally generated): it merges the project's own mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.example.search.DataBinderMapperImpl());
    }
}
