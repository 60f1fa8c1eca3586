// Stand-in for NeoForge's RegisterGuiLayersEvent: only what Lodestar calls; adds to the HUD's layers.
package net.neoforged.neoforge.client.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final LayeredDraw layers;
    private final Set<ResourceLocation> ids = new HashSet<>();

    /** The layers drawn so far, bottom first; registered layers go on top. */
    public RegisterGuiLayersEvent(LayeredDraw layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (!ids.add(id)) {
            throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        }
        layers.add(layer);
    }
}
