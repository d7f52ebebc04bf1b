/*
 * Stores Class-to-MembersInjector pairs in fixed-size arrays using open addressing and identity
 * comparison; get and put share lookup's probe sequence, so get finds what put stored.
 */
package com.velvirix.injection;

import dagger.MembersInjector;

public class ClassInjectorMap {
   private final Class<?>[] keys;
   private final MembersInjector<?>[] values;

   public ClassInjectorMap(int size) {
      keys = new Class<?>[size];
      values = new MembersInjector<?>[size];
   }

   private int lookup(final Class<?> key) {
      int index;
      int hash = key.hashCode();
      do {
         hash = hash*57 + 43;
         index = Math.abs(hash%keys.length);
      } while (((keys[index] != null) && (keys[index] != key)));
      return index;
   }

   public MembersInjector<?> get(Class<?> key) {
      int index = lookup(key);
      return values[index];
   }

   public void put(Class<?> key, MembersInjector<?> value) {
      int index = lookup(key);
      keys[index] = key;
      values[index] = value;
   }

}
