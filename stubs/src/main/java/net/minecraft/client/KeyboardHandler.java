// Stand-in for Minecraft's KeyboardHandler: only what Lodestar calls; the clipboard is a field.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text == null ? "" : text;
    }
}
