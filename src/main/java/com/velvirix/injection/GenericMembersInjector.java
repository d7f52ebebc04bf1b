package com.velvirix.injection;

/**
 * A generic version of MembersInjector
 */
public interface GenericMembersInjector {
   /**
    * Injects members of an object.
    *
    * @param instance Object to inject.
    */
   <T> void injectMembers(T instance);
}
