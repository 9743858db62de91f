/*
 * Typed access to the two views of the app_activity_splash layout. The inflate overloads inflate
 * that layout through DataBindingUtil, and bind attaches to a view already inflated from it. Each
 * returns a binding whose splashCountDownBtn and splashImageview are already set. Overloads
 * without a component pass DataBindingUtil's default component.
 */
package com.norteren.dadedynasty.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norteren.dadedynasty.R;

/**
 * Binds app_activity_splash: the splash picture (splash_imageview) and the skip/count-down button
 * (splash_count_down_btn). The layout declares no variables.
 */
public abstract class AppActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final TextView splashCountDownBtn;

  @NonNull
  public final ImageView splashImageview;

  /**
   * The subclass passes the views it found in the layout; _localFieldCount is the number of
   * observed fields, which AppActivitySplashBindingImpl gives as 0 because the layout has no
   * variables.
   */
  protected AppActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView splashCountDownBtn, ImageView splashImageview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashCountDownBtn = splashCountDownBtn;
    this.splashImageview = splashImageview;
  }

  @NonNull
  public static AppActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root, which then must not be null;
    // the binding is returned either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<AppActivitySplashBinding>inflate(inflater, R.layout.app_activity_splash, root, attachToRoot, component);
  }

  @NonNull
  public static AppActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root's layout_ attributes from the XML take effect only once a container
    // adds the view with its own params.
    return DataBindingUtil.<AppActivitySplashBinding>inflate(inflater, R.layout.app_activity_splash, null, false, component);
  }

  /**
   * The default component is null unless the app set one through
   * DataBindingUtil.setDefaultComponent.
   */
  public static AppActivitySplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AppActivitySplashBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The root view must carry the tag layout/app_activity_splash_0, otherwise the mapper
    // rejects it.
    return (AppActivitySplashBinding)bind(component, view, R.layout.app_activity_splash);
  }
}
