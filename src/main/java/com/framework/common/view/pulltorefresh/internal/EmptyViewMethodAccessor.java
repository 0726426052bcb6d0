/*
 * Declares two ways to attach an empty-state view: a public setter and an internal one.
 */
package com.framework.common.view.pulltorefresh.internal;

import android.view.View;

public abstract interface EmptyViewMethodAccessor
{
  public abstract void setEmptyView(View paramView);

  public abstract void setEmptyViewInternal(View paramView);
}
