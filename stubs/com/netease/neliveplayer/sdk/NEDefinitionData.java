/*
 * Stand-in for the Netease player's stream definition (com.netease.neliveplayer.sdk
 * .NEDefinitionData), which no registry serves here. Only the members the app reads. The
 * stand-in player has a single definition and never reports definitions.
 */
package com.netease.neliveplayer.sdk;

public class NEDefinitionData {
    public enum DefinitionType {
        FLUENT, SD, HD
    }

    public DefinitionType definitionType;
    public boolean isUse;
}
