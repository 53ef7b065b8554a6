// Stand-in for Sable's ForceGroup: a registered kind of force (propulsion, levitation, ...).
package dev.ryanhcode.sable.api.physics.force;

public record ForceGroup(String name) {
}
