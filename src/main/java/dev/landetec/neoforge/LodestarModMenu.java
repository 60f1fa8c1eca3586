/*
 * Lets Mod Menu open the config screen. It reads back the factory that LandeTecFabric gave to
 * VClient.configScreen.
 */
package dev.landetec.neoforge;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.landetec.vlib.client.VClient;

import net.minecraft.class_437;

public final class LodestarModMenu implements ModMenuApi {
  @Override
  public ConfigScreenFactory<?> getModConfigScreenFactory() {
    return parent -> (class_437) VClient.configScreen().apply(parent);
  }
}
