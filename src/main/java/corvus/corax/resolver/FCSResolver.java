/*
 * Finds bean classes with FastClasspathScanner. For each class-type scope it registers one match
 * processor per annotation mapped to that scope. A single scan then reports each matching class,
 * which is both collected and staged as a bean under that scope with an empty name.
 */
package corvus.corax.resolver;

import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;
import corvus.corax.binding.AnnotationDefinition;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;
import io.github.lukehutch.fastclasspathscanner.matchprocessor.ClassAnnotationMatchProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FCSResolver extends ClasspathResolver {

	public FCSResolver() {}
	
	@Override
	@SuppressWarnings({"unchecked","rawtypes"})
	public List<Class> fetchClasses(Corax corax, String[] paths) {
		
		String[] concatPaths = new String[paths.length + 1];
		System.arraycopy(paths, 0, concatPaths, 0, paths.length);
		// The library's own package is always appended, so its annotated classes are found
		// alongside the caller's; e.g. {"app"} becomes {"app", "corvus.corax"}.
		concatPaths[paths.length] = "corvus.corax";
		FastClasspathScanner scanner = new FastClasspathScanner(concatPaths);
		final ArrayList<Class> classes = new ArrayList<Class>();
		final BindingFactory factory = corax.getBindingFactory();
		for(final DependencyScope scope : DependencyScope.values()) {
			if(!scope.classType) {
				continue;
			}
			
			Set<AnnotationDefinition> definitions = 
				factory.getDefinitions(scope);
			for(final AnnotationDefinition def : definitions) {
				scanner.matchClassesWithAnnotation(def.getAnnotation(), new ClassAnnotationMatchProcessor() {
					@Override
					public void processMatch(Class<?> matchingClass) {
						classes.add(matchingClass);
						factory.stageBean("", matchingClass, scope);
					}
				});
			}
		}
		
		scanner.scan();
		return classes;
	}

}
