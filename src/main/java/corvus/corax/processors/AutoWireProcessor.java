/*
 * Injects dependencies into an object that already exists. Each field carrying AutoWire is set to
 * the instance the Corax container returns for the field's type. Each annotated method is then
 * called, with its parameters resolved by the binding factory. When a method's annotation sets
 * provide and the call returns non-null, the returned value is staged as a constant bean under the
 * annotation's value name.
 */
package corvus.corax.processors;

import corvus.corax.Bean;
import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;
import corvus.corax.annotations.AutoWire;
import corvus.corax.util.ReflectUtils;
import corvus.corax.util.TupleTwo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 
 * Auto wiring processor for entity args.
 * 
 *
 */
public class AutoWireProcessor extends AnnotationBeanProcessor<AutoWire> {
	
	@Override
	public Class<AutoWire> getAnnotationType() {
		return AutoWire.class;
	}

	@Override
	public Object process(
		Corax corax,
		Class<?> type, 
		Object obj, 
		boolean isPostCreate) {
		
		// Members are fetched from obj's runtime class, not from the type argument.
		TupleTwo tupleTwo = 
			ReflectUtils.parallelFetchAll(getAnnotationType(), obj.getClass());
		
		List<Field> fields = tupleTwo.getFirstAs();
		List<Method> methods = tupleTwo.getSecondAs();
		BindingFactory factory = corax.getBindingFactory();
		
		// Fields are filled before any method runs, so an annotated method can already read
		// injected fields.
		for(int i=0 , len=fields.size(); i<len; ++i) {
			Field field = fields.get(i);
			field.setAccessible(true);
			try {
				field.set(obj, corax.getInstance(field.getType()));
			} catch(IllegalAccessException e) {
				throw new RuntimeException("Failed processing field[" + 
					field.getName() + 
					'/' +
					field.getType() +
					"] dependency! of " +
					obj.getClass().getName(), e);
			}
		}
		
		for(int i=0, len=methods.size(); i<len; ++i) {
			Method method = methods.get(i);
			method.setAccessible(true);
			try {
				Object returns;
				Class<?>[] parameterTypes = method.getParameterTypes();
				if(parameterTypes.length == 0) {
					returns = method.invoke(obj);	
				} else {
					Object[] objects = factory.resolveDependency(parameterTypes);
					returns = method.invoke(obj, objects);
				}
				if(returns != null) {
					AutoWire anno = method.getAnnotation(getAnnotationType());
					if(anno.provide()) {
						// A bean already registered for the return type makes the call fail rather
						// than be overwritten; that RuntimeException is caught below and rewrapped
						// with the method name.
						Bean bean = factory.getBean(method.getReturnType());
						if(bean != null) {
							throw new RuntimeException("Cannot replace bean " + method.getReturnType() + "! Not supported yet");
						} else {
							bean = factory.stageBean(anno.value(), method.getReturnType(), DependencyScope.Constant);
							bean.setValue(returns);
						}
					}
				}
			} catch(Exception e) {
				throw new RuntimeException("Failed processing method[" + 
					method.getName() + 
					'/' +
					method.getReturnType() + 
					"] dependency! of " +
					obj.getClass().getName(), e); 
			}
		}
		
		return obj;
	}

	@Override
	public boolean isSupported(DependencyScope scope) {
		// Runs only for scopes that are not class types, the counterpart of CreationProcessor,
		// which takes the class-type scopes.
		return !scope.classType;
	}
	
}
