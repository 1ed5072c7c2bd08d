package com.uzmap.pkg.uzcore.uzmodule;

/**
 * Stand-in for the hybrid-app engine's module context, whose SDK no registry serves. PieView only
 * keeps it and hands it back to its listener, so it has no members.
 */
public class UZModuleContext {
}
