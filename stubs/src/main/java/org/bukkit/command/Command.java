// Stand-in for the Paper server API: a command that plugin.yml declares, with its executor and tab completer.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class Command {

    private final String permission;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public Command(String permission) {
        this.permission = permission;
    }

    public CommandExecutor getExecutor() { return this.executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return this.tabCompleter; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }

    /** A sender who lacks the command's permission is refused, and the executor does not run. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (this.permission != null && !sender.hasPermission(this.permission)) {
            sender.sendMessage(Component.text("You do not have permission to use /" + label + ".", NamedTextColor.RED));
            return true;
        }
        return this.executor != null && this.executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return this.tabCompleter == null ? List.of() : this.tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
