// Stand-in for the host's service dispatch: "cloud.app.service" names a class in the files
// dispatch/services.properties on the classpath; the named public method is called by reflection.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class DispatchServiceHelper {
    private static Properties services;

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        String className = services().getProperty(cloudId + "." + appId + "." + serviceName);
        if (className == null) {
            throw new IllegalArgumentException("no service " + cloudId + "." + appId + "." + serviceName);
        }
        Object[] args = paras == null ? new Object[]{null} : paras;
        try {
            Class<?> cls = Class.forName(className);
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : cls.getDeclaredConstructor().newInstance();
                    return method.invoke(target, args);
                }
            }
            throw new IllegalArgumentException("no method " + methodName + " on " + className);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return type == long.class ? Long.class : type == int.class ? Integer.class : type == boolean.class ? Boolean.class
                : type == double.class ? Double.class : Object.class;
    }

    private static synchronized Properties services() {
        if (services == null) {
            services = new Properties();
            try {
                Enumeration<URL> files = DispatchServiceHelper.class.getClassLoader().getResources("dispatch/services.properties");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        services.load(in);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return services;
    }
}
