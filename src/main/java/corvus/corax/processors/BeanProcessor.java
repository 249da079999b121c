/*
 * Base for processors the container runs against beans; initialize is an optional hook, and
 * isSupported selects the scopes a processor handles.
 */
package corvus.corax.processors;

import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;

public abstract class BeanProcessor {

	public void initialize(Corax corax, BindingFactory bindingFactory) {
		//do nothing
	}
	
	public abstract Object process(Corax corax, Class<?> type, Object obj, boolean isPostCreate);
	
	public abstract boolean isSupported(DependencyScope scope);
}
