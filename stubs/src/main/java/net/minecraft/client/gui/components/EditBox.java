// Stand-in for Minecraft's EditBox: only what Lodestar calls; typing, deleting, cursor keys, selection and the
// clipboard keys edit the value as in the game, and every change reaches the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget {
    private static final ResourceLocation FIELD = ResourceLocation.withDefaultNamespace("widget/text_field");
    private static final ResourceLocation FIELD_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/text_field_highlighted");
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;
    private long focusedTime = Util.getMillis();

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setTextColor(int color) { textColor = color; }

    public String getHighlighted() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    /**
     * No filter is checked here; the game's box keeps the old value when its filter rejects the
     * new one.
     */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length(), false);
        onValueChange();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    /** Replaces the selection with the text, cut to the room left by the maximum length. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        if (room <= 0) return;
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) if (allowedCharacter(c)) allowed.append(c);
        // The cut may split a surrogate pair here; the game steps back one char when the cut would
        // end on a high surrogate.
        String insert = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        value = new StringBuilder(value).replace(start, end, insert).toString();
        moveCursorTo(start + insert.length(), false);
        onValueChange();
    }

    private static boolean allowedCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** Deletes the selection, or else the characters between the cursor and cursor + count. */
    private void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        // Counts are in chars here, so one delete can leave half of a surrogate pair; the game
        // moves by code points.
        int to = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(to, cursorPos);
        int end = Math.max(to, cursorPos);
        if (start == end) return;
        value = new StringBuilder(value).delete(start, end).toString();
        moveCursorTo(start, false);
        onValueChange();
    }

    private void moveCursorTo(int position, boolean select) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
        if (!select) highlightPos = cursorPos;
        // The shown part follows the cursor.
        displayPos = Math.min(displayPos, value.length());
        int shownEnd = displayPos + font.plainSubstrByWidth(value.substring(displayPos), innerWidth()).length();
        if (cursorPos < displayPos) displayPos = cursorPos;
        else if (cursorPos > shownEnd) displayPos += cursorPos - shownEnd;
    }

    private int innerWidth() {
        // The border margin is always taken off here; the game's box can be unbordered and then
        // uses its full width.
        return width - 8;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !active || !isFocused()) return false;
        boolean shift = (modifiers & 1) != 0;
        boolean control = (modifiers & 2) != 0 && !shift && (modifiers & 4) == 0;
        var clipboard = Minecraft.getInstance().keyboardHandler;
        if (control && keyCode == 65) {
            moveCursorTo(value.length(), false);
            highlightPos = 0;
            return true;
        }
        if (control && (keyCode == 67 || keyCode == 88)) {
            clipboard.setClipboard(getHighlighted());
            if (keyCode == 88) insertText("");
            return true;
        }
        if (control && keyCode == 86) {
            insertText(clipboard.getClipboard());
            return true;
        }
        switch (keyCode) {
            // Control does not jump over or delete whole words here, as it does in the game.
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> moveCursorTo(cursorPos + 1, shift);
            case 263 -> moveCursorTo(cursorPos - 1, shift);
            case 268 -> moveCursorTo(0, shift);
            case 269 -> moveCursorTo(value.length(), shift);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || !allowedCharacter(codePoint)) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    /** A click puts the cursor before the character under the mouse. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - 4;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        // Shift does not extend the selection on a click here, unlike the game.
        moveCursorTo(displayPos + font.plainSubstrByWidth(shown, offset).length(), false);
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused) focusedTime = Util.getMillis();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(active && isFocused() ? FIELD_HIGHLIGHTED : FIELD, getX(), getY(), width, height);
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        int cursor = cursorPos - displayPos;
        int x = getX() + 4;
        int y = getY() + (height - 8) / 2;
        String before = shown.substring(0, Math.max(0, Math.min(shown.length(), cursor)));
        int after = before.isEmpty() ? x : graphics.drawString(font, before, x, y, textColor);
        boolean insertMode = cursorPos < value.length() || value.length() >= maxLength;
        int cursorX = insertMode ? --after : after;
        if (before.length() < shown.length()) graphics.drawString(font, shown.substring(before.length()), after, y, textColor);
        if (hint != null && shown.isEmpty() && !isFocused()) graphics.drawString(font, hint, after, y, textColor);
        // The cursor blinks every 300 ms while focused.
        if (isFocused() && (Util.getMillis() - focusedTime) / 300L % 2L == 0L) {
            if (insertMode) graphics.fill(cursorX, y - 1, cursorX + 1, y + 10, 0xFFD0D0D0);
            else graphics.drawString(font, "_", cursorX, y, textColor);
        }
        if (highlightPos != cursorPos) {
            int mark = Math.max(0, Math.min(shown.length(), highlightPos - displayPos));
            graphics.fill(cursorX, y - 1, x + font.width(shown.substring(0, mark)) - 1, y + 10, 0xFF0000FF);
        }
    }

    @Override
    protected MutableComponent createNarrationMessage() {
        return Component.translatable("gui.narrate.editBox", getMessage(), value);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }
}
