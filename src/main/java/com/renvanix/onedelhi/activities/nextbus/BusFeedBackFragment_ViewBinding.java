/*
 * Sets and clears the fragment's two annotated EditText fields: the constructor finds each one by
 * id in the inflated view, checks its type and assigns it, and unbind nulls both.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanix.onedelhi.R;

public class BusFeedBackFragment_ViewBinding implements Unbinder {
  private BusFeedBackFragment target;

  @UiThread
  public BusFeedBackFragment_ViewBinding(BusFeedBackFragment target, View source) {
    this.target = target;

    target.busNoET = Utils.findRequiredViewAsType(source, R.id.busNo, "field 'busNoET'", EditText.class);
    target.routeNoET = Utils.findRequiredViewAsType(source, R.id.routeNo, "field 'routeNoET'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusFeedBackFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.busNoET = null;
    target.routeNoET = null;
  }
}
