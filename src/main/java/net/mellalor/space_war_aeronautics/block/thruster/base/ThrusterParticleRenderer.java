/*
 * Draws a client-side exhaust plume as short-lived cubes. Each renderTick copies the thruster's
 * colours into three brightness tiers and drops expired cubes. While thrust is positive it also
 * spawns a new burst, at most once per GENERATION_INTERVAL_MS. It then builds a pose from the face
 * rotation, nozzle offset and gimbal angles and draws every cube. Cubes spawn in three nested
 * rectangular zones, an inner rectangle and two rings around it, and move more slowly further out.
 * Each cube drifts along local +Y, swells and then shrinks, and blends between its two colours as
 * it ages.
 */
package net.mellalor.space_war_aeronautics.block.thruster.base;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.mellalor.space_war_aeronautics.client.render.CubeRenderer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ThrusterParticleRenderer {
    /**
     * Nominal cube lifetime; a cube at this age is no longer drawn and has reached its end colour.
     */
    private static final int MAX_LIFETIME_MS = 200;
    /**
     * Minimum spacing between bursts; at 1 ms nearly every frame spawns, and each burst adds six
     * cubes.
     */
    private static final long GENERATION_INTERVAL_MS = 1;
    private static final Random RANDOM = new Random();
    
    /**
     * Cube keeps Object equality, so the set never merges cubes and the drawing order is
     * unspecified.
     */
    private final Set<Cube> cubes = new HashSet<>();
    
    /**
     * Nozzle position before the gimbal rotation, turned only by the face rotation; nozzleOffset
     * is applied after the gimbal rotation along the rotated Y axis.
     */
    private final Vector3f offset;
    private final float nozzleOffset;
    private float length;
    private float width;
    private float innerLength;
    private float innerWidth;
    private float middleLength;
    private float middleWidth;
    private float speed;
    private float scale;
    private float globalScale = 1f;
    
    private int innerStartColor;
    private int innerEndColor;
    private int middleStartColor;
    private int middleEndColor;
    private int outerStartColor;
    private int outerEndColor;
    private long lastGenerationTime = System.currentTimeMillis();
    
    /**
     * The ratios are applied after length and width are stored because they scale those two
     * fields; length 1.0 with innerRatio 0.3 gives innerLength 0.3.
     */
    public ThrusterParticleRenderer(float length, float width, float innerRatio, float middleRatio,
                                    float speed, float scale, int startColor, int endColor,
                                    Vector3f offset, float nozzleOffset) {
        this.length = length;
        this.width = width;
        this.speed = speed;
        this.scale = scale;
        this.offset = offset;
        this.nozzleOffset = nozzleOffset;
        setInnerRatio(innerRatio);
        setMiddleRatio(middleRatio);
        setColors(startColor, endColor);
    }
    
    public void renderTick(AbstractThrusterBE thruster, PoseStack poseStack, MultiBufferSource buffer) {
        long currentTime = System.currentTimeMillis();
        
        // Colours are recomputed every frame, so a change made through setColors on the thruster
        // shows at once.
        setColors(thruster.getStartColor(), thruster.getEndColor());
        
        // Expired cubes are removed before the burst so new ones are never dropped in the same
        // frame.
        cubes.removeIf(cube -> cube.isExpired(currentTime));
        
        if (thruster.getCurrentThrust() > 0 && currentTime - lastGenerationTime >= GENERATION_INTERVAL_MS) {
            generateParticles(thruster, currentTime);
            lastGenerationTime = currentTime;
        }
        
        poseStack.pushPose();
        
        Quaternionf rotationFromFace = thruster.getRotationFromFace();
        Vector3f translation = rotationFromFace.transform(new Vector3f(offset));
        poseStack.translate(translation.x, translation.y, translation.z);
        
        float[] angles = thruster.getEulerAngles();
        // Yaw is shifted by 180 and wrapped into [-180,180); a yaw of 90 becomes 270 and then -90.
        float yaw = (float) Math.toRadians(Mth.wrapDegrees(angles[0] + 180));
        float pitch = (float) Math.toRadians(angles[1]);
        
        // This mutates the copy from getRotationFromFace, leaving the thruster's rotation
        // untouched.
        rotationFromFace.rotateY(-yaw).rotateX(-pitch);
        poseStack.mulPose(rotationFromFace);
        poseStack.translate(0.0, nozzleOffset, 0.0);
        
        poseStack.scale(globalScale, globalScale, globalScale);
        
        cubes.forEach(cube -> cube.render(poseStack, buffer));
        
        poseStack.popPose();
    }
    
    private void generateParticles(AbstractThrusterBE thruster, long currentTime) {
        // The max is floored at 0.0001 so the divisions below never divide by zero.
        double maxThrust = Math.max(0.0001, thruster.getMaxThrust());
        // Speed is 0.25 plus thrust over a quarter of max, capped at 1.5; scale is thrust over a
        // quarter of max, capped at 2. With a max of 400 and thrust 50 these give 0.75 and 0.5,
        // and at thrust 100 they give 1.25 and 1.0, before multiplying by speed and scale.
        float speedFactor = 0.25F + (float) (thruster.getCurrentThrust() / (maxThrust / 4));
        speedFactor = Math.min(speedFactor, 1.5F) * speed;
        float scaleFactor = (float) (thruster.getCurrentThrust() / (maxThrust / 4));
        scaleFactor = Math.min(scaleFactor, 2.0F) * scale;
        
        // Two cubes per zone per burst, each placed between -scale and +scale on Y and then raised
        // by 0.15.
        for (int i = 0; i < 2; i++) {
            Vector3f innerPos = generateRectanglePoint(
                    -innerLength / 2, -innerWidth / 2, innerLength / 2, innerWidth / 2,
                    scale, -scale
            );
            innerPos.y += 0.15F;
            cubes.add(new Cube(innerPos, currentTime, innerStartColor, innerEndColor, scaleFactor, speedFactor));
            
            // The middle ring lies outside the inner rectangle but inside the middle one and moves
            // at 70% speed; the outer ring below moves at 35%.
            Vector3f middlePos = generateRingPoint(
                    -innerLength / 2, -innerWidth / 2, innerLength / 2, innerWidth / 2,
                    -middleLength / 2, -middleWidth / 2, middleLength / 2, middleWidth / 2,
                    scale, -scale
            );
            middlePos.y += 0.15F;
            cubes.add(new Cube(middlePos, currentTime, middleStartColor, middleEndColor, scaleFactor, speedFactor * 0.7F));
            
            Vector3f outerPos = generateRingPoint(
                    -middleLength / 2, -middleWidth / 2, middleLength / 2, middleWidth / 2,
                    -length / 2, -width / 2, length / 2, width / 2,
                    scale, -scale
            );
            outerPos.y += 0.15F;
            cubes.add(new Cube(outerPos, currentTime, outerStartColor, outerEndColor, scaleFactor, speedFactor * 0.35F));
        }
    }
    
    /**
     * Min and max let the bounds arrive in either order, as the callers pass y as (scale, -scale).
     */
    private Vector3f generateRectanglePoint(float x1, float z1, float x2, float z2, float y1, float y2) {
        float minX = Math.min(x1, x2);
        float maxX = Math.max(x1, x2);
        float minY = Math.min(y1, y2);
        float maxY = Math.max(y1, y2);
        float minZ = Math.min(z1, z2);
        float maxZ = Math.max(z1, z2);
        
        return new Vector3f(
                minX + RANDOM.nextFloat() * (maxX - minX),
                minY + RANDOM.nextFloat() * (maxY - minY),
                minZ + RANDOM.nextFloat() * (maxZ - minZ)
        );
    }
    
    /**
     * Rejection sampling on x and z. The inner rectangle must leave some of the outer one
     * uncovered, or every draw is rejected and the loop never ends. With inner 0.3 by 0.3 inside
     * 0.6 by 0.6, 75% of draws are accepted, about 1.33 tries on average.
     */
    private Vector3f generateRingPoint(
            float innerX1, float innerZ1, float innerX2, float innerZ2,
            float outerX1, float outerZ1, float outerX2, float outerZ2,
            float y1, float y2) {
        
        float innerMinX = Math.min(innerX1, innerX2);
        float innerMaxX = Math.max(innerX1, innerX2);
        float innerMinZ = Math.min(innerZ1, innerZ2);
        float innerMaxZ = Math.max(innerZ1, innerZ2);
        
        float outerMinX = Math.min(outerX1, outerX2);
        float outerMaxX = Math.max(outerX1, outerX2);
        float outerMinZ = Math.min(outerZ1, outerZ2);
        float outerMaxZ = Math.max(outerZ1, outerZ2);
        
        float minY = Math.min(y1, y2);
        float maxY = Math.max(y1, y2);
        
        float randomY = minY + RANDOM.nextFloat() * (maxY - minY);
        
        // Resample until the point lies inside the outer rectangle but outside the inner one
        float randomX, randomZ;
        do {
            randomX = outerMinX + RANDOM.nextFloat() * (outerMaxX - outerMinX);
            randomZ = outerMinZ + RANDOM.nextFloat() * (outerMaxZ - outerMinZ);
        } while (randomX >= innerMinX && randomX <= innerMaxX && randomZ >= innerMinZ && randomZ <= innerMaxZ);
        
        return new Vector3f(randomX, randomY, randomZ);
    }
    
    /**
     * Inner cubes are 1.5 times brighter and outer cubes 0.75 times as bright as the thruster's
     * colours; the middle tier uses them as given.
     */
    private void setColors(int startColor, int endColor) {
        innerStartColor = adjustBrightness(startColor, 1.5F);
        innerEndColor = adjustBrightness(endColor, 1.5F);
        middleStartColor = startColor;
        middleEndColor = endColor;
        outerStartColor = adjustBrightness(startColor, 0.75F);
        outerEndColor = adjustBrightness(endColor, 0.75F);
    }
    
    public void setInnerRatio(float ratio) {
        innerLength = length * ratio;
        innerWidth = width * ratio;
    }
    
    public void setMiddleRatio(float ratio) {
        middleLength = length * ratio;
        middleWidth = width * ratio;
    }
    
    public void setGlobalScale(float scale) {
        // Negative scales are floored at 0.
        this.globalScale = Math.max(0, scale);
    }
    
    /**
     * Scales the top three bytes and keeps the lowest byte. Each scaled byte is truncated and
     * clamped to 0 to 255: 200 times 1.5 gives 300, which becomes 255, and 200 times 0.75 gives
     * 150.
     */
    public static int adjustBrightness(int color, float factor) {
        int r = (color >> 24) & 0xFF;
        int g = (color >> 16) & 0xFF;
        int b = (color >> 8) & 0xFF;
        int a = color & 0xFF;
        
        r = Math.min(255, Math.max(0, (int) (r * factor)));
        g = Math.min(255, Math.max(0, (int) (g * factor)));
        b = Math.min(255, Math.max(0, (int) (b * factor)));
        
        return (r << 24) | (g << 16) | (b << 8) | a;
    }
    
    private final class Cube {
        private final Vector3f pos;
        /**
         * Stays at the spawn point while pos moves, and both are passed to renderCube.
         */
        private final Vector3f lastPos;
        private final long birthTime;
        private final int startColor;
        private final int endColor;
        private final float scale;
        private final float speed;
        
        private Cube(final Vector3f pos, final long birthTime, final int startColor, final int endColor, final float scale, final float speed) {
            this.pos = pos;
            this.lastPos = new Vector3f(pos);
            this.birthTime = birthTime;
            this.startColor = startColor;
            this.endColor = endColor;
            this.scale = scale;
            this.speed = speed;
        }
        
        private void render(PoseStack poseStack, MultiBufferSource buffer) {
            long age = getAge();
            // Cubes past the nominal lifetime are neither moved nor drawn, even if isExpired has
            // not yet removed them.
            if (age >= MAX_LIFETIME_MS) return;
            
            // Moves 0.05 times speed per rendered frame, so the distance covered depends on frame
            // rate.
            pos.y += speed * 0.05f;
            float t = (float) age / MAX_LIFETIME_MS;
            int color = interpolateColor(startColor, endColor, t);
            // The 0.15 floor keeps a cube visible near the end of its life, when getScale
            // approaches 0.
            float finalScale = scale * (getScale(age) + 0.15f);
            
            // Unpacks the top byte as red and the lowest as alpha, each scaled to 0 to 1.
            float r = ((color >> 24) & 0xFF) / 255f;
            float g = ((color >> 16) & 0xFF) / 255f;
            float b = ((color >> 8) & 0xFF) / 255f;
            float a = (color & 0xFF) / 255f;
            
            CubeRenderer.renderCube(
                    poseStack, buffer,
                    new Vec3(pos), new Vec3(lastPos),
                    finalScale, finalScale * 4,
                    new float[]{r, g, b, a}
            );
        }
        
        /**
         * The lifetime is redrawn on every check, between 70% and 100% of 200 ms (140 to 200 ms),
         * so a cube past 140 ms can survive one check and expire at the next. The scale test also
         * removes cubes after about 193 ms, where 1.2 times (1 - decay) falls below 0.05.
         */
        private boolean isExpired(long currentTime) {
            float lifeRandomizer = 1 - RANDOM.nextFloat() * 0.3F;
            return birthTime + MAX_LIFETIME_MS * (double) lifeRandomizer < currentTime
                    || getScale(getAge()) < 0.05F;
        }
        
        private long getAge() {
            return System.currentTimeMillis() - birthTime;
        }
        
        /**
         * Grows linearly from 0.8 at age 0 to 1.2 at 40 ms, then falls linearly to 0 at 200 ms; at
         * 120 ms, t is 0.6, decayT is 0.5 and the result is 0.6.
         */
        private float getScale(long age) {
            float t = (float) age / MAX_LIFETIME_MS;
            
            if (t <= 0.2f) {
                return 0.8f + t * 2.0f;
            } else {
                float decayT = Math.min((t - 0.2f) / 0.80f, 1.0f);
                return 1.2f * (1.0f - decayT);
            }
        }
        
        /**
         * Blends each byte linearly and truncates toward zero; going from 0 to 255 at t 0.5 gives
         * 127.
         */
        private int interpolateColor(int startColor, int endColor, float t) {
            int startA = (startColor >> 24) & 0xFF;
            int startR = (startColor >> 16) & 0xFF;
            int startG = (startColor >> 8) & 0xFF;
            int startB = startColor & 0xFF;
            
            int endA = (endColor >> 24) & 0xFF;
            int endR = (endColor >> 16) & 0xFF;
            int endG = (endColor >> 8) & 0xFF;
            int endB = endColor & 0xFF;
            
            int a = (int) (startA + (endA - startA) * t);
            int r = (int) (startR + (endR - startR) * t);
            int g = (int) (startG + (endG - startG) * t);
            int b = (int) (startB + (endB - startB) * t);
            
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
