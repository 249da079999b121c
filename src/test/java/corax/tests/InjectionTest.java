/*
 * Checks how Corax builds and wires beans. It expects the @AutoWire constructor to be chosen over
 * a no-argument one, and a failure when no constructor can be used. It also expects a reported
 * cycle between two singletons, @AutoWire fields and methods filled in both the class and its
 * superclass, and a provider method's result bound as a named constant. Failures may arrive
 * wrapped in other exceptions, so messages() joins the whole cause chain before its text is
 * searched. CorvusTest and ScanningTest reuse these fixture classes.
 */
package corax.tests;

import static org.junit.Assert.*;

import corvus.corax.Bean;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;
import corvus.corax.annotations.AutoWire;
import corvus.corax.annotations.Module;
import corvus.corax.annotations.Singleton;
import org.junit.Test;

/**
 * Jobs 2, 3 and 4: constructor, field and method injection, and provider methods.
 */
public class InjectionTest {

    @Singleton
    public static class Dependency {}

    @Singleton
    public static class ByConstructor {
        final Dependency dependency;

        public ByConstructor() {
            // The no-argument constructor leaves dependency null, so the test passes only if the
            // @AutoWire constructor is chosen.
            this(null);
        }

        @AutoWire
        public ByConstructor(Dependency dependency) {
            this.dependency = dependency;
        }
    }

    @Singleton
    public static class NoValidConstructor {
        public NoValidConstructor(Dependency dependency) {}
    }

    @Singleton
    public static class CycleA {
        @AutoWire
        public CycleA(CycleB b) {}
    }

    @Singleton
    public static class CycleB {
        @AutoWire
        public CycleB(CycleA a) {}
    }

    public static class Base {
        /**
         * This field is private and declared in the superclass, and the test expects it to be
         * filled too.
         */
        @AutoWire
        private Dependency inherited;

        Dependency inherited() {
            return inherited;
        }
    }

    @Singleton
    public static class ByMembers extends Base {
        @AutoWire
        private Dependency own;
        Dependency byMethod;

        /**
         * A private method that is expected to be called with the bound Dependency once the object
         * is created.
         */
        @AutoWire
        private void wire(Dependency dependency) {
            byMethod = dependency;
        }
    }

    public static class Answer {}

    @Module
    public static class AnswerProvider {
        /**
         * provide = true offers the return value as a bean, and value gives the name that getName
         * later returns.
         */
        @AutoWire(provide = true, value = "answer")
        public Answer answer() {
            return new Answer();
        }
    }

    @Module
    public static class SecondAnswerProvider extends AnswerProvider {}

    /** The messages of an exception and of its causes, one after the other. */
    static String messages(Throwable e) {
        StringBuilder all = new StringBuilder();
        // Walks e, then its cause, and so on until null. A null message is appended as the text
        // null.
        for(; e != null; e = e.getCause()) all.append(e.getMessage()).append('\n');
        return all.toString();
    }

    @Test
    public void constructorInjectionPrefersTheAutoWiredConstructor() {
        Corax corax = new Corax();
        corax.newBinder().bindSingleton(Dependency.class).bindSingleton(ByConstructor.class)
            .bindSingleton(NoValidConstructor.class);

        assertSame(corax.getInstance(Dependency.class), corax.getInstance(ByConstructor.class).dependency);
        // NoValidConstructor is only bound until this lookup, so the failure shows up at
        // getInstance and not at binding.
        assertTrue(messages(assertThrows(RuntimeException.class,
            () -> corax.getInstance(NoValidConstructor.class))).contains("No valid constructor found"));
    }

    /**
     * The timeout turns a lookup that loops or waits forever into a test failure instead of a
     * hang.
     */
    @Test(timeout = 30000)
    public void singletonsThatNeedEachOtherFailAsACycle() {
        Corax corax = new Corax();
        corax.newBinder().bindSingleton(CycleA.class).bindSingleton(CycleB.class);
        assertTrue(messages(assertThrows(RuntimeException.class,
            () -> corax.getInstance(CycleA.class))).contains("cyclical dependency"));
    }

    @Test
    public void fieldsAndMethodsAreWiredAfterCreation() {
        Corax corax = new Corax();
        corax.newBinder().bindSingleton(Dependency.class).bindSingleton(ByMembers.class);
        Dependency dependency = corax.getInstance(Dependency.class);
        ByMembers wired = corax.getInstance(ByMembers.class);

        // The own field, the inherited private field and the method are all expected to receive
        // the very same singleton.
        assertSame(dependency, wired.own);
        assertSame(dependency, wired.inherited());
        assertSame(dependency, wired.byMethod);
    }

    @Test
    public void providerMethodsBindTheirResultAsAConstant() {
        Corax corax = new Corax();
        corax.newBinder().bindModule(AnswerProvider.class);
        Bean bean = corax.getBindingFactory().getBean(Answer.class);

        // The bean is expected to exist as soon as the module is bound, before any lookup of
        // Answer.
        assertEquals("answer", bean.getName());
        assertEquals(DependencyScope.Constant, bean.getScope());
        // answer() builds a new object on each call, so getting the same object twice shows the
        // result is bound once and not produced per lookup.
        assertSame(corax.getInstance(Answer.class), corax.getInstance(Answer.class));
        // Binding SecondAnswerProvider offers Answer a second time. The existing binding is
        // expected to stay, and the attempt is rejected.
        assertTrue(messages(assertThrows(RuntimeException.class,
            () -> corax.newBinder().bindModule(SecondAnswerProvider.class))).contains("Cannot replace bean"));
    }
}
