/*
 * Stand-in, for the tests only: Robolectric has no dex reading, so this shadow of
 * dalvik.system.DexFile lists the classes found at its path, a folder of .class files or a jar,
 * as the class names that DexFile.entries() gives for an app's dex file.
 */
package corax.stubs;

import dalvik.system.DexFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Implements(DexFile.class)
public class ShadowDexFile {

    private Path root;

    @Implementation
    protected void __constructor__(String fileName) throws IOException {
        Path path = Paths.get(fileName);
        root = Files.isDirectory(path) ? path : FileSystems.newFileSystem(path, (ClassLoader) null).getPath("/");
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return Collections.enumeration(files.map(file -> root.relativize(file).toString())
                .filter(name -> name.endsWith(".class"))
                .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                .collect(Collectors.toList()));
        }
    }
}
