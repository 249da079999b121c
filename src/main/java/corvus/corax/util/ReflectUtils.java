package corvus.corax.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
    /**
     * Returns the fields and the methods, in two parallel lists, that carry the annotation,
     * private ones and those declared in superclasses included.
     */
    public static TupleTwo parallelFetchAll(Class<? extends Annotation> annotation, Class<?> type) {
        List<Field> fields = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        for(Class<?> current = type; current != null; current = current.getSuperclass()) {
            for(Field field : current.getDeclaredFields()) {
                if(field.isAnnotationPresent(annotation)) fields.add(field);
            }
            for(Method method : current.getDeclaredMethods()) {
                if(method.isAnnotationPresent(annotation)) methods.add(method);
            }
        }
        return new TupleTwo(fields, methods);
    }
}
