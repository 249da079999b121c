package corax.tests.android;

import corvus.corax.annotations.Component;
import corvus.corax.annotations.Service;
import corvus.corax.annotations.Singleton;

/**
 * Classes of an app for AndroidClasspathResolver to find; this outer class carries no annotation.
 */
public class Fixtures {

    @Service
    public static class AppService {}

    @Singleton
    public static class AppSingleton {}

    @Component
    public static class AppComponent {}
}
