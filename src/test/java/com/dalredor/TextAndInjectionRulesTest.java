/*
 * Checks two unrelated sets of rules with plain JUnit. The first set is the string clean-up that
 * MainActivity.fixName and fixContent apply to text. The second is how a ClassInjectorMap keeps
 * injectors keyed by Class, and how a GenericComponent picks one for an instance. The injector
 * tests record each injector run in a shared StringBuilder, so the order of the injectMembers
 * calls shows up in one string.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.velvirix.injection.ClassInjectorMap;
import com.velvirix.injection.GenericComponent;

import dagger.MembersInjector;

import org.junit.Test;

/** MainActivity's text fixes, and injector lookup by class up the class chain. */
public class TextAndInjectionRulesTest {
    @Test
    public void fixNameDecodesEntitiesOnceAndDropsATrailingZip() {
        assertEquals("\"A\" & 'B' <C> \u2122\u00ae", MainActivity.fixName("\\\"A\\\" &amp; &apos;B&apos; &lt;C&gt; &trade;&reg;"));
        // Decoding is a single pass: "&amp;lt;" becomes "&lt;" and is not decoded again into "<".
        assertEquals("a &lt; b", MainActivity.fixName("a &amp;lt; b"));
        // Only a final ".zip" is dropped, matched regardless of case; a ".zip" followed by another
        // extension stays.
        assertEquals("Guide", MainActivity.fixName("Guide.ZIP"));
        assertEquals("a.zip.pdf", MainActivity.fixName("a.zip.pdf"));
    }

    @Test
    public void fixContentStripsTagsAfterDecodingAndCollapsesSpaces() {
        // Tags are stripped after entities are decoded, so the escaped "&lt;b&gt;" goes too. Tags,
        // line breaks and tabs each become a space, and runs of spaces collapse to one:
        // "<br>\r\n\t" gives one space, and the closing "</b>" leaves the trailing one.
        assertEquals("a b c ", MainActivity.fixContent("a<br>\r\n\tb &lt;b&gt;c&lt;/b&gt;"));
        assertEquals(" x & y", MainActivity.fixContent("<p>x &amp;   y"));
    }

    static class Base {
    }

    static class Child extends Base {
    }

    static class GrandChild extends Child {
    }

    static class Other {
    }

    /**
     * Builds an injector that appends "name:SimpleClassName " to the log, so a test can read which
     * injector got which instance.
     */
    private static MembersInjector<Object> injector(final StringBuilder log, final String name) {
        return instance -> log.append(name).append(':').append(instance.getClass().getSimpleName()).append(' ');
    }

    @Test
    public void mapFindsEachClassByIdentityEvenWhenSlotsCollide() {
        // A size of 2 makes the two classes share slots; the asserts require that each Class key
        // still returns its own injector.
        ClassInjectorMap map = new ClassInjectorMap(2);
        MembersInjector<Object> a = injector(new StringBuilder(), "a");
        MembersInjector<Object> b = injector(new StringBuilder(), "b");
        map.put(Base.class, a);
        map.put(Child.class, b);
        assertSame(a, map.get(Base.class));
        assertSame(b, map.get(Child.class));
    }

    @Test
    public void componentUsesTheNearestRegisteredAncestor() {
        final StringBuilder log = new StringBuilder();
        GenericComponent<String> component = new GenericComponent<String>("component") {
            @Override
            protected ClassInjectorMap buildInjectorMap() {
                ClassInjectorMap map = new ClassInjectorMap(7);
                map.put(Base.class, injector(log, "base"));
                map.put(Child.class, injector(log, "child"));
                return map;
            }
        };
        // GrandChild has no injector of its own, so the expected log shows the Child injector
        // running for it, while Base uses its own.
        component.injectMembers(new GrandChild());
        component.injectMembers(new Base());
        assertEquals("child:GrandChild base:Base ", log.toString());
        // A class with no registered ancestor gives null from getInjector but an
        // IllegalArgumentException from injectMembers.
        assertNull(component.getInjector(new Other()));
        try {
            component.injectMembers(new Other());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
