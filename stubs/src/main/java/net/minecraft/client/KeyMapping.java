// Stand-in for Minecraft's KeyMapping (with NeoForge's getKey()): only what Lodestar calls, plus click for the host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    protected InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    /** Every mapping bound to the key gets one more queued click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) if (mapping.key.equals(key)) mapping.clickCount++;
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) mapping.release();
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
    }

    /** Nothing here reads whether a mapping is held: keys held are read from the window. */
    public void setDown(boolean down) {}

    public String getName() { return name; }

    public String getCategory() { return category; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    // NeoForge's modifier and conflict context: the constructors above give no modifier, usable everywhere.
    public net.neoforged.neoforge.client.settings.KeyModifier getKeyModifier() { return net.neoforged.neoforge.client.settings.KeyModifier.NONE; }

    public net.neoforged.neoforge.client.settings.IKeyConflictContext getKeyConflictContext() { return net.neoforged.neoforge.client.settings.KeyConflictContext.UNIVERSAL; }
}
