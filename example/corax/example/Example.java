package corax.example;

import corvus.corax.Corax;
import corvus.corax.Corvus;
import corvus.corax.annotations.AutoWire;
import corvus.corax.annotations.Module;
import corvus.corax.annotations.Singleton;

/**
 * Corax as a user calls it: a Binder constant, then stage() scans this package, then Corvus
 * fetches a bean wired through its constructor, a field and a provider method.
 */
public class Example {

    public static class Audience {
        public final String name;

        public Audience(String name) {
            this.name = name;
        }
    }

    @Module
    public static class Settings {
        @AutoWire(provide = true)
        public Audience audience() {
            return new Audience("world");
        }
    }

    @Singleton
    public static class Greeter {
        private final String greeting;

        @AutoWire
        private Audience audience;

        @AutoWire
        public Greeter(String greeting) {
            this.greeting = greeting;
        }

        public String greet() {
            return greeting + ", " + audience.name + "!";
        }
    }

    public static void main(String[] args) {
        Corax corax = new Corax();
        corax.newBinder().bindConstant(String.class, "Hello");
        corax.stage("corax.example");
        corax.setupCorvus();
        System.out.println(Corvus.fetch(Greeter.class).greet());
    }
}
