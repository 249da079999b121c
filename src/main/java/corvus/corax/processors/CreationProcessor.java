/*
 * Builds a new instance of a class-type bean by choosing a constructor. A lone no-argument
 * constructor is used directly. Otherwise a constructor annotated with any annotation registered
 * for the Inject scope wins over the no-argument one. Parameters of the chosen constructor are
 * resolved through the binding factory, and any reflection failure is rethrown as a
 * RuntimeException naming the constructor.
 */
package corvus.corax.processors;

import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;
import corvus.corax.binding.AnnotationDefinition;

import java.lang.reflect.Constructor;
import java.util.Set;

/**
 * 
 * Enables dependency injection for constructors 
 * annotated with one of the injection annotations.
 * <p>
 *
 */
public class CreationProcessor extends BeanProcessor {

	@Override
	public boolean isSupported(DependencyScope scope) {
		return scope.classType;
	}

	@Override
	public Object process(
		Corax corax, 
		Class type, 
		Object obj, 
		boolean isPostCreate) {
		
		BindingFactory bindingFactory = corax.getBindingFactory();
		Set<AnnotationDefinition> definitions = 
			bindingFactory.getDefinitions(DependencyScope.Inject);
		
		Constructor[] constructors = type.getDeclaredConstructors();
		if(constructors.length == 1 && constructors[0].getParameterTypes().length == 0) {
			//only option.
			return instantiate(constructors[0], bindingFactory, corax);
		} else {
			Constructor found = null;
			Constructor def = null;
			// If several constructors carry an injection annotation, the last one in
			// getDeclaredConstructors order is kept, and reflection does not specify that order.
			for(int i=0; i<constructors.length; ++i) {
				Constructor constructor = constructors[i];
				if(constructor.getParameterTypes().length == 0) {
					//the default constructor
					def = constructor;
					
				} else if(isScoped(definitions, constructor)) {
					//the auto wired option
					found = constructor;
				}
			}
			
			if(found != null) {
				//method scoped
				return instantiate(found, bindingFactory, corax);
			} else {
				//the default constructor
				if(def != null) {
					return instantiate(def, bindingFactory, corax);
				}
			}
		}
		
		// Reached when no constructor is annotated and none takes zero arguments, e.g. a class
		// whose only constructor takes a String.
		throw new RuntimeException("No valid constructor found for type[" + type.getName() + "]!");
	}
	
	private Object instantiate(
		Constructor con,
		BindingFactory bindingFactory, 
		Corax corax) {
		
		try {
			Class[] parameterTypes = con.getParameterTypes();
			if(parameterTypes.length == 0) {
				return con.newInstance();
			} else {
				Object[] objs = bindingFactory.resolveDependency(parameterTypes);
				return con.newInstance(objs);
			}
		} catch(Exception e) {
			throw new RuntimeException("Failed creating from type[" +
				con.getName() + "]!",e);
		}
	}
	
	/**
	 * True as soon as the constructor carries any of the Inject-scope annotations; an empty set
	 * gives false.
	 */
	private boolean isScoped(Set<AnnotationDefinition> definitions, Constructor constructor) {
		for(AnnotationDefinition def : definitions) {
			if(constructor.isAnnotationPresent(def.getAnnotation())) {
				return true;
			}
		}
		
		return false;
	}
}
