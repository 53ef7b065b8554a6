// Stand-in for Sable's physics system of a level.
package dev.ryanhcode.sable.api.physics;

public class SubLevelPhysicsSystem {
    private final PhysicsPipeline pipeline = new PhysicsPipeline();

    public PhysicsPipeline getPipeline() {
        return pipeline;
    }
}
