package androidx.databinding;

/**
 * Generated form: the mapper that DataBindingUtil asks, merging the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.DataBinderMapperImpl());
  }
}
