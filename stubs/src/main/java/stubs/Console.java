// The stand-in server's console: it starts the stand-in server, registers the LuckPerms stand-in as the LuckPerms
// service, loads MiningMan from its plugin.yml and ticks 20 times a second. Each line of standard input runs between
// two ticks (the README lists them); after each tick it prints what the console and every player received.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.luckperms.api.LuckPerms;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class Console {

    private final Server server = new Server();
    private final LuckPermsStandIn luckPerms = new LuckPermsStandIn();
    private final Map<String, Player> players = new HashMap<>();

    public static void main(String[] args) throws Exception {
        new Console().run();
    }

    private void run() throws Exception {
        this.server.getServicesManager().register(LuckPerms.class, this.luckPerms.api());
        this.server.getPluginManager().loadPlugin();
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(input::add);
            input.add("/stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (!this.server.isStopped()) {
            for (String line; !this.server.isStopped() && (line = input.poll()) != null; ) this.runLine(line);
            this.server.tick();
            this.print();
            nextTick += 50_000_000L;
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000L));
        }
    }

    private void runLine(String line) {
        String[] words = line.split(" ", 3);
        try {
            if (line.startsWith("/")) {
                this.server.dispatchCommand(this.server.getConsoleSender(), line.substring(1));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                this.server.dispatchCommand(this.player(words[0]), line.substring(words[0].length() + 2));
            } else {
                switch (words[0]) {
                    case "join" -> this.server.join(this.player(words[1]));
                    case "quit" -> this.server.quit(this.player(words[1]));
                    case "op" -> this.player(words[1]).setOp(true);
                    case "chat" -> this.server.chat(this.player(words[1]), words[2]);
                    case "tab" -> System.out.println(this.server.tabComplete(this.player(words[1]), words[2].substring(1)));
                    case "group" -> {
                        String[] rest = words[2].split(" ", 2);
                        this.luckPerms.group(words[1], rest[0].equals("-") ? null : Integer.valueOf(rest[0]), rest.length > 1 ? rest[1] : null);
                    }
                    case "user" -> this.luckPerms.user(this.player(words[1]).getUniqueId(), words[2]);
                    case "stat" -> {
                        String[] rest = words[2].split(" ");
                        Statistic statistic = Statistic.valueOf(rest[0]);
                        int value = Integer.parseInt(rest[rest.length - 1]);
                        if (rest.length > 2) this.player(words[1]).setStatistic(statistic, Material.valueOf(rest[1]), value);
                        else this.player(words[1]).setStatistic(statistic, value);
                    }
                    case "ping" -> this.player(words[1]).setPing(Integer.parseInt(words[2]));
                    case "tps" -> this.server.setTPS(Double.parseDouble(words[1]));
                    case "show" -> this.show(this.player(words[1]));
                    default -> System.out.println("unknown line: " + line);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
    }

    /** The same player object for a name, online or not, so that groups and statistics can be set before a join. */
    private Player player(String name) {
        // On Paper each login makes a new Player; here ping, statistics, op and scoreboard carry
        // over a quit and rejoin.
        return this.players.computeIfAbsent(name, Player::new);
    }

    private void print() {
        this.server.getConsoleSender().drain().forEach(line -> System.out.println(line.replace("\n", "\\n")));
        for (Player player : this.server.getOnlinePlayers()) {
            player.drain().forEach(line -> System.out.println(player.getName() + ": " + line.replace("\n", "\\n")));
        }
    }

    /** The player's sidebar, tab-list header and footer, and the online players as their board sorts them into teams. */
    private void show(Player player) {
        Scoreboard board = player.getScoreboard();
        Objective sidebar = board.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            System.out.println("sidebar: " + plain(sidebar.displayName()));
            sidebar.getEntries().forEach(entry -> System.out.println("  " + plain(board.getEntryTeam(entry).prefix())));
        }
        System.out.println("header: " + plain(player.playerListHeader()));
        System.out.println("footer: " + plain(player.playerListFooter()));
        this.server.getOnlinePlayers().stream()
                .sorted(Comparator.comparing((Player target) -> teamName(board, target)).thenComparing(Player::getName))
                .forEach(target -> System.out.println("  [" + teamName(board, target) + "] " + plain(target.playerListName())
                        + " | " + plain(target.displayName())));
    }

    private static String teamName(Scoreboard board, Player player) {
        Team team = board.getEntryTeam(player.getName());
        return team == null ? "" : team.getName();
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component).replace("\n", "\\n");
    }
}
