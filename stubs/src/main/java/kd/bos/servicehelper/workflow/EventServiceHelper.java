// Stand-in for the host's business-event service: raising an event hands it, at once, to every plug-in
// subscribed to its number in the files bec/subscriptions.properties (number = class[,class...]).
package kd.bos.servicehelper.workflow;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class EventServiceHelper {
    private static final Log LOG = LogFactory.getLog(EventServiceHelper.class);
    private static final List<String[]> TRIGGERED = new ArrayList<>();

    /** Events raised so far as {number, json}. */
    public static List<String[]> triggered() {
        return TRIGGERED;
    }

    /** Raises the event; returns what each subscriber answered, in order. */
    public static List<Object> triggerEventSubscribe(String eventNumber, String source) {
        TRIGGERED.add(new String[]{eventNumber, source});
        List<Object> answers = new ArrayList<>();
        // Subscribers run at once, in the caller's thread and in file order, and any exception
        // they throw reaches the caller.
        for (String className : subscribers(eventNumber)) {
            LOG.info("event {} -> {}", eventNumber, className);
            try {
                IEventServicePlugin plugin = (IEventServicePlugin) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                answers.add(plugin.handleEvent(new KDBizEvent(eventNumber, source)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return answers;
    }

    private static List<String> subscribers(String eventNumber) {
        List<String> classes = new ArrayList<>();
        try {
            Enumeration<URL> files = EventServiceHelper.class.getClassLoader().getResources("bec/subscriptions.properties");
            while (files.hasMoreElements()) {
                Properties properties = new Properties();
                try (InputStream in = files.nextElement().openStream()) {
                    properties.load(in);
                }
                String value = properties.getProperty(eventNumber);
                if (value != null && !value.trim().isEmpty()) {
                    for (String className : value.split(",")) {
                        classes.add(className);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }
}
