/*
 * Exercises binding through the Binder chain and lookup through Corax.getInstance. Service and
 * Module beans are expected to be built at bind time, while a Singleton waits for its first
 * lookup. A Component gives a new object on each lookup, a constant comes back as bound, and an
 * implemented interface reaches the bound class. The tests also check the error messages for null
 * and unbound types, that clearBean forces a rebuild and destroyBean removes the binding, and that
 * four parallel lookups share one construction. Each test makes its own Corax, so no bindings
 * carry over between tests.
 */
package corax.tests;

import static org.junit.Assert.*;

import corvus.corax.Bean;
import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.annotations.Component;
import corvus.corax.annotations.Module;
import corvus.corax.annotations.Service;
import corvus.corax.annotations.Singleton;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs 1 and 8: binding by scope, lookup, and the bean lifecycle.
 */
public class BindingTest {

    /**
     * Lets a test look up LazySingleton through an interface that it implements but that is never
     * bound itself.
     */
    public interface Greeting {}

    @Singleton
    public static class LazySingleton implements Greeting {}

    @Singleton
    public static class SlowSingleton {
        /**
         * Static and never reset, so the check for exactly one build relies on no other test in
         * the run constructing this class.
         */
        static final AtomicInteger built = new AtomicInteger();

        public SlowSingleton() throws InterruptedException {
            built.incrementAndGet();
            // The half-second pause keeps construction in progress while the other threads arrive
            // and ask for the same singleton.
            Thread.sleep(500);
        }
    }

    @Component
    public static class Part {}

    @Service
    public static class EagerService {}

    @Module
    public static class EagerModule {}

    @Test
    public void eachScopeBuildsAndLooksUpAsBound() {
        Corax corax = new Corax();
        BindingFactory factory = corax.getBindingFactory();
        String constant = "constant";
        corax.newBinder().bindSingleton(LazySingleton.class).bindComponent(Part.class)
            .bindService(EagerService.class).bindModule(EagerModule.class)
            .bindConstant(String.class, constant);

        // Service and Module scopes are expected to be built as soon as they are bound, and the
        // Singleton stays NotCreated until it is first requested.
        assertEquals(Bean.BeanState.Created, factory.getBean(EagerService.class).getState());
        assertEquals(Bean.BeanState.Created, factory.getBean(EagerModule.class).getState());
        assertEquals(Bean.BeanState.NotCreated, factory.getBean(LazySingleton.class).getState());

        Object singleton = corax.getInstance(LazySingleton.class);
        assertSame(singleton, corax.getInstance(LazySingleton.class));
        // Greeting itself has no binding. The lookup is expected to find LazySingleton as the
        // bound class implementing it and to return the same cached instance.
        assertSame(singleton, corax.getInstance(Greeting.class));
        assertSame(corax.getInstance(EagerService.class), corax.getInstance(EagerService.class));
        assertSame(constant, corax.getInstance(String.class));

        // Component scope builds on every lookup, so three calls give three distinct objects. The
        // second check shows that a later call does not hand back an earlier object.
        Part first = corax.getInstance(Part.class);
        Part second = corax.getInstance(Part.class);
        assertNotSame(first, second);
        assertNotSame(second, corax.getInstance(Part.class));
    }

    @Test
    public void lookupFailsForNullAndUnboundTypes() {
        Corax corax = new Corax();
        // Null is expected to be rejected with this exact message. An unbound type gets a message
        // naming its binary class name, for example corax.tests.BindingTest$Part.
        assertEquals("Type cannot be null!",
            assertThrows(RuntimeException.class, () -> corax.getInstance(null)).getMessage());
        assertEquals("No bindings for type[" + Part.class.getName() + "]",
            assertThrows(RuntimeException.class, () -> corax.getInstance(Part.class)).getMessage());
    }

    @Test
    public void clearBeanRebuildsAndDestroyBeanUnbinds() {
        Corax corax = new Corax();
        BindingFactory factory = corax.getBindingFactory();
        corax.newBinder().bindSingleton(LazySingleton.class).bindConstant(String.class, "constant");

        Object first = corax.getInstance(LazySingleton.class);
        // clearBean drops the built instance but keeps the binding, so the next lookup constructs
        // a new one.
        factory.clearBean(LazySingleton.class);
        Object rebuilt = corax.getInstance(LazySingleton.class);
        assertNotNull(rebuilt);
        assertNotSame(first, rebuilt);

        // destroyBean removes the binding itself, so a later lookup fails as it does for an
        // unbound type.
        factory.destroyBean(LazySingleton.class);
        assertThrows(RuntimeException.class, () -> corax.getInstance(LazySingleton.class));
        // Clearing a constant is expected to throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> factory.clearBean(String.class));
    }

    @Test
    public void concurrentLookupsBuildOneSingletonWithoutStalling() throws Exception {
        Corax corax = new Corax();
        corax.newBinder().bindSingleton(SlowSingleton.class);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            long start = System.nanoTime();
            List<Future<SlowSingleton>> lookups =
                pool.invokeAll(Collections.nCopies(4, () -> corax.getInstance(SlowSingleton.class)));
            for (Future<SlowSingleton> lookup : lookups) {
                assertSame(lookups.get(0).get(), lookup.get());
            }
            // Four 500 ms constructions one after another would still take under five seconds. The
            // build count therefore checks for a single construction, and the time bound catches a
            // deadlock or long stall.
            assertEquals(1, SlowSingleton.built.get());
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
        } finally {
            // Done in finally, so the pool's threads are shut down even when an assertion fails.
            pool.shutdown();
        }
    }
}
