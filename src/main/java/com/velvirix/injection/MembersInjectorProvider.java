package com.velvirix.injection;

import dagger.MembersInjector;

/**
 * The injector returned may be for a supertype, hence ? super T.
 */
public interface MembersInjectorProvider {
   /**
    * Gets the MembersInjector for an object.
    *
    * @param instance Object for which to get the MembersInjector
    * @return The MembersInjector.
    */
   <T> MembersInjector<? super T> getInjector(T instance);
}
