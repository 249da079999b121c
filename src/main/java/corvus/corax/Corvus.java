/*
 * Static access point to one process-wide Corax: create stores the first instance, and each static
 * method throws RuntimeException until that has happened, then delegates to the container or its
 * factory.
 */
package corvus.corax;

import java.util.List;

public class Corvus {
    
    private static Corvus instance;
    private final Corax corax;

    public Corvus(Corax corax){
        this.corax = corax;
    }
    
    public static void process(Object obj){
        if(instance == null)
           throw new RuntimeException("No corvus instance is setup!");
        instance.corax.getBindingFactory().process(obj);
    }
    
    public static <T> T fetch(Class<T> type){
        if(instance == null)
            throw new RuntimeException("No corvus instance is setup!");
        return instance.corax.getInstance(type);
    }
    
    public static <T> List<T> fetchAll(Class<T> type){
        if(instance == null)
            throw new RuntimeException("No corvus instance is setup!");
        return instance.corax.getBindingFactory().getAllInstances(type);
    }
    
    public static Object[] resolveFor(Class[] types){
        if(instance == null)
            throw new RuntimeException("No corvus instance is setup!");
        return instance.corax.getBindingFactory().resolveDependency(types);
    }  
    
    /**
     * Synchronized so concurrent first calls make one instance; later calls return it and ignore
     * their argument.
     */
    public static synchronized Corvus create(Corax corax){
        if(instance == null){
            return instance = new Corvus(corax);
        }
        return instance;
    }
}
