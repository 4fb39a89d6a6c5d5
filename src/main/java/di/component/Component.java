/*
 * Describes one injectable component as an immutable record: the keys it provides, its
 * dependencies, order and type numbers, and the factory that yields its instance. builderFor and
 * builderForKey start a ComponentBuilder with no extra keys, while of() builds a finished
 * component around an object that already exists.
 */
package di.component;

import j$.util.DesugarCollections;

import app.billing.StatusObserver;
import util.EmailLauncher;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class Component {

    public final Set dependencies;

    public final Set exposedInterfaces;

    public final ComponentFactory factory;

    public final String name;

    public final int order;

    public final Set publicInterfaces;

    public final int type;

    /**
     * The sets are wrapped in unmodifiable views, not copied, so later changes to the caller's own
     * sets still show through these fields.
     */
    public Component(String name, Set publicInterfaces, Set dependencies, int order, int type, ComponentFactory factory, Set exposedInterfaces) {
        this.name = name;
        this.publicInterfaces = DesugarCollections.unmodifiableSet(publicInterfaces);
        this.dependencies = DesugarCollections.unmodifiableSet(dependencies);
        this.order = order;
        this.type = type;
        this.factory = factory;
        this.exposedInterfaces = DesugarCollections.unmodifiableSet(exposedInterfaces);
    }

    public static ComponentBuilder builderFor(Class clazz) {
        return new ComponentBuilder(clazz, new Class[0]);
    }

    public static ComponentBuilder builderForKey(PageAddress key) {
        return new ComponentBuilder(key, new PageAddress[0]);
    }

    /**
     * The result has a null name, order 0, type 0, no dependencies and a StatusObserver factory
     * holding obj. The class and each extra one become keys through PageAddress.of, so a repeated
     * class adds nothing to the set. A null extra fails checkNotNull with the message "Null
     * interface". The sets are passed as fresh copies.
     */
    public static Component of(Object obj, Class clazz, Class... extraInterfaces) {
        HashSet interfaces = new HashSet();
        HashSet dependencies = new HashSet();
        HashSet exposedInterfaces = new HashSet();
        interfaces.add(PageAddress.of(clazz));
        for (Class extraInterface : extraInterfaces) {
            EmailLauncher.checkNotNull(extraInterface, "Null interface");
            interfaces.add(PageAddress.of(extraInterface));
        }
        return new Component(null, new HashSet(interfaces), new HashSet(dependencies), 0, 0, new StatusObserver(obj), exposedInterfaces);
    }

    @Override
    public final String toString() {
        return "Component<" + Arrays.toString(publicInterfaces.toArray()) + ">{" + this.order + ", type=" + this.type + ", deps=" + Arrays.toString(dependencies.toArray()) + "}";
    }

}
