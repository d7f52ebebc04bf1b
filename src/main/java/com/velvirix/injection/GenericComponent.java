package com.velvirix.injection;

import dagger.MembersInjector;

/**
 * Generic component base class
 */
public abstract class GenericComponent<C>
implements GenericMembersInjector,
   MembersInjectorProvider
{

   public final C component;
   private ClassInjectorMap injectorMap;

   protected GenericComponent(C component) { this.component = component; }

   /**
    * Called once, on the first getInjector call.
    */
   protected abstract ClassInjectorMap buildInjectorMap();

   /**
    * Injects members of an object.
    *
    * @param instance Object to inject.
    */
   @SuppressWarnings("unchecked")
   @Override
   public <T> void injectMembers(final T instance) {
      @SuppressWarnings("rawtypes")
      MembersInjector memberInjector = getInjector(instance);
      // A null here means no class in the instance's hierarchy was registered.
      if (memberInjector == null)
         throw new IllegalArgumentException("No injector for class "+instance.getClass());
      memberInjector.injectMembers(instance);
   }

   /**
    * Gets the MembersInjector for an object.
    *
    * @param instance Object for which to get the MembersInjector
    * @return The MembersInjector.
    */
   @Override
   public <T> MembersInjector<? super T> getInjector(final T instance) {
      // Built on first lookup and kept for every later call.
      if (injectorMap == null)
         injectorMap = buildInjectorMap();

      MembersInjector<?> memberInjector = null;
      Class<?> clazz = instance.getClass();
      // Walks up the superclass chain so a subclass without its own injector uses its nearest
      // registered ancestor's. Yields null if nothing up to Object is registered.
      while ((memberInjector == null) && (clazz != null)) {
         memberInjector = injectorMap.get(clazz);
         clazz = clazz.getSuperclass();
      }
      // The cast holds because an injector for a superclass of the instance's class accepts the
      // instance.
      @SuppressWarnings("unchecked")
      MembersInjector<? super T> memberInjectorT = (MembersInjector<? super T>)memberInjector;
      return memberInjectorT;
   }
}
