/*
 * Registers the app package's binding mapper once, in the constructor, so DataBindingUtil reaches
 * the app's layouts through this merged mapper.
 */
package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates; it hands on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jaldanor.cakevpn.DataBinderMapperImpl());
  }
}
