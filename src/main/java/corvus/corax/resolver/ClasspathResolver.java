package corvus.corax.resolver;

import corvus.corax.Corax;

import java.util.List;

public abstract class ClasspathResolver {

	/*
	 * Returns the bean classes found for the given package paths.
	 */
	public abstract List<Class> fetchClasses(Corax corax, String[] paths); 
	
	/**
	 * Default resolver scans the classpath with FastClasspathScanner.
	 */
	public static ClasspathResolver Default() {
		return new FCSResolver();
	}
}
