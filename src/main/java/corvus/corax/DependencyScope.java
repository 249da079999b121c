package corvus.corax;

/**
 * stageBean rejects classType scopes after staging, and eager scopes are built during staging.
 */
public enum DependencyScope {

    Service(true,true),
    Singleton(true,false),
    Component(true,false),

    Constant,

    // The scopes below are used for wiring objects through the AutoWire annotation
    
    Provide,
    
    Update,
    
    Inject;
    
    public final boolean classType;
    public final boolean eager; //creates beans eagerly
    
    /**
     * Constant and the wiring scopes are neither.
     */
    private DependencyScope(){
        this(false,false);
    }
    
    private DependencyScope(boolean classType, boolean eager){
       this.classType = classType;
       this.eager = eager;
    }
    
}
