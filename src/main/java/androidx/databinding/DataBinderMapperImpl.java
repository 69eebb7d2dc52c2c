package androidx.databinding;

/**
 * The application's data-binding mapper, which DataBindingUtil loads by this name (the data-binding
 * compiler writes it for the app module): it merges the app module's mapper, com.zalmevel.emobile10,
 * whose dependencies bring in the schedule kit's layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalmevel.emobile10.DataBinderMapperImpl());
    }
}
