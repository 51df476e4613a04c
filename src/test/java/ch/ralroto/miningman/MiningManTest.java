package ch.ralroto.miningman;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MiningManTest extends PluginTest {

    @Test
    void enableRegistersEveryCommandOfPluginYml() {
        for (String name : List.of("announce", "discord", "dc", "clearchat", "sb")) {
            assertNotNull(this.plugin.getCommand(name).getExecutor(), name);
            assertNotNull(this.plugin.getCommand(name).getTabCompleter(), name);
        }
        assertTrue(this.plugin.isEnabled());
        assertTrue(this.server.getConsoleSender().drain().contains("[MiningMan] MiningMan v1.0 erfolgreich gestartet."));
    }
}
