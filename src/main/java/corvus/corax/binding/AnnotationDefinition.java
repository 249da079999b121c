/*
 * Pairs an annotation type with the dependency scope it maps to, as an immutable value.
 */
package corvus.corax.binding;

import corvus.corax.DependencyScope;

import java.lang.annotation.Annotation;

public class AnnotationDefinition {

	private final Class<? extends Annotation> annotation;
	private final DependencyScope scope;

	public AnnotationDefinition(
		Class<? extends Annotation> annotation,
		DependencyScope scope) {

		this.annotation = annotation;
		this.scope = scope;
	}

	/**
	 * Equality and hash use only the annotation, so two definitions of the same annotation with
	 * different scopes collapse to one entry in a set.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj != null && obj instanceof AnnotationDefinition) {
			return annotation.equals(((AnnotationDefinition)obj).annotation);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return annotation.hashCode();
	}

	public DependencyScope getScope() {
		return scope;
	}

	public Class<? extends Annotation> getAnnotation() {
		return annotation;
	}
}
