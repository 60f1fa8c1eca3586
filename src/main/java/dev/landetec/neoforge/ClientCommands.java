/*
 * Builds the client-side "lodestar" Brigadier command tree, generic over the command source type
 * S, with each literal handing off to the TrailClient and its DestinationBook. Every branch except
 * the bare root help first calls requireBook, which raises a translated NO_WORLD error unless a
 * book, player and level all exist. Failures are thrown as CommandSyntaxExceptions from the shared
 * translated messages, and changes to state are followed by client.changed() or client.saved().
 * Coordinates are resolved through the injected PositionResolver, so the tree needs no knowledge
 * of how S yields a position.
 */
package dev.landetec.neoforge;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.landetec.common.Destination;
import dev.landetec.common.DestinationBook;
import dev.landetec.common.Place;
import dev.landetec.common.Point;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/** Brigadier tree over the common controller. */
public final class ClientCommands<S> {
    private static final SimpleCommandExceptionType NO_WORLD = new SimpleCommandExceptionType(
            Component.translatable("message.lodestar_trail.no_world"));
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(
            Component.translatable("message.lodestar_trail.invalid"));
    private static final SimpleCommandExceptionType NO_HISTORY = new SimpleCommandExceptionType(
            Component.translatable("message.lodestar_trail.no_history"));
    private static final SimpleCommandExceptionType NO_TARGET = new SimpleCommandExceptionType(
            Component.translatable("message.lodestar_trail.none"));
    private static final SimpleCommandExceptionType EMPTY_JOURNEY = new SimpleCommandExceptionType(
            Component.translatable("message.lodestar_trail.empty_journey"));
    private static final SimpleCommandExceptionType NO_JOURNEY = new SimpleCommandExceptionType(
            Component.translatable("message.lodestar_trail.no_journey"));
    /**
     * Both limits are passed to the message because this one error is raised for a full journey
     * queue and for a failed favorite save, including an IllegalArgumentException.
     */
    private static final SimpleCommandExceptionType SAVED_LIMIT = new SimpleCommandExceptionType(
            Component.translatable("message.lodestar_trail.saved_limit",
            DestinationBook.FAVORITE_LIMIT, DestinationBook.QUEUE_LIMIT));
    private final TrailClient client;
    private final PositionResolver<S> position;

    /**
     * The resolver is used only by the set branch.
     */
    public ClientCommands(TrailClient client, PositionResolver<S> position) {
        this.client = client;
        this.position = position;
    }

    /**
     * These helpers fix the source type to S, so the chained builders type-check without explicit
     * type witnesses.
     */
    private LiteralArgumentBuilder<S> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private <T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Executors return 1 on success; show and list return 0 when there is nothing to report, and
     * list otherwise returns the entry count.
     */
    public LiteralArgumentBuilder<S> tree() {
        return literal("lodestar").executes(ctx -> { TrailClient.message("message.lodestar_trail.help"); return 1; })
                .then(literal("destinations").executes(ctx -> { requireBook(client); client.requestPicker(); return 1; }))
                .then(literal("mark").executes(ctx -> { requireBook(client); client.markLook(); return 1; }))
                .then(literal("return").executes(ctx -> { requireBook(client); client.returnToMark(); return 1; })
                        .then(literal("mark").executes(ctx -> { requireBook(client); client.markReturn(); return 1; })))
                .then(literal("journey")
                        .then(literal("start").executes(ctx -> {
                            DestinationBook book = requireBook(client);
                            // A false result from startJourney is reported as an empty journey,
                            // and no change is signalled.
                            if (!book.startJourney()) throw EMPTY_JOURNEY.create();
                            client.changed();
                            return 1;
                        }))
                        .then(literal("skip").executes(ctx -> {
                            DestinationBook book = requireBook(client);
                            // Checking first means skip with no journey running raises NO_JOURNEY
                            // and never reaches advanceJourney.
                            if (!book.journeyRunning()) throw NO_JOURNEY.create();
                            book.advanceJourney();
                            client.changed();
                            return 1;
                        }))
                        .then(literal("add").executes(ctx -> {
                            DestinationBook book = requireBook(client);
                            // Adding needs an active place, and enqueue's IllegalStateException is
                            // turned into the saved-limit error.
                            if (book.activePlace() == null) throw NO_TARGET.create();
                            try {
                                book.enqueue(book.activePlace()); client.saved(); return 1;
                            } catch (IllegalStateException exception) {
                                throw SAVED_LIMIT.create();
                            }
                        })))
                .then(literal("favorite").then(argument("name", StringArgumentType.greedyString()).executes(ctx -> {
                    DestinationBook book = requireBook(client);
                    if (book.activePlace() == null) throw NO_TARGET.create();
                    try {
                        // The favorite pairs the active destination with the greedy name, which
                        // takes the rest of the input, spaces included.
                        book.saveFavorite(Place.named(book.active(), StringArgumentType.getString(ctx, "name")));
                        client.saved();
                        return 1;
                    } catch (IllegalStateException | IllegalArgumentException exception) { throw SAVED_LIMIT.create(); }
                })))
                .then(literal("set").then(argument("position", Vec3Argument.vec3(false)).executes(ctx -> {
                    DestinationBook book = requireBook(client);
                    // vec3(false) leaves whole-number coordinates uncentred, and the resolver
                    // turns the parsed argument into a Vec3 for the source type S.
                    Vec3 point = position.resolve(ctx, "position");
                    try {
                        // The destination takes the current level's dimension id; an
                        // IllegalArgumentException from building or setting it becomes INVALID.
                        Destination destination = new Destination(Minecraft.getInstance().level.dimension().location().toString(),
                                TrailClient.point(point));
                        book.set(destination);
                        client.changed();
                        TrailClient.message("message.lodestar_trail.set", coordinates(destination));
                        // The destination is still stored while the book is not enabled; an extra
                        // notice follows the confirmation.
                        if (!book.enabled()) TrailClient.message("message.lodestar_trail.disabled");
                        return 1;
                    } catch (IllegalArgumentException illegal) { throw INVALID.create(); }
                })))
                .then(literal("clear").executes(ctx -> {
                    // Clearing is followed by changed() before the confirmation message, the same
                    // order as the other mutating branches.
                    requireBook(client).clear(); client.changed(); TrailClient.message("message.lodestar_trail.cleared"); return 1;
                }))
                .then(literal("show").executes(ctx -> {
                    DestinationBook book = requireBook(client);
                    Destination destination = book.active();
                    // With no active destination this prints a notice and returns 0 instead of
                    // throwing.
                    if (destination == null) { TrailClient.message("message.lodestar_trail.none"); return 0; }
                    Minecraft mc = Minecraft.getInstance();
                    // Distance is only reported within the current dimension, formatted with one
                    // decimal in Locale.ROOT so the separator is always a dot; otherwise the
                    // dimension's name is shown.
                    if (destination.inDimension(mc.level.dimension().location().toString())) {
                        TrailClient.message("message.lodestar_trail.show", coordinates(destination), String.format(Locale.ROOT, "%.1f", destination.point().distance(TrailClient.point(mc.player.position()))));
                    } else {
                        TrailClient.message("message.lodestar_trail.show_dimension", coordinates(destination), TrailClient.dimensionName(destination.dimension()));
                    }
                    return 1;
                }))
                .then(literal("list").executes(ctx -> {
                    List<Destination> history = requireBook(client).history();
                    if (history.isEmpty()) { TrailClient.message("message.lodestar_trail.empty_history"); return 0; }
                    for (int i = 0; i < history.size(); i++) {
                        Destination destination = history.get(i);
                        // Entries are numbered from 1, matching the 1-based index that use
                        // accepts.
                        TrailClient.message("message.lodestar_trail.history", i + 1, coordinates(destination), TrailClient.dimensionName(destination.dimension()));
                    }
                    return history.size();
                }))
                .then(literal("use").then(argument("index", IntegerArgumentType.integer(1, 5)).executes(ctx -> {
                    DestinationBook book = requireBook(client);
                    int index = IntegerArgumentType.getInteger(ctx, "index");
                    if (index > book.history().size()) throw NO_HISTORY.create();
                    book.use(index);
                    client.changed();
                    TrailClient.message("message.lodestar_trail.set", coordinates(book.active()));
                    return 1;
                })))
                .then(literal("toggle").executes(ctx -> { requireBook(client); client.toggle(); return 1; }));
    }

    private static DestinationBook requireBook(TrailClient client) throws CommandSyntaxException {
        // Checking book, player and level here lets later branches use
        // Minecraft.getInstance().level and player without null checks.
        if (client.book() == null || Minecraft.getInstance().player == null || Minecraft.getInstance().level == null) throw NO_WORLD.create();
        return client.book();
    }

    private static String coordinates(Destination destination) {
        Point p = destination.point();
        // Locale.ROOT with one decimal keeps output stable; (1, 64.5, -3) becomes "1.0, 64.5,
        // -3.0".
        return String.format(Locale.ROOT, "%.1f, %.1f, %.1f", p.x(), p.y(), p.z());
    }

    /**
     * Resolves the named coordinate argument from a context of source type S into a world
     * position, and may throw a syntax error.
     */
    @FunctionalInterface
    public interface PositionResolver<S> {
        Vec3 resolve(CommandContext<S> context, String name) throws CommandSyntaxException;
    }
}
