/*
 * Runtime-retained type annotation with an optional name and an eager flag, defaulting to empty
 * and false.
 */
package corvus.corax.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
public @interface Singleton {
	
	String value() default "";
	
	boolean eager() default false;
}
