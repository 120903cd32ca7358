package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name; in a Gradle build the data binding compiler
 * writes it. It hands every layout to the app's own table.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalrevel.mobil.DataBinderMapperImpl());
  }
}
