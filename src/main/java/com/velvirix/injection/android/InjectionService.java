package com.velvirix.injection.android;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Service Locator for dependency injection
 */
public abstract class InjectionService {
   /**
    * Shared by every caller and every inject overload. It stays null until setInjector is called,
    * so any inject before then throws IllegalStateException.
    */
   private static @Nullable Injector injector;

   /**
    * An object that provides injection services
    */
   public interface Injector {
      /**
       * Inject an object
       */
      abstract public <T> void inject(@NonNull Context context, @NonNull T object);
   }

   /**
    * Get the Injector that was set via setInjector()
    * @return The Injector
    */
   public static @Nullable Injector getInjector() { return injector; }

   /**
    * Set the Injector
    * @param injector The Injector
    */
   public static void setInjector(@Nullable Injector injector) { InjectionService.injector = injector; }

   /**
    * Inject dependencies into a Context
    * @param context The Context
    */
   public static void inject(final @NonNull Context context) { inject(context, context); }

   /**
    * Inject dependencies into a Fragment
    * @param fragment The Fragment
    */
   @TargetApi(14)
   public static void inject(final @NonNull Fragment fragment) { inject(fragment.getActivity(), fragment); }

   /**
    * Inject dependencies into a v4 support Fragment
    * @param fragment The Fragment
    */
   public static void inject(final @NonNull android.support.v4.app.Fragment fragment) { inject(fragment.getActivity(), fragment); }

   /**
    * Inject dependencies into a View
    * @param view The View
    */
   public static void inject(final @NonNull View view) { inject(view.getContext(), view); }

   /**
    * Inject dependencies into a Preference
    * @param preference The Preference
    */
   public static void inject(final @NonNull Preference preference) { inject(preference.getContext(), preference); }

   /**
    * Inject the dependencies into an object
    * @param context The Context associated with the object
    * @param obj The object to inject
    */
   public static void inject(Context context, Object obj) {
      // Read once into a local so the null check and the call use the same Injector even if
      // setInjector runs in between.
      Injector injector = getInjector();
      if (injector == null) throw new IllegalStateException("No injector has been registered");
      // The Context depends on the overload used: the Context itself, the Fragment's activity, or
      // the View's or Preference's context.
      injector.inject(context, obj);
   }
}
