/*
 * Fluent registration helpers: each method stages the class under a fixed scope, named by its
 * annotation's value, and returns this for chaining. Module and Service classes are also built
 * immediately.
 */
package corvus.corax;

import corvus.corax.annotations.Component;
import corvus.corax.annotations.Module;
import corvus.corax.annotations.Service;
import corvus.corax.annotations.Singleton;

public class Binder {
    
    private final Corax corax;
    private final BindingFactory factory;
    
    Binder(Corax corax){
        this.corax = corax;
        this.factory = corax.getBindingFactory();
    }
    
    public Binder bindComponent(Class<?> clazz){
        Component anno = clazz.getAnnotation(Component.class);
        factory.stageBean(anno.value(), clazz, DependencyScope.Component);
        return this;
    }
    
    public <T> Binder bindConstant(Class<T> clazz, T obj){
        // The empty name makes the factory derive one from the class; if the type is already
        // staged under another scope, setValue throws IllegalStateException.
        Bean bean = factory.stageBean("", clazz, DependencyScope.Constant);
        bean.setValue(obj);
        return this;
    }
    
    public Binder bindSingleton(Class<?> clazz){
        Singleton anno = clazz.getAnnotation(Singleton.class);
        factory.stageBean(anno.value(),clazz,DependencyScope.Singleton);
        return this;
    }
    
    public Binder bindModule(Class<?> clazz){
        Module anno = clazz.getAnnotation(Module.class);
        Bean bean = factory.stageBean(anno.value(), clazz, DependencyScope.Service);
        bean.getInstance(corax);
        return this;
    }
    
    public Binder bindService(Class<?> clazz){
        Service anno = clazz.getAnnotation(Service.class);
        Bean bean = factory.stageBean(anno.value(), clazz, DependencyScope.Service);
        bean.getInstance(corax);
        return this;
    }
    
}
