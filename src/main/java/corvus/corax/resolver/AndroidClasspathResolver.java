/*
 * Finds bean classes on Android by listing the class names in the app's dex file and keeping those
 * whose name starts, case-insensitively, with the first path prefix. Matching names are loaded in
 * batches of five on a thread pool sized to the processor count. Each worker asks the binding
 * factory for the class's scope and stages a bean for class-type scopes, so staging runs
 * concurrently from several threads. Workers use the Corax given to the constructor, not the one
 * passed to fetchClasses. Any failure is printed, and whatever classes were gathered by then are
 * returned.
 */
package corvus.corax.resolver;

import android.content.Context;

import corvus.corax.BindingFactory;
import corvus.corax.Corax;
import corvus.corax.DependencyScope;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AndroidClasspathResolver extends ClasspathResolver {

	private final Context context;
	private final Corax corax;
	
	public AndroidClasspathResolver(Context context, Corax corax) {
		this.context = context;
		this.corax = corax;
	}
	
	@Override
	public List<Class> fetchClasses(Corax corax, String[] paths) {

		final ArrayList<Class> list = new ArrayList<Class>();
		try {
			DexFile dex = new DexFile(context.getApplicationInfo().sourceDir);
			ClassLoader classLoader = 
				Thread.currentThread().getContextClassLoader();

			Enumeration<String> entries = dex.entries();
			
			int size = 5;
			ExecutorService service =
				Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
			ArrayList<ProcessTypes> callables = new ArrayList<ProcessTypes>();
			try {
				int index = 0;
				String[] batch = new String[size];
				while(entries.hasMoreElements()) {
					String element = entries.nextElement();
					// Only paths[0] is matched; an empty array throws here, which is caught below
					// and yields an empty list.
					if(!element.toLowerCase().startsWith(paths[0].toLowerCase())) {
						continue;
					}
					
					// A full batch is queued only when the next matching name arrives. With 12
					// matches, batches of 5 and 5 are queued inside the loop and the remaining 2
					// after it.
					if(index >= size) {
						callables.add(new ProcessTypes(classLoader, batch));
						batch = new String[size];
						index = 0;
					}
					
					batch[index] = element;
					index++;
				}
				
				//the last, partially filled batch
				if(index > 0) {
					callables.add(new ProcessTypes(classLoader, batch));
				}

				// invokeAll waits for every batch; get rethrows a worker's exception wrapped in
				// ExecutionException, which stops the merge and lands in the outer catch.
				List<Future<ArrayList<Class<?>>>> futures = service.invokeAll(callables);
				for(int i=0, len=futures.size(); i<len; ++i) {
					list.addAll(futures.get(i).get());
				}
			} finally {
				service.shutdown();
				dex.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public class ProcessTypes implements Callable<ArrayList<Class<?>>> {
		private final ClassLoader classLoader;
		private final String[] entries;
		
		public ProcessTypes(ClassLoader classLoader, String[] entries) {
			this.classLoader = classLoader;
			this.entries = entries;
		}
		
		@Override
		public ArrayList<Class<?>> call() throws Exception {
			ArrayList<Class<?>> classes = new ArrayList<Class<?>>(); 
			BindingFactory factory =
				corax.getBindingFactory();
			
			for(int i=0, len=entries.length; i<len; ++i) {
				String entry = entries[i];
				// Unfilled slots of the last batch stay null.
				if(entry == null) {
					continue;
				}
				
				Class<?> loadedClass;
				try {
					loadedClass = classLoader.loadClass(entry);
				} catch(ClassNotFoundException | LinkageError e) {
					// A class that cannot load, e.g. for a missing optional dependency, is skipped alone.
					e.printStackTrace();
					continue;
				}
				// Only classes whose scope is a class type are staged and returned; a null scope
				// skips the class.
				DependencyScope scope = factory.getScope(loadedClass);
				if(scope != null && scope.classType) {
					factory.stageBean("", loadedClass, scope);
					classes.add(loadedClass);
				}
			}
			
			return classes;
		}
	}
}
