// Stand-in for Minecraft's Coordinates: parsed command coordinates, absolute or relative ("~") to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public record Coordinates(double[] values, boolean[] relative) {
    /** Reads 'count' space-separated coordinates such as "10", "~" or "~-2.5". */
    static Coordinates parse(StringReader reader, int count) throws CommandSyntaxException {
        double[] values = new double[count];
        boolean[] relative = new boolean[count];
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                reader.expect(' ');
            }
            // Only "~" is read; Minecraft also accepts "^" local coordinates, which here reach
            // readDouble and fail.
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) {
                reader.skip();
            }
            boolean hasNumber = reader.canRead() && reader.peek() != ' ';
            values[i] = relative[i] && !hasNumber ? 0 : reader.readDouble();
        }
        return new Coordinates(values, relative);
    }

    private double resolve(int index, double base) {
        return relative[index] ? base + values[index] : values[index];
    }

    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 base = source.getPosition();
        return new Vec3(resolve(0, base.x), resolve(1, base.y), resolve(2, base.z));
    }

    /** Read as "yaw pitch"; returned as x = pitch, y = yaw. */
    public Vec2 getRotation(CommandSourceStack source) {
        Vec2 base = source.getRotation();
        return new Vec2((float) resolve(1, base.x), (float) resolve(0, base.y));
    }
}
