// Stand-in for the host's type registry: creates an instance of a class (or of a class named at run time)
// through its no-arg constructor.
package kd.bos.dataentity;

public class TypesContainer {

    public static Object createInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T createInstance(String className) {
        try {
            return (T) createInstance(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
