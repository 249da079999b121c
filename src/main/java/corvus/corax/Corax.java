/*
 * Top-level container: it owns the BindingFactory, registers itself as a constant bean, and moves
 * through NoStage, Staging and Staged. stage() fetches classes from a resolver, registers those
 * the factory does not know under their annotation scope, and builds eager beans at once. After
 * Staged, the factory refuses new class-scoped beans.
 */
package corvus.corax;

import corvus.corax.annotations.Singleton;
import corvus.corax.resolver.ClasspathResolver;

import java.util.List;

public class Corax {
   
    public enum Stage{
        Production,
        Development
    }
    
    public enum State{
        NoStage,
        Staging,
        Staged
    }
    
    private final BindingFactory bindingFactory;
    private final Stage stage;
    
    private State state = State.NoStage;
    private Corvus corvus;
    
    public Corax(){
        this(Stage.Production);
    }
    
    public Corax(Stage stage){
        this.stage = stage;
        this.bindingFactory = new BindingFactory(this);
        Bean corax = bindingFactory.stageBean("corax",Corax.class,DependencyScope.Constant);
        corax.setValue(this);
    }
    
    public void stage(ClasspathResolver resolver, String... paths){
        
        List<Class> classes = resolver.fetchClasses(this, paths);
        
        state = State.Staging;
        
        //A bean cannot be created after staging has been completed! Use createBean() instead!
        final boolean isInconsistent = classes.size() > bindingFactory.beansCount()
                || classes.stream().anyMatch(type -> bindingFactory.getBean(type) == null);
        
        //its not guaranteed that all the classes are running through the binder beforehand
        
        if(!isInconsistent){
            // Every class already resolves to a bean here, so only eager ones need building, done
            // through the factory directly rather than Bean.getInstance.
            for(int i=0;i<classes.size();i++){
                Class type = classes.get(i);
                Bean bean = bindingFactory.getBean(type);
                // Only eager scopes, which means Service, and @Singleton(eager = true) are built
                // during staging.
                if(isEager(bean))
                    bindingFactory.createBeanValue(bean);
            }
        }else{
            for(int i=0;i<classes.size();i++){
                Class type = classes.get(i);
                Bean bean = bindingFactory.getBean(type);

                // Unknown classes are staged with the scope their annotations map to; the Staging
                // state keeps stageBean from refusing them.
                if(bean == null)
                    bean = bindingFactory.stageBean("",type,bindingFactory.getScope(type));
                
                if(isEager(bean))
                    bindingFactory.createBeanValue(bean);
            }
        }
        
        state = State.Staged; //once the beans have been created, set it to staged.
    }
    
    private static boolean isEager(Bean bean){
        Singleton singleton = (Singleton) bean.getType().getAnnotation(Singleton.class);
        return bean.getScope().eager || singleton != null && singleton.eager();
    }
    
    public Corvus setupCorvus(){
        // Corvus.create keeps the first instance ever made, so a second Corax gets back the one
        // bound to the first.
        if(corvus == null)
           corvus = Corvus.create(this);
        return corvus;
    }
    
    public void stage(String... path){
        stage(ClasspathResolver.Default(), path);
    }
    
    public Binder newBinder(){
        return new Binder(this);
    }
    
    public <T> T getInstance(Class<T> type){
        
        if(type == null)
            throw new RuntimeException("Type cannot be null!");
       
        // Exact class first, then any assignable bean, so asking for an interface returns a
        // registered implementation.
        Bean bean = bindingFactory.getBean(type);
        
        if(bean != null){
            return (T)bean.getInstance(this);
        }else{
            throw new RuntimeException("No bindings for type["+type.getName()+"]");
        }
    }
    
    public BindingFactory getBindingFactory(){
        return bindingFactory;
    }
    
    public State getState(){
        return state;
    }
    
    public Stage getStage(){
        return stage;
    }
}
