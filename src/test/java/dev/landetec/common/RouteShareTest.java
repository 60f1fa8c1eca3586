/*
 * Round-trips a RoutePlan through RouteShare codes and lists inputs that decode must refuse with
 * IOException. A code is PREFIX followed by URL-safe Base64 of UTF-8 JSON. The code helper builds
 * hand-written payloads in that form, so each bad case differs from a valid version-2 route in one
 * detail.
 */
package dev.landetec.common;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RouteShareTest {
    /**
     * The route mixes a large coordinate, fractional values, a place with icon and colour and a
     * name-only place, plus loop true, so each field must survive encoding.
     */
    private static final RoutePlan ROUTE = new RoutePlan("Nether run", List.of(
            new Place(new Destination("minecraft:overworld", new Point(-12.5, 70, 3e6)), "Gate", "minecraft:obsidian", 0x6633ff),
            Place.named(new Destination("minecraft:the_nether", new Point(0.25, 33, -8)), "Fort")), true);

    private static String code(String json) {
        return RouteShare.PREFIX + Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void codeReadsBackTheSameRoute() throws IOException {
        String code = RouteShare.encode(ROUTE);
        assertTrue(code.startsWith(RouteShare.PREFIX));
        assertEquals(ROUTE, RouteShare.decode(code));
        // Whitespace around the code is ignored.
        assertEquals(ROUTE, RouteShare.decode("  " + code + "\n"));
    }

    @Test
    void longOrDamagedCodesAreRefused() {
        String good = RouteShare.encode(ROUTE);
        String stops = "[{\"destination\":{\"dimension\":\"minecraft:overworld\",\"point\":{\"x\":1,\"y\":2,\"z\":3}},"
                + "\"name\":\"A\",\"icon\":\"minecraft:map\",\"color\":null}]";
        // Refused in turn: null, one character over MAX_CODE_LENGTH, no prefix, a truncated code,
        // invalid Base64, version 3, a string version, no stops, a string loop flag, an unquoted
        // key, and text after the object.
        for (String code : new String[] {
                null,
                RouteShare.PREFIX + "A".repeat(RouteShare.MAX_CODE_LENGTH - RouteShare.PREFIX.length() + 1),
                good.substring(RouteShare.PREFIX.length()),
                good.substring(0, good.length() / 2),
                RouteShare.PREFIX + "not base64!",
                code("{\"version\":3,\"route\":{\"name\":\"R\",\"stops\":" + stops + ",\"loop\":false}}"),
                code("{\"version\":\"2\",\"route\":{\"name\":\"R\",\"stops\":" + stops + ",\"loop\":false}}"),
                code("{\"version\":2,\"route\":{\"name\":\"R\",\"stops\":[],\"loop\":false}}"),
                code("{\"version\":2,\"route\":{\"name\":\"R\",\"stops\":" + stops + ",\"loop\":\"no\"}}"),
                code("{version:2,\"route\":{\"name\":\"R\",\"stops\":" + stops + ",\"loop\":false}}"),
                code("{\"version\":2,\"route\":{\"name\":\"R\",\"stops\":" + stops + ",\"loop\":false}} {}"),
        }) {
            // String.valueOf turns the null case into a readable failure message.
            assertThrows(IOException.class, () -> RouteShare.decode(code), String.valueOf(code));
        }
    }
}
