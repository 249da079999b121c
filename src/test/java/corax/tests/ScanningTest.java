/*
 * Checks Corax.stage. Staging scans a package prefix, binds each class by its scope annotation,
 * builds Service, Module and eager Singleton beans at once, and then refuses new bindings. The
 * tests also pass stage a custom ClasspathResolver, register user annotations as a Singleton
 * marker and as an injecting-constructor marker, and add a BeanProcessor that sees objects during
 * wiring. Each registration is made on the BindingFactory before the staging or binding whose
 * beans it should affect.
 */
package corax.tests;

import static org.junit.Assert.*;

import corax.tests.scan.Fixtures.*;
import corvus.corax.Bean;
import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;
import corvus.corax.processors.BeanProcessor;
import corvus.corax.resolver.ClasspathResolver;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 5 and 9: classpath scanning, and the user's own annotations and processors.
 */
public class ScanningTest {

    @Test
    public void stageRegistersByScopeAndBuildsTheEagerBeans() {
        Corax corax = new Corax();
        corax.stage("corax.tests.scan");
        BindingFactory factory = corax.getBindingFactory();

        assertEquals(Corax.State.Staged, corax.getState());
        assertEquals(DependencyScope.Service, factory.getBean(ScannedService.class).getScope());
        // A class marked @Module is expected to be staged with Service scope.
        assertEquals(DependencyScope.Service, factory.getBean(ScannedModule.class).getScope());
        assertEquals(DependencyScope.Singleton, factory.getBean(LazySingleton.class).getScope());
        assertEquals(DependencyScope.Component, factory.getBean(ScannedComponent.class).getScope());
        // UserBean means nothing until it is registered, so default staging leaves UserAnnotated
        // unbound.
        assertNull(factory.getBean(UserAnnotated.class));

        assertEquals(Bean.BeanState.Created, factory.getBean(ScannedService.class).getState());
        assertEquals(Bean.BeanState.Created, factory.getBean(ScannedModule.class).getState());
        // eager = true makes this Singleton built during staging, unlike LazySingleton.
        assertEquals(Bean.BeanState.Created, factory.getBean(EagerSingleton.class).getState());
        assertEquals(Bean.BeanState.NotCreated, factory.getBean(LazySingleton.class).getState());

        // After staging the binder rejects further bindings. Only the start of the message is
        // checked, so any text after it may vary.
        assertTrue(assertThrows(RuntimeException.class, () -> corax.newBinder().bindSingleton(LazySingleton.class))
            .getMessage().startsWith("Cannot create bean post staging!"));
    }

    @Test
    public void classesThatAnotherResolverLeftUnboundAreStagedByTheirAnnotations() {
        Corax corax = new Corax();
        // This resolver returns one class whatever paths it is given, and stage is called with no
        // prefix. The class is still expected to be bound from its annotation and built as an
        // eager singleton.
        corax.stage(new ClasspathResolver() {
            @Override
            public List<Class> fetchClasses(Corax corax, String[] paths) {
                return Collections.singletonList(EagerSingleton.class);
            }
        });

        assertEquals(Bean.BeanState.Created, corax.getBindingFactory().getBean(EagerSingleton.class).getState());
    }

    @Test
    public void userAnnotationsMarkScopesAndInjectingConstructors() {
        Corax corax = new Corax();
        BindingFactory factory = corax.getBindingFactory();
        // Registered before stage so that scanning sees them. UserBean then marks Singleton scope,
        // and UserInject marks the constructor to inject, as @AutoWire does.
        factory.registerAnnotations(DependencyScope.Singleton, UserBean.class);
        factory.registerAnnotationForScopes(UserInject.class, DependencyScope.Inject);
        corax.stage("corax.tests.scan");

        assertEquals(DependencyScope.Singleton, factory.getBean(UserAnnotated.class).getScope());
        // UserAnnotated also has a no-argument constructor that leaves service null. Getting the
        // staged ScannedService here shows the @UserInject constructor was used.
        assertSame(corax.getInstance(ScannedService.class), corax.getInstance(UserAnnotated.class).service);
    }

    @Test
    public void registeredProcessorTakesPartInWiring() {
        Corax corax = new Corax();
        List<Object> seen = new ArrayList<>();
        corax.getBindingFactory().registerBeanProcessor(new BeanProcessor() {
            @Override
            public Object process(Corax corax, Class<?> type, Object obj, boolean isPostCreate) {
                // Records each object and returns it unchanged, so wiring goes on as it would
                // without the processor.
                seen.add(obj);
                return obj;
            }

            @Override
            public boolean isSupported(DependencyScope scope) {
                // Accepts only the Inject scope, and the test expects the wired ByMembers to be
                // among the objects it saw.
                return scope == DependencyScope.Inject;
            }
        });
        corax.newBinder().bindSingleton(InjectionTest.Dependency.class).bindSingleton(InjectionTest.ByMembers.class);

        InjectionTest.ByMembers wired = corax.getInstance(InjectionTest.ByMembers.class);
        assertTrue(seen.contains(wired));
        // A non-null byMethod shows that the usual method injection still ran alongside the
        // processor.
        assertNotNull(wired.byMethod);
    }
}
