/*
 * Maps layout resources to generated data-binding classes for the data binding library. A layout
 * ID is first turned into a local constant through a lookup table, and the view's tag is checked
 * before a MainActivityBinding is built. The base adapters mapper is reported as a dependency so
 * the framework consults it too. Only fragment_main is known, so any other layout or tag gives
 * null or 0.
 */
package com.jaldanor.cakevpn;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.MainActivityBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTMAIN = 1;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so any layout other than fragment_main fails
    // the > 0 check and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMAIN: {
          // The tag must match exactly; for example, a view tagged layout/fragment_main_1 reaches
          // the exception below instead of a binding.
          if("layout/fragment_main_0".equals(tag)) {
            return new MainActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root, so there is nothing to bind from several views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/fragment_main_0".equals(tag) ? R.layout.fragment_main : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layout declares no variables.
    return null;
  }
}
