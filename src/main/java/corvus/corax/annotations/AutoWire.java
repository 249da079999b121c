package corvus.corax.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Constructor, setter, field injection annotation
 * that triggers dependency management and injection to 
 * corax instances.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface AutoWire {

	/**
	 * Value referencing the name of the 
	 * dependency to resolve with when
	 * registering in the DI.
	 */
	String value() default "";
	
	/**
	 * Should the result of the method be 
	 * added to the DI?
	 * If true, the result of the method WILL be
	 * a singleton object.
	 * 
	 * If false, no singleton is created, and 
	 * it is expected that another component 
	 * provides the DI dependency.
	 */
	boolean provide() default false;
}
