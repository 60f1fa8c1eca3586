// Stand-in for Brigadier's CommandExceptionType: only what Lodestar calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
