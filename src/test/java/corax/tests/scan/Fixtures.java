/*
 * Nested classes that stage("corax.tests.scan") finds, one for each scope and eagerness case.
 * There are also two annotations that carry no meaning until a test registers them on the
 * BindingFactory.
 */
package corax.tests.scan;

import corvus.corax.annotations.Component;
import corvus.corax.annotations.Module;
import corvus.corax.annotations.Service;
import corvus.corax.annotations.Singleton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Classes for stage() to find; this outer class carries no annotation and stays unbound.
 */
public class Fixtures {

    @Service
    public static class ScannedService {}

    @Module
    public static class ScannedModule {}

    @Singleton(eager = true)
    public static class EagerSingleton {}

    @Singleton
    public static class LazySingleton {}

    @Component
    public static class ScannedComponent {}

    /**
     * RUNTIME retention keeps the annotation visible to reflection at run time. Without it the
     * scanner could not see UserBean or UserInject.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface UserBean {}

    @Retention(RetentionPolicy.RUNTIME)
    public @interface UserInject {}

    @UserBean
    public static class UserAnnotated {
        public final ScannedService service;

        public UserAnnotated() {
            // Passes null so that the class has a no-argument constructor. A non-null service then
            // shows the @UserInject constructor was chosen.
            this(null);
        }

        @UserInject
        public UserAnnotated(ScannedService service) {
            this.service = service;
        }
    }
}
