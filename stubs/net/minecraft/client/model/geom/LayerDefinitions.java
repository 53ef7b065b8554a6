// Stand-in for Minecraft's LayerDefinitions: the model layers registered by RegisterLayerDefinitions.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    public static final Map<ModelLayerLocation, LayerDefinition> ROOTS = new LinkedHashMap<>();

    private LayerDefinitions() {
    }
}
