/*
 * Checks ColorUtil's gradient helpers: createGradient spaces colours evenly between two end
 * points, including both ends, and applyGradient colours each character of a string by its
 * position in the list.
 */
package ch.ralroto.miningman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.ralroto.miningman.api.ColorUtil;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.junit.jupiter.api.Test;

class ColorUtilTest {

    @Test
    void gradientBlendsFromStartToEnd() {
        List<TextColor> colors = ColorUtil.createGradient(TextColor.color(0, 10, 0), TextColor.color(200, 10, 0), 3);
        // With 3 steps, red goes 0, 100, 200: the middle step is halfway between the ends, and
        // green and blue stay fixed.
        assertEquals(List.of(TextColor.color(0, 10, 0), TextColor.color(100, 10, 0), TextColor.color(200, 10, 0)), colors);
        // Zero steps give an empty list rather than failing.
        assertEquals(List.of(), ColorUtil.createGradient(NamedTextColor.RED, NamedTextColor.BLUE, 0));
    }

    @Test
    void eachCharacterTakesTheColourAtItsPosition() {
        List<TextColor> colors = List.of(NamedTextColor.RED, NamedTextColor.GREEN, NamedTextColor.BLUE);
        List<TextColor> applied = ColorUtil.applyGradient("abcde", colors).children().stream().map(Component::color).toList();
        // Five characters over three colours: the first two take red, the next two green and the
        // last blue.
        assertEquals(List.of(NamedTextColor.RED, NamedTextColor.RED, NamedTextColor.GREEN, NamedTextColor.GREEN, NamedTextColor.BLUE), applied);
    }
}
