package androidx.databinding;

/**
 * The application's merged binding mapper, which DataBindingUtil creates on first use. A binding
 * compiler would generate it; here it is written by hand: it merges the app's mapper (which lists
 * app_activity_splash and pulls in the mappers of its dependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.norteren.dadedynasty.DataBinderMapperImpl());
  }
}
