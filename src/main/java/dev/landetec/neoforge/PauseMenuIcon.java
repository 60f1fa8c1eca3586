package dev.landetec.neoforge;

import com.mojang.logging.LogUtils;

import dev.landetec.common.IconSlots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

/**
 * A small icon button on the pause menu that opens the home screen. It sits in a free slot
 * beside the menu's buttons, or else in the top-right corner.
 */
final class PauseMenuIcon {
  private static final ResourceLocation ICON =
      Compat.id("lodestar_trail", "textures/gui/pause_icon.png");
  /// Translation keys of the pause-menu buttons the icon may sit beside, matched by key so
  /// re-skinned buttons still count.
  private static final List<List<String>> ANCHORS = List.of(
      List.of("menu.options"),
      List.of("menu.shareToLan", "menu.playerReporting"),
      List.of("gui.advancements"));
  /**
   * Static, so the skip is logged at most once per game run.
   */
  private static boolean loggedNoSlot;

  private PauseMenuIcon() {}

  static void add(ScreenInit event, TrailClient client) {
    // Only the vanilla pause screen, when Compat allows it, and only while a book is loaded.
    if (!(event.getScreen() instanceof PauseScreen screen)
        || !Compat.showsPauseMenu(screen) || client.book() == null) return;
    var widgets = new ArrayList<AbstractWidget>();
    for (var child : event.getListenersList())
      if (child instanceof AbstractWidget widget && widget.visible) widgets.add(widget);
    /// Slots next to the anchor buttons found on the screen, then the corner; the first one
    /// clear of every visible widget wins.
    var anchors = new ArrayList<IconSlots.Rect>();
    for (var keys : ANCHORS)
      widgets.stream().filter(widget -> keys.contains(translationKey(widget.getMessage())))
          .findFirst().ifPresent(widget -> anchors.add(rect(widget)));
    var candidates = new ArrayList<>(IconSlots.candidates(anchors));
    // The corner is added last, so it is used only when no slot beside an anchor is clear.
    candidates.add(IconSlots.corner(screen.width));
    var placed = IconSlots.choose(candidates, widgets.stream().map(PauseMenuIcon::rect).toList(),
        screen.width, screen.height);
    if (placed.isEmpty()) {
      /// Logged once per session.
      if (!loggedNoSlot)
        LogUtils.getLogger().debug(
            "Lodestar pause-menu icon skipped: no free slot beside the centre buttons or in the top-right corner");
      loggedNoSlot = true;
      return;
    }
    IconSlots.Rect slot = placed.get();
    event.addListener(new Icon(slot.x(), slot.y(),
        () -> Minecraft.getInstance().setScreen(new HomeScreen(screen, client))));
  }

  private static String translationKey(Component message) {
    // Literal labels have no key, so they get an empty one that never matches an anchor.
    return message.getContents() instanceof TranslatableContents translatable
        ? translatable.getKey() : "";
  }

  private static IconSlots.Rect rect(AbstractWidget widget) {
    return new IconSlots.Rect(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
  }

  /// A 20px button drawing the 16px icon texture instead of its label.
  private static final class Icon extends Button {
    Icon(int x, int y, Runnable action) {
      super(x, y, IconSlots.SIZE, IconSlots.SIZE, Component.translatable("ui.lodestar_trail.pause_button"),
          b -> action.run(), DEFAULT_NARRATION);
      setTooltip(Tooltip.create(Component.translatable("ui.lodestar_trail.pause_button.tooltip")));
    }

    @Override
    public void renderString(GuiGraphics graphics, Font font, int color) {
      // Draws the whole 16x16 texture at a 2px inset, centring it in the 20px button.
      graphics.blit(ICON, getX() + 2, getY() + 2, 0, 0, 16, 16, 16, 16);
    }
  }
}
