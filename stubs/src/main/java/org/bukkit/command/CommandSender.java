// Stand-in for the Paper server API: anyone who sends commands, the console too. It keeps all that it receives, so
// that the stand-in console or a test can read it.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class CommandSender implements Audience {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<Component> received = new ArrayList<>();
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() { return this.name; }
    public boolean isOp() { return this.op; }
    public void setOp(boolean op) { this.op = op; }
    public void addPermission(String permission) { this.permissions.add(permission); }

    /** An operator has every permission. */
    public boolean hasPermission(String permission) {
        return this.op || this.permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) { this.received.add(message); }

    public List<Component> getReceived() { return this.received; }

    /** Returns what was received since the last call, as plain text. */
    public List<String> drain() {
        List<String> lines = this.received.stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
        this.received.clear();
        return lines;
    }
}
