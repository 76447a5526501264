// Stand-in for the server API (org.bukkit.plugin.PluginManager): registers @EventHandler methods and calls
// them for an event of their parameter's class or a subclass, LOWEST to MONITOR.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {}

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, where Bukkit also registers the listener's own non-public
        // handlers.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info != null && m.getParameterCount() == 1) handlers.add(new Handler(listener, m, info));
        }
    }

    public <T extends Event> T callEvent(T event) {
        handlers.stream()
                .filter(h -> h.method.getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(h -> h.info.priority()))
                .forEach(h -> {
                    if (h.info.ignoreCancelled() && event.isCancelled()) return;
                    try {
                        h.method.invoke(h.listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Throwable cause = e instanceof InvocationTargetException t ? t.getCause() : e;
                        // Prints one line with the cause instead of logging the full stack trace.
                        System.out.println("[SEVERE] Could not pass " + event.getClass().getSimpleName() + " to "
                                + h.listener.getClass().getSimpleName() + ": " + cause);
                    }
                });
        return event;
    }
}
