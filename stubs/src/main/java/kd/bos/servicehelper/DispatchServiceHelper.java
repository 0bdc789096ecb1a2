// Stand-in for the host's service dispatch: "cloud.app.service" names a class in the files
// dispatch/*.properties on the classpath; the named public method is called by reflection.
package kd.bos.servicehelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;

public class DispatchServiceHelper {
    private static Properties services;

    /**
     * The host resolves the cloud, app and service names through its service registry and may run
     * the call in another app's process; this stub instead loads the class named in the properties
     * files and calls it directly in this JVM.
     */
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

    /** Every file dispatch/*.properties on the classpath (the module's own and the stand-ins' share one folder). */
    private static synchronized Properties services() {
        if (services == null) {
            services = new Properties();
            try {
                Enumeration<URL> dirs = DispatchServiceHelper.class.getClassLoader().getResources("dispatch");
                while (dirs.hasMoreElements()) {
                    URL dir = dirs.nextElement();
                    List<URL> files = new ArrayList<>();
                    if ("jar".equals(dir.getProtocol())) {
                        JarURLConnection jar = (JarURLConnection) dir.openConnection();
                        for (JarEntry entry : Collections.list(jar.getJarFile().entries())) {
                            if (entry.getName().startsWith("dispatch/") && entry.getName().endsWith(".properties")) {
                                files.add(DispatchServiceHelper.class.getClassLoader().getResource(entry.getName()));
                            }
                        }
                    } else {
                        File[] found = new File(dir.toURI()).listFiles((d, name) -> name.endsWith(".properties"));
                        for (File file : found == null ? new File[0] : found) {
                            files.add(file.toURI().toURL());
                        }
                    }
                    for (URL file : files) {
                        try (InputStream in = file.openStream()) {
                            services.load(in);
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return services;
    }
}
