// Stand-in for Brigadier's CommandDispatcher: only what Lodestar calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles only literal and argument nodes: the requirements, redirects and forks of Brigadier's
 * dispatcher are absent here.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    private static final SimpleCommandExceptionType TRAILING = new SimpleCommandExceptionType(
            () -> "Expected whitespace to end one argument, but found trailing data");
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line node by node (one space between parts) and runs the command of the last node matched. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (!reader.canRead(2)) throw UNKNOWN_ARGUMENT.createWithContext(reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            // Takes the first child that parses, in registration order, where Brigadier parses
            // every relevant child and keeps the best result; two argument nodes at one level can
            // therefore pick differently.
            for (CommandNode<S> child : relevant(node, reader)) {
                Map<String, Object> parsed = new LinkedHashMap<>(arguments);
                try {
                    child.parse(reader, parsed);
                    if (reader.canRead() && reader.peek() != ' ') throw TRAILING.createWithContext(reader);
                    next = child;
                    arguments = parsed;
                    break;
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    reader.setCursor(start);
                }
            }
            if (next == null) {
                if (errors.size() == 1) throw errors.get(0);
                throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
            }
            node = next;
        }
        if (node.getCommand() == null) throw UNKNOWN_COMMAND.createWithContext(reader);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    // A literal naming the next word wins; otherwise only the argument children are tried.
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        String rest = reader.getRemaining();
        CommandNode<S> literal = node.getChild(rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest);
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (child instanceof ArgumentCommandNode) result.add(child);
        return result;
    }
}
