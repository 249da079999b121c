/*
 * Checks the static Corvus entry points fetch, fetchAll, process and resolveFor, both before and
 * after Corax.setupCorvus hands Corvus a container. Corvus keeps that container in a static field
 * named instance, so a @Before step clears it by reflection. Without that step, a container set up
 * by one test would still be present when another test expects that setup has not happened.
 */
package corax.tests;

import static org.junit.Assert.*;

import corax.tests.BindingTest.Greeting;
import corax.tests.BindingTest.LazySingleton;
import corax.tests.InjectionTest.ByMembers;
import corax.tests.InjectionTest.Dependency;
import corvus.corax.Corax;
import corvus.corax.Corvus;
import corvus.corax.annotations.Component;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

/**
 * Job 7: static access through Corvus.
 */
public class CorvusTest {

    /**
     * A second Greeting implementation bound next to LazySingleton, so fetchAll of Greeting is
     * expected to return two objects.
     */
    @Component
    public static class OtherGreeting implements Greeting {}

    /** Corvus keeps one instance per JVM; each test starts without it. */
    @Before
    public void forgetCorvus() throws Exception {
        Field instance = Corvus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver passed to set is null.
        instance.set(null, null);
    }

    @Test
    public void everyCallFailsBeforeSetup() {
        assertNoCorvus(() -> Corvus.fetch(Dependency.class));
        assertNoCorvus(() -> Corvus.fetchAll(Dependency.class));
        assertNoCorvus(() -> Corvus.process(new Object()));
        assertNoCorvus(() -> Corvus.resolveFor(new Class[]{Dependency.class}));
    }

    private static void assertNoCorvus(org.junit.function.ThrowingRunnable call) {
        assertEquals("No corvus instance is setup!", assertThrows(RuntimeException.class, call).getMessage());
    }

    @Test
    public void staticCallsReachTheSetUpContainer() {
        Corax corax = new Corax();
        corax.newBinder().bindSingleton(Dependency.class).bindSingleton(LazySingleton.class)
            .bindComponent(OtherGreeting.class);
        // setupCorvus is called after binding, and the Dependency fetched through Corax next is
        // the singleton that Corvus is expected to return.
        corax.setupCorvus();
        Dependency dependency = corax.getInstance(Dependency.class);

        assertSame(dependency, Corvus.fetch(Dependency.class));
        assertEquals(2, Corvus.fetchAll(Greeting.class).size());
        ByMembers outside = new ByMembers();
        // process wires an object that Corax did not create, and ByMembers' @AutoWire method is
        // expected to receive the bound singleton.
        Corvus.process(outside);
        assertSame(dependency, outside.byMethod);
        // resolveFor returns one slot per requested type, in order. A type with no binding, here
        // Answer, gives null instead of throwing as getInstance does.
        assertArrayEquals(new Object[]{dependency, null},
            Corvus.resolveFor(new Class[]{Dependency.class, InjectionTest.Answer.class}));
    }
}
