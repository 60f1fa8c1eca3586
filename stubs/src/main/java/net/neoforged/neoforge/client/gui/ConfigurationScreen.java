// Stand-in for NeoForge's ConfigurationScreen, kept plain: one scrolling list of the container's config
// values, each a button showing its label and value; a click flips a boolean or steps an enum. Changed
// configs are saved when the screen closes.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public class ConfigurationScreen extends Screen {
    private static final int ROW = 24;
    private final ModContainer mod;
    private final Screen parent;
    private final List<Row> rows = new ArrayList<>();
    private final Set<ModConfigSpec> changed = new LinkedHashSet<>();
    private int first;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.parent = parent;
        for (ModConfig config : mod.getConfigs()) {
            if (config.getSpec() instanceof ModConfigSpec spec) {
                spec.getValues().forEach(value -> rows.add(new Row(spec, value)));
            }
        }
    }

    @Override
    protected void init() {
        int shown = visibleRows();
        first = Math.max(0, Math.min(first, rows.size() - shown));
        for (int i = first; i < Math.min(rows.size(), first + shown); i++) {
            Row row = rows.get(i);
            Button button = addRenderableWidget(Button.builder(row.message(), b -> {
                row.click();
                b.setMessage(row.message());
            }).bounds(width / 2 - 155, 32 + (i - first) * ROW, 310, 20).build());
            // Numbers, strings and lists are shown here but cannot be changed, whereas NeoForge's
            // screen gives number and string values edit boxes of their own.
            button.active = row.editable();
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    private int visibleRows() {
        return Math.max(1, (height - 32 - 36) / ROW);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        first -= (int) Math.signum(scrollY);
        rebuildWidgets();
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        changed.forEach(ModConfigSpec::save);
        changed.clear();
        minecraft.setScreen(parent);
    }

    private final class Row {
        private final ModConfigSpec spec;
        private final ModConfigSpec.ConfigValue<?> value;

        Row(ModConfigSpec spec, ModConfigSpec.ConfigValue<?> value) {
            this.spec = spec;
            this.value = value;
        }

        boolean editable() {
            return value.get() instanceof Boolean || value.get() instanceof Enum<?>;
        }

        Component message() {
            String key = value.getTranslationKey() != null ? value.getTranslationKey()
                    : mod.getModId() + ".configuration." + String.join(".", value.getPath());
            Object now = value.get();
            Component shown = now instanceof TranslatableEnum named ? named.getTranslatedName() : Component.literal(String.valueOf(now));
            return Component.translatable(key).append(": ").append(shown);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void click() {
            Object now = value.get();
            if (now instanceof Boolean on) {
                ((ModConfigSpec.ConfigValue<Boolean>) value).set(!on);
            } else if (now instanceof Enum<?> constant) {
                Object[] all = constant.getDeclaringClass().getEnumConstants();
                ((ModConfigSpec.ConfigValue) value).set(all[(constant.ordinal() + 1) % all.length]);
            } else {
                return;
            }
            changed.add(spec);
        }
    }
}
