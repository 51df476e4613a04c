/*
 * Builds per-character color gradients for Adventure text. createGradient linearly interpolates
 * RGB between two colors, and applyGradient spreads such a list across a string's characters.
 */
package ch.ralroto.miningman.api;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

public class ColorUtil {
    public static List<TextColor> createGradient(TextColor start, TextColor end, int steps) {
        List<TextColor> colors = new ArrayList<>();
        for (int i = 0; i < steps; i++) {
            // With 3 steps from black to white, the ratios are 0, 0.5 and 1, giving 0, 127 (127.5
            // truncated) and 255 per channel; steps of 0 or less yield an empty list.
            float ratio = steps > 1 ? (float) i / (steps - 1) : 0;
            int r = (int) (start.red() * (1 - ratio) + end.red() * ratio);
            int g = (int) (start.green() * (1 - ratio) + end.green() * ratio);
            int b = (int) (start.blue() * (1 - ratio) + end.blue() * ratio);
            colors.add(TextColor.color(r, g, b));
        }
        return colors;
    }

    public static Component applyGradient(String text, List<TextColor> colors) {
        Component result = Component.empty();
        for (int i = 0; i < text.length(); i++) {
            // For 5 characters and 3 colors, progress is 0, .25, .5, .75, 1, giving indexes 0, 0,
            // 1, 1, 2. For a single character, 0.0/0 is NaN, which casts to index 0. colors must
            // be non-empty whenever text is.
            double progress = Math.min(1.0, (double) i / (text.length() - 1));
            int colorIndex = (int) (progress * (colors.size() - 1));
            result = result.append(Component.text(String.valueOf(text.charAt(i))).color(colors.get(colorIndex)));
        }
        return result;
    }
}
