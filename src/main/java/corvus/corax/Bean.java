/*
 * Holds one registered dependency: name, class, scope, the built value and a creation state that
 * BindingFactory.createBeanValue writes directly. getInstance chooses by scope: constants return
 * the value given once through setValue, Service and Singleton build once and cache, and Component
 * builds on every call. Single-build scopes let one thread claim creation by compare-and-set while
 * others wait on a one-shot latch, and clearInstance resets both so the bean can be rebuilt.
 */
package corvus.corax;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class Bean {
    
    public enum BeanState{
        NotCreated,
        Creating,
        Created,
        Failed
    }
    
    private final String name;
    private final Class type;
    private final DependencyScope scope;
    
    /**
     * Null until one thread claims creation; only the claiming thread builds the value.
     */
    private final AtomicReference<Thread> creationThread = new AtomicReference<>();
    /**
     * Counted down once when the claiming thread finishes, whether it succeeds or not;
     * clearInstance replaces it because a latch cannot be re-armed.
     */
    private CountDownLatch creation = new CountDownLatch(1);
    
    protected Object value;
    protected BeanState state = BeanState.NotCreated;

    /**
     * Fixed to true, so Service and Singleton creation always passes through createWithThread.
     */
    private static final boolean ownThread = true;
    
    public Bean(String name, Class type, DependencyScope scope){
        this(name, type,null,scope);
    }
    
    public Bean(String name, Class type, Object value,DependencyScope scope){
        this.name = name;
        this.type = type;
        this.value = value;
        this.scope = scope;
    }
    
    public Object getInstance(Corax corax){
        
        switch(scope){
            case Constant: return value;
                
            case Service:
            case Singleton: { 
                if(value != null){ 
                    return value; 
                }else{  
                    if(ownThread) createWithThread(corax);
                    else create(corax); 
                    return value;
                }
            }   
            case Component: return create(corax);
        }
        
        // Reached for Provide, Update and Inject, which the switch does not handle, so beans in
        // those scopes yield null.
        return null;
    }
    
    /**
     * The first caller records itself as the creating thread and builds the value. Later callers
     * wait up to 10 seconds for that creation to end and fail if the bean is still Creating. Any
     * exception is wrapped in a RuntimeException.
     */
    private void createWithThread(Corax corax){
        try{
            
            if(!creationThread.compareAndSet(null, Thread.currentThread())){
               
                creation.await(10, TimeUnit.SECONDS);  //wait up to 10 seconds for the creation to finish

                if(getState() == BeanState.Creating){ //thread has probably hit deadlock
                    // This exception is itself caught below and wrapped again as "Failed creating
                    // bean!".
                    throw new RuntimeException("Thread is waiting too long, or its a cyclical dependency");
                }
            }else{
            
                try{
                    value = create(corax);
                }finally{
                    creation.countDown();
                }
            }
        }catch(Exception e){
            throw new RuntimeException("Failed creating bean!",e);
        }
    }
    
    private Object create(Corax corax){
        return corax.getBindingFactory().createBeanValue(this);
    }
    
    public void setValue(Object value){
        if(scope != DependencyScope.Constant)
            throw new IllegalStateException("Only constants can be modified this way! The process should be automatic.");
        // A second setValue on an already created constant is ignored, so the first value stays.
        if(getState() == BeanState.Created) 
            return;
        this.value = value;
        this.state = BeanState.Created;
    }
    
    public void clearInstance(){
        if(scope == DependencyScope.Constant)
            throw new IllegalStateException("Constants cannot be cleared!");
        this.state = BeanState.NotCreated;
        this.value = null;
        this.creationThread.set(null);
        // A fresh latch and a cleared thread let the next getInstance claim and build again.
        this.creation = new CountDownLatch(1);
    }
    
    public String getName(){
        return name;
    }
    
    public Class getType(){
        return type;
    }
    
    public BeanState getState(){
        return state;
    }
    
    public DependencyScope getScope(){
        return scope;
    }
    
}
