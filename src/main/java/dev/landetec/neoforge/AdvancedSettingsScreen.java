package dev.landetec.neoforge;

import dev.landetec.common.SettingsSchema;
import dev.landetec.neoforge.client.ui.Flow;
import dev.landetec.neoforge.client.ui.Label;
import dev.landetec.neoforge.client.ui.LodestarFrame;
import dev.landetec.neoforge.client.ui.Tips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5250;

final class AdvancedSettingsScreen extends LodestarFrame {

  /** The choice-valued entries cycle through their constants' own translated names. */
  private static final Map<String, Class<? extends Enum<?>>> CHOICES = Map.of(
      "navigationMode", NavigationMode.class,
      "style", TrailStyle.class,
      "palette", ColorPalette.class);

  /** The light grey and red the Advanced screen colours its typed fields with, to show validity. */
  private static final int TYPED = 0xFFE0E0E0;
  private static final int REFUSED = 0xFFFF8080;

  private final class_437 parent;
  /** Text being typed but not yet accepted, so the box shows what is under the caret. */
  private final Map<String, String> typed = new HashMap<>();

  AdvancedSettingsScreen(class_437 parent) {
    super(class_2561.method_43471("lodestar_trail.configuration.title"));
    this.parent = parent;
  }

  @Override
  protected class_2561 purpose() {
    return LodestarUi.text("advanced.purpose");
  }

  @Override
  protected boolean hasMoreOptions() {
    return false;
  }

  @Override
  protected void build() {
    Flow b = body();
    int y = layout.row();
    // Fixed width of the reset column; each control gets the row width minus this and a 4-pixel
    // gap, so a 200-wide body leaves a 140-wide control.
    int reset = 56;

    // Every setting, rendered from its own schema entry: a cycling button for an enum,
    // a toggle for a boolean, a label for the colour list, and a text field for the rest,
    // each with a reset button beside it.
    for (SettingsSchema.Entry entry : SettingsSchema.ENTRIES) {
      Label label = b.text(class_2561.method_43471(entry.labelKey()), 0xFFFFFFFF, 2);
      class_2561 tip = tip(entry);
      if (tip != null) {
        label.tip(tip);
      }

      class_339 control = control(entry, tip);
      b.place(control, 0, b.width() - reset - 4, y);
      b.place(button(LodestarUi.text("reset"), LodestarUi.text("advanced.reset.tip"), () -> {
        ClientConfig.setValue(entry.key(), entry.defaultValue());
        // Dropping the typed text matters: otherwise the field would keep showing the old typing
        // instead of the restored default.
        typed.remove(entry.key());
        method_25426();
      }), b.width() - reset, reset, y);
      b.skip(y + 8);
    }

    footerRight(button(LodestarUi.text("done"), LodestarUi.text("done.tip"), this::method_25419));
  }

  /**
   * The control that shows this setting and changes it. It writes only values that are
   * valid.
   */
  private class_339 control(SettingsSchema.Entry entry, class_2561 tip) {
    String key = entry.key();
    Object value = ClientConfig.value(key);
    return switch (entry.kind()) {
      case BOOLEAN -> button(
          (boolean) value ? class_5244.field_24332 : class_5244.field_24333,
          tip,
          () -> {
            // Reads the stored value at click time rather than the value captured when the control
            // was built.
            ClientConfig.setValue(key, !(boolean) ClientConfig.value(key));
            method_25426();
          });
      case ENUM -> {
        // Every ENUM entry's key must have a class in CHOICES. If the stored name matches no
        // constant, at stays 0 and the first constant is shown.
        Enum<?>[] constants = CHOICES.get(key).getEnumConstants();
        int at = 0;
        for (int i = 0; i < constants.length; i++) {
          if (constants[i].name().equals(value)) {
            at = i;
          }
        }
        final int now = at;
        // Wraps to the first constant: with 3 constants, index 2 gives (2 + 1) % 3 = 0. The click
        // writes the constant after the one shown when the control was built.
        final int next = (now + 1) % constants.length;
        yield button(
            ((TranslatedEnum) constants[now]).getTranslatedName(),
            tip,
            () -> {
              ClientConfig.setValue(key, constants[next].name());
              method_25426();
            });
      }
      case HEX_COLOR_LIST -> {
        List<?> colours = (List<?>) value;
        class_5250 shown = colours.isEmpty()
            ? LodestarUi.text("advanced.recent_none")
            : class_2561.method_43470(String.join("  ",
                colours.stream().map(String::valueOf).toList()));
        yield new Label(shown, 0xFFB0B0B0, 1)
            .tip(LodestarUi.text("advanced.recent.tip"));
      }
      default -> {
        class_342 box = new class_342(field_22793, 0, 0, 100, 20, class_2561.method_43471(entry.labelKey()));
        box.method_1880(entry.kind() == SettingsSchema.Kind.HEX_COLOR ? 7 : 24);
        // Typed text wins over the stored value, so refused text survives the control being built
        // again instead of reverting.
        String shown = typed.getOrDefault(key, String.valueOf(value));
        box.method_1852(shown);
        box.method_1868(accept(entry, shown) != null ? TYPED : REFUSED);
        box.method_1863(text -> {
          // Kept even when refused, so the box goes on showing exactly what was typed.
          typed.put(key, text);
          Object parsed = accept(entry, text);
          box.method_1868(parsed != null ? TYPED : REFUSED);
          // Writes only a valid value that differs from the stored one, so retyping the same value
          // writes nothing.
          if (parsed != null && !parsed.equals(ClientConfig.value(key))) {
            ClientConfig.setValue(key, parsed);
          }
        });
        class_2561 boxTip = entry.kind() == SettingsSchema.Kind.HEX_COLOR
            ? LodestarUi.text("advanced.colour.tip")
            : LodestarUi.text("advanced.range", entry.min(), entry.max());
        Tips.set(box,
            tip == null ? boxTip : Tips.withLabel(tip, boxTip));
        yield box;
      }
    };
  }

  /** What the field's text means, or null if it does not parse and validate. */
  private static Object accept(SettingsSchema.Entry entry, String text) {
    try {
      Object parsed = switch (entry.kind()) {
        // Input is trimmed first, so " 12 " is accepted as 12. Text that does not parse as a
        // number returns null through the catch.
        case INT -> Integer.parseInt(text.trim());
        case DOUBLE -> Double.parseDouble(text.trim());
        // Other kinds are stored trimmed, so a stored string never has edge whitespace.
        default -> text.trim();
      };
      if (!entry.valid(parsed)) {
        return null;
      }
      // Double.parseDouble accepts "NaN" and "Infinity", so these are refused here even if valid()
      // lets them through.
      if (parsed instanceof Double d && (d.isNaN() || d.isInfinite())) {
        return null;
      }
      return parsed;
    } catch (NumberFormatException nonsense) {
      return null;
    }
  }

  /** The entry's description tooltip, when it has one. */
  private static class_2561 tip(SettingsSchema.Entry entry) {
    // The tip's key is the label key plus ".tooltip". It is null when that key has no translation,
    // so no blank tooltip is attached.
    String key = entry.labelKey() + ".tooltip";
    return class_2477.method_10517().method_4678(key) ? class_2561.method_43471(key) : null;
  }

  @Override
  public void method_25419() {
    field_22787.method_1507(parent);
  }
}
