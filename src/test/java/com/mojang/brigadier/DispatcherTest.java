package com.mojang.brigadier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A tree shaped like /lodestar; the source is a list each handler writes what it ran into. */
class DispatcherTest {
    private static final SimpleCommandExceptionType NO_HISTORY = new SimpleCommandExceptionType(() -> "No such entry");
    private final CommandDispatcher<List<String>> dispatcher = new CommandDispatcher<>();
    private final List<String> ran = new ArrayList<>();

    DispatcherTest() {
        dispatcher.register(literal("lodestar").executes(ctx -> ran("help", ctx.getSource(), 1))
                .then(literal("mark").executes(ctx -> ran("mark", ctx.getSource(), 1)))
                .then(literal("return").executes(ctx -> ran("return", ctx.getSource(), 1))
                        .then(literal("mark").executes(ctx -> ran("return mark", ctx.getSource(), 2))))
                .then(literal("favorite").then(argument("name", StringArgumentType.greedyString())
                        .executes(ctx -> ran(StringArgumentType.getString(ctx, "name"), ctx.getSource(), 3))))
                .then(literal("use").then(argument("index", IntegerArgumentType.integer(1, 5)).executes(ctx -> {
                    int index = IntegerArgumentType.getInteger(ctx, "index");
                    if (index > 2) throw NO_HISTORY.create();
                    return ran("use " + index, ctx.getSource(), index);
                }))));
    }

    private static LiteralArgumentBuilder<List<String>> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private static <T> RequiredArgumentBuilder<List<String>, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    private static int ran(String what, List<String> source, int result) {
        source.add(what);
        return result;
    }

    @Test
    void literalsRunTheDeepestMatchedNode() throws CommandSyntaxException {
        assertEquals(1, dispatcher.execute("lodestar", ran));
        assertEquals(1, dispatcher.execute("lodestar return", ran));
        assertEquals(2, dispatcher.execute("lodestar return mark", ran));
        assertEquals(List.of("help", "return", "return mark"), ran);
    }

    @Test
    void greedyStringTakesTheRestOfTheLine() throws CommandSyntaxException {
        assertEquals(3, dispatcher.execute("lodestar favorite My  Base 2", ran));
        assertEquals(List.of("My  Base 2"), ran);
    }

    @Test
    void integerIsBoundedAndHandlerErrorsReachTheCaller() throws CommandSyntaxException {
        assertEquals(2, dispatcher.execute("lodestar use 2", ran));
        CommandSyntaxException high = assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("lodestar use 9", ran));
        assertEquals("Integer must not be more than 5, found 9", high.getRawMessage().getString());
        assertEquals(13, high.getCursor());
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("lodestar use 0", ran));
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("lodestar use two", ran));
        CommandSyntaxException handler = assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("lodestar use 4", ran));
        assertEquals("No such entry", handler.getMessage());
        assertEquals(List.of("use 2"), ran);
    }

    @Test
    void unknownOrIncompleteCommandsAreRefused() {
        for (String input : List.of("lodestar teleport", "compass", "lodestar use", "lodestar favorite", "lodestar ", "lodestar markx",
                "lodestar mark extra", "lodestar  mark", "lodestar use 3x")) {
            assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(input, ran), input);
        }
        assertEquals(List.of(), ran);
    }
}
