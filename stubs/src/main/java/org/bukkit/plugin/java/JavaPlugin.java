// Stand-in for the Paper server API: the base of a plug-in, set up by the stand-in server from its plugin.yml.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.command.Command;

public abstract class JavaPlugin {

    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private Logger logger;
    private boolean enabled;

    public void onEnable() {}

    public void onDisable() {}

    /**
     * Takes the commands that plugin.yml declares, under their names and aliases. The log goes to the server's
     * console, each line led by the plug-in's name.
     */
    @SuppressWarnings("unchecked")
    public final void init(Server server, Map<String, Object> description) {
        this.server = server;
        String name = (String) description.get("name");
        this.logger = Logger.getAnonymousLogger();
        this.logger.setUseParentHandlers(false);
        this.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.getConsoleSender().sendMessage(Component.text("[" + name + "] " + record.getMessage()));
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((commandName, properties) -> {
            Command command = new Command((String) properties.get("permission"));
            this.commands.put(commandName, command);
            ((List<String>) properties.getOrDefault("aliases", List.of())).forEach(alias -> this.commands.put(alias, command));
        });
    }

    public final Server getServer() { return this.server; }
    public final Logger getLogger() { return this.logger; }
    public final boolean isEnabled() { return this.enabled; }

    /** Null when plugin.yml declares no command with this name or alias. */
    public final Command getCommand(String name) { return this.commands.get(name); }

    /** Calls onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) this.onEnable(); else this.onDisable();
    }
}
