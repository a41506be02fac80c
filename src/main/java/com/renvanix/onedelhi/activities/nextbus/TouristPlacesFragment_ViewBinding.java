/*
 * Binds the back ImageView and the parent RelativeLayout of TouristPlacesFragment by resource id
 * from the given root view, and clears both on unbind. A missing view, or one of another type,
 * makes the constructor throw instead of leaving a field null.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanix.onedelhi.R;

public class TouristPlacesFragment_ViewBinding implements Unbinder {
  private TouristPlacesFragment target;

  @UiThread
  public TouristPlacesFragment_ViewBinding(TouristPlacesFragment target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TouristPlacesFragment target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.parentView = null;
  }
}
