// Stand-in for Brigadier's Message: only what Lodestar calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
