/*
 * Registry mapping each class to one Bean, with per-scope sets of annotation definitions used to
 * classify classes and an ordered list of processors. createBeanValue asks the processors in
 * registration order to build a value, then process() passes that value through every
 * wiring-capable processor. Lookups try the exact class first, then the first registered bean
 * whose class is assignable.
 */
package corvus.corax;

import corvus.corax.annotations.AutoWire;
import corvus.corax.annotations.Component;
import corvus.corax.annotations.Module;
import corvus.corax.annotations.Service;
import corvus.corax.annotations.Singleton;
import corvus.corax.binding.AnnotationDefinition;
import corvus.corax.processors.AutoWireProcessor;
import corvus.corax.processors.BeanProcessor;
import corvus.corax.processors.CreationProcessor;
import corvus.corax.util.Tools;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BindingFactory {
    
    private final Corax corax;
    
    /**
     * Keyed by exact class; HashMap iteration order decides which assignable bean getBean and
     * getAllInstances reach first.
     */
    private final HashMap<Class,Bean> beans = new HashMap<>();
    private final HashMap<DependencyScope,Set<AnnotationDefinition>> defs = new HashMap<>();
    private final ArrayList<BeanProcessor> processors = new ArrayList<>();
    
    public BindingFactory(Corax corax){
        
        this.corax = corax;
        
        // Every scope gets a set up front, so registerAnnotation and getDefinitions never meet a
        // missing key for a non-null scope.
        for(DependencyScope scope : DependencyScope.values()){
            defs.put(scope, new HashSet<>());
        }
        
        registerAnnotations(DependencyScope.Service,Module.class,Service.class);
        registerAnnotations(DependencyScope.Singleton, Singleton.class);
        registerAnnotations(DependencyScope.Component, Component.class);
        
        // Provide precedes Update and Inject in the enum, so getScope classifies a class carrying
        // only @AutoWire as Provide.
        registerAnnotationForScopes(AutoWire.class, DependencyScope.Update,DependencyScope.Provide,DependencyScope.Inject);
        
        // Registration order is the order createBeanValue and process try the processors.
        registerBeanProcessor(new CreationProcessor());
        registerBeanProcessor(new AutoWireProcessor());
        
        Bean bean = stageBean("corax",BindingFactory.class, DependencyScope.Constant);
        bean.setValue(this);
    }
    
    public void registerBeanProcessor(BeanProcessor processor){
        processors.add(processor);
        // When called from this constructor, corax.getBindingFactory() still returns null, since
        // Corax assigns that field only after this constructor returns.
        processor.initialize(corax,this);
    }
    
    public synchronized Bean stageBean(String name, Class type, DependencyScope scope){
        
        // Once Corax is Staged, Service, Singleton and Component beans are refused; Constant and
        // the wiring scopes still pass.
        if(corax.getState() == Corax.State.Staged && scope.classType) 
            throw new RuntimeException("Cannot create bean post staging! Use createBean() instead.");
        
        Bean bean = beans.get(type);
        
        // A type staged twice keeps its first name and scope, and the new arguments are dropped.
        if(bean != null) return bean;
        
        // A null or empty name is replaced by Tools.toFirstLatterLower applied to the fully
        // qualified class name.
        bean = new Bean(name != null && !name.isEmpty() ? name : Tools.toFirstLatterLower(type.getName()),
                                type, scope);
        
        beans.put(type, bean);
        
        return bean;
    }

    /**
     * The first processor that supports the bean's scope and returns a non-null value wins. That
     * value is wired through process() before the bean is marked Created. If no processor produces
     * a value, the result is null. A Component is built anew on every call.
     */
    public Object createBeanValue(Bean bean){
        
        // Components never reuse a cached value, even when Created.
        if(bean.state == Bean.BeanState.Created && bean.getScope() != DependencyScope.Component)
            return bean.value;
        
        for(int i=0;i<processors.size();i++){
            
            BeanProcessor processor = processors.get(i);
            // State is set to Creating on each pass and to Failed when a processor yields nothing.
            // With two processors where only the second builds a value, it goes Creating, Failed,
            // Creating, Created; if neither builds one, it ends Failed.
            bean.state = Bean.BeanState.Creating;
            
            if(processor.isSupported(bean.getScope())){
               // Creation call: no existing object and false as the flag, unlike the wiring call
               // in process().
               bean.value = processor.process(corax, bean.getType(), null, false);
               if(bean.value != null){
                   process(bean.value);
                   bean.state = Bean.BeanState.Created;
                   return bean.value;
               }
            }
            
            bean.state = Bean.BeanState.Failed;
        }
        
        return null;
    }
    
    public void process(Object obj){
        for(int i=0;i<processors.size();i++){
            BeanProcessor processor = processors.get(i);
            
            // Only processors handling a wiring scope take part, and each receives the object the
            // previous one returned.
            if(processor.isSupported(DependencyScope.Inject) || 
               processor.isSupported(DependencyScope.Provide)||
               processor.isSupported(DependencyScope.Update)){
                obj = processor.process(corax, obj.getClass(), obj,true);
            }
            
            // A null return stops the chain, so later processors never see it.
            if(obj == null) break;
        }
    }
    
    public Object[] resolveDependency(Class[] parameterTypes){
        
        Object[] objects = new Object[parameterTypes.length];
        
        for(int i=0;i<parameterTypes.length;i++){
            Class type = parameterTypes[i];
            Bean bean = getBean(type);
            // Types without a bean leave their slot null: for [A, B] with only A bound, the result
            // is [instance of A, null].
            if(bean != null)
               objects[i] = bean.getInstance(corax);
        }
        
        return objects;
    }
    
    public <T> List<T> getAllInstances(Class<T> type){
        
        List<T> list = new ArrayList<>();
        
        for(Bean bean : beans.values()){
            try{
                if(type.isAssignableFrom(bean.getType())){
                    list.add((T)bean.getInstance(corax));
                }
            }catch(Exception e){
                throw new RuntimeException("Failed getting instance of: "+type.getName()+"!");
            }
        }
        
        return list;
    }
    
    public void registerAnnotationForScopes(Class<? extends Annotation> anno, DependencyScope... scopes){
        for(DependencyScope scope : scopes){
            registerAnnotation(new AnnotationDefinition(anno, scope));
        }
    }
    
    public void registerAnnotations(DependencyScope scope, Class... types){
        for(Class anno : types){
            registerAnnotation(new AnnotationDefinition(anno,scope));
        }
    }
    
    public void registerAnnotation(AnnotationDefinition def){
       defs.get(def.getScope()).add(def);
    }
    
    public Set<AnnotationDefinition> getDefinitions(DependencyScope scope){
        return defs.get(scope);
    }
    
    public Bean getBean(Class type){
        
        Bean bean = beans.get(type);
        
        if(bean != null) return bean;
        
        for(Bean b : beans.values()){
            // Fallback scan: with several implementations registered, which one matches depends on
            // HashMap order.
            if(type.isAssignableFrom(b.getType())){
                return b;
            }
        }
        
        return null;
    }
    
    public void destroyBean(Class type){
        // The type must be registered under exactly this class, otherwise bean is null and the
        // call throws NullPointerException.
        Bean bean = beans.remove(type);
        bean.clearInstance();
    }
    
    public void clearBean(Class type){
        // Unlike destroyBean, the registration stays, so the next getInstance builds a fresh
        // value.
        Bean bean = beans.get(type);
        bean.clearInstance();
    }
    
    public DependencyScope getScope(Class type){
        
        // Scopes are checked in enum order and the first matching annotation decides: a class with
        // both @Service and @Singleton gets Service, and a class with none gets null.
        DependencyScope[] values = DependencyScope.values();
        
        for(int i=0;i<values.length;i++){
            
            DependencyScope scope = values[i];
            
            Set<AnnotationDefinition> definitions = getDefinitions(scope);
            
            for(AnnotationDefinition def : definitions){
                if(type.isAnnotationPresent(def.getAnnotation())) return scope;
            }
        }
        
        return null;
    }
    
    public int beansCount(){
        return beans.size();
    }
}
