/*
 * Checks DependencyInjectingObjectFactory. Singleton registrations build nothing until getObject
 * is called; the factory then constructs each implementation once, filling its constructor
 * parameters from other bindings. Registering a ready object replaces a binding. The static
 * created counter tallies MemoryStore constructions.
 */
package com.caldenex.foundation.android.core.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DependencyInjectingObjectFactoryTest {

    interface Store { String name(); }

    interface Service { Store store(); }

    /**
     * Static because the factory, not the test, constructs MemoryStore; it is reset at the start
     * of the test before counting.
     */
    static int created;

    public static class MemoryStore implements Store {
        public MemoryStore() { created++; }
        public String name() { return "memory"; }
    }

    public static class StoreService implements Service {
        private final Store store;
        public StoreService(Store store) { this.store = store; }
        public Store store() { return store; }
    }

    @Test
    public void singletonsAreCreatedLazilyOnceWithTheirConstructorDependencies() {
        created = 0;
        DependencyInjectingObjectFactory factory = new DependencyInjectingObjectFactory();
        // Service is registered before its dependency Store, so dependencies are resolved at
        // getObject time, not at registration.
        factory.registerSingletonImplementationClass(Service.class, StoreService.class);
        factory.registerSingletonImplementationClass(Store.class, MemoryStore.class);
        assertEquals(0, created);

        Service service = factory.getObject(Service.class);
        assertEquals("memory", service.store().name());
        assertSame(service, factory.getObject(Service.class));
        assertSame(service.store(), factory.getObject(Store.class));
        // There is one construction even though Store was reached both through StoreService and
        // directly.
        assertEquals(1, created);

        // This direct construction raises created to 2, which is harmless because the count was
        // already checked.
        Store plain = new MemoryStore();
        factory.registerImplementationObject(Store.class, plain);
        assertSame(plain, factory.getObject(Store.class));
    }

    @Test(expected = IllegalStateException.class)
    public void anUnregisteredTypeHasNoBinding() {
        // A type with no registration makes getObject throw IllegalStateException.
        new DependencyInjectingObjectFactory().getObject(Store.class);
    }
}
