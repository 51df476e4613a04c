// Stand-in for the Paper server API: loads the plug-in that plugin.yml on the classpath names, enables and disables
// plug-ins, and hands events to the listeners' @EventHandler methods in EventPriority order.
// A handler with ignoreCancelled skips an event that an earlier handler cancelled.
package org.bukkit.plugin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private record Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler annotation) {}

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this.server, description);
        this.plugins.add(plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    /** Calls onDisable, cancels the plug-in's tasks and drops its listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.setEnabled(false);
        this.server.getScheduler().cancelTasks(plugin);
        this.handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    public void disablePlugins() { this.plugins.forEach(this::disablePlugin); }

    /** The command of an enabled plug-in with this name or alias, or null. */
    public Command getCommand(String label) {
        return this.plugins.stream().filter(JavaPlugin::isEnabled).map(plugin -> plugin.getCommand(label))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) this.handlers.add(new Handler(plugin, listener, method, annotation));
        }
    }

    /** Hands the event to every handler that takes its type, from the lowest priority to the highest. */
    public void callEvent(Object event) {
        List<Handler> matching = this.handlers.stream()
                .filter(handler -> handler.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(handler -> handler.annotation().priority()))
                .toList();
        for (Handler handler : matching) {
            if (handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
