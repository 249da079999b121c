/*
 * Checks that staging through AndroidClasspathResolver binds the annotated nested classes of
 * corax.tests.android by their scope annotation, and that a prefix matching no class adds no
 * beans. Each test builds its own Corax through stage(). That helper first points the Robolectric
 * application's source directory at the compiled test classes, so the resolver reads those classes
 * through the DexFile shadow registered in @Config.
 */
package corax.tests;

import static org.junit.Assert.*;

import android.app.Application;
import corax.stubs.ShadowDexFile;
import corax.tests.android.Fixtures;
import corvus.corax.Bean;
import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;
import corvus.corax.resolver.AndroidClasspathResolver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 6: staging an app's classes through AndroidClasspathResolver; the app's classes are this
 * build's test classes, read by the ShadowDexFile stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
public class AndroidClasspathResolverTest {

    private Corax stage(String prefix) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the resolver is built, so the shadowed DexFile opens this folder of compiled
        // classes. The relative path resolves against the working directory.
        app.getApplicationInfo().sourceDir = new File("target/test-classes").getAbsolutePath();
        Corax corax = new Corax();
        corax.stage(new AndroidClasspathResolver(app, corax), prefix);
        return corax;
    }

    @Test
    public void stagesTheAppsAnnotatedClassesByScope() {
        BindingFactory factory = stage("corax.tests.android").getBindingFactory();

        assertEquals(DependencyScope.Service, factory.getBean(Fixtures.AppService.class).getScope());
        assertEquals(DependencyScope.Singleton, factory.getBean(Fixtures.AppSingleton.class).getScope());
        assertEquals(DependencyScope.Component, factory.getBean(Fixtures.AppComponent.class).getScope());
        // The outer Fixtures class carries no annotation, so no bean is expected for it.
        assertNull(factory.getBean(Fixtures.class));
        // A Service bean is expected to be built during staging, before any lookup.
        assertEquals(Bean.BeanState.Created, factory.getBean(Fixtures.AppService.class).getState());

        // Compared with a bare Corax's bean count rather than with zero, so any beans a new
        // container starts with are not counted as staged.
        assertEquals(new Corax().getBindingFactory().beansCount(),
            stage("corax.nothing").getBindingFactory().beansCount());
    }
}
