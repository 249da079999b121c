package corvus.corax.processors;

import java.lang.annotation.Annotation;

/**
 * Bean processor bound to an annotation type.
 */
public abstract class AnnotationBeanProcessor<T extends Annotation> extends BeanProcessor {

	/**
	 * The annotation type a subclass handles; AutoWireProcessor scans members for it.
	 */
	public abstract Class<T> getAnnotationType();
}
