// Stand-in for Minecraft's client: the GLFW window and its input, the client level and player, ticks and recorded frames.
package net.minecraft.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    public static final double PICK_RANGE = 20.0;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ClientLevel level = new ClientLevel();
    public final LocalPlayer player;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public Screen screen;
    public HitResult hitResult;
    /** Stand-in only: what the last frame drew on the screen, and its field of view and mouse sensitivity. */
    public GuiGraphics lastGui;
    public double lastFov;
    public double lastMouseSensitivity;
    private final Window window;
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet(LayerDefinitions.ROOTS);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(entityModels);
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final MinecraftServer server;
    private final ClientPacketListener connection;
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;
    private volatile boolean windowActive;

    /** Opens the window and joins the integrated server with one player. */
    public Minecraft(MinecraftServer server) {
        instance = this;
        this.server = server;
        this.window = new Window(854, 480, "Space War: Aeronautics (stand-in game)");
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld());
        this.connection = new ClientPacketListener(this, serverPlayer);
        serverPlayer.connection = new ServerGamePacketListenerImpl(connection);
        this.player = new LocalPlayer(level);
        player.setId(serverPlayer.getId());
        player.setUUID(serverPlayer.getUUID());
        level.addEntity(player);
        gameRenderer.getMainCamera().setEntity(player);
        server.overworld().addNewPlayer(serverPlayer);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(entityModels);
        EntityRenderers.PROVIDERS.forEach((type, provider) -> entityRenderers.put(type, provider.create(context)));
        long handle = window.getWindow();
        GLFW.glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> onKey(key, scancode, action, mods));
        GLFW.glfwSetCharCallback(handle, (w, codepoint) -> onChar(codepoint));
        GLFW.glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> onMouseButton(button, action));
        GLFW.glfwSetCursorPosCallback(handle, (w, x, y) -> onCursor(x, y));
        GLFW.glfwSetScrollCallback(handle, (w, dx, dy) -> onScroll(dx, dy));
        GLFW.glfwSetWindowFocusCallback(handle, (w, focused) -> windowActive = focused);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** Whether the window has the keyboard focus. */
    public boolean isWindowActive() {
        return windowActive;
    }

    public DeltaTracker getTimer() {
        // Every caller gets a partial tick of 1 and one elapsed tick here, so nothing is
        // interpolated between ticks, unlike the game's timer, which measures real time between
        // frames.
        return DeltaTracker.ONE;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        // Each call builds a new sprite from the name and ignores which atlas is asked for, where
        // the game looks the sprite up in that stitched atlas.
        return TextureAtlasSprite::new;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs a task on the client thread at its next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Opens a screen (initialised at the window's size), or closes the open one with null. */
    public void setScreen(Screen next) {
        // The old screen's removed() is not called here, which the game does before it switches
        // screens.
        this.screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * One client tick: window events, queued packets and tasks, what the player looks at, the player's state to the
     * server, the level, the screen, ClientTickEvent.Post.
     */
    public void tick() {
        GLFW.glfwPollEvents();
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        hitResult = pick();
        connection.sendPlayerState();
        level.tick();
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void onKey(int key, int scancode, int action, int mods) {
        if (screen != null) {
            if (action != GLFW.GLFW_RELEASE) {
                screen.keyPressed(key, scancode, mods);
            }
            return;
        }
        if (action == GLFW.GLFW_PRESS) {
            // Only presses are counted here; no held-down state is kept, unlike the game, which
            // also marks the mapping as down until the key is released.
            KeyMapping.click(key);
        }
    }

    public void onChar(int codepoint) {
        if (screen != null) {
            screen.charTyped((char) codepoint, 0);
        }
    }

    public void onMouseButton(int button, int action) {
        heldButton = action == GLFW.GLFW_PRESS ? button : -1;
        if (screen != null) {
            if (action == GLFW.GLFW_PRESS) {
                screen.mouseClicked(mouseX, mouseY, button);
            } else {
                screen.mouseReleased(mouseX, mouseY, button);
            }
        }
    }

    public void onCursor(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null && heldButton >= 0) {
            screen.mouseDragged(x, y, heldButton, dx, dy);
        }
    }

    public void onScroll(double dx, double dy) {
        if (screen != null) {
            screen.mouseScrolled(mouseX, mouseY, dx, dy);
        } else {
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(dx, dy));
        }
    }

    /** The block the player looks at, within PICK_RANGE, or a miss. */
    public HitResult pick() {
        // Only blocks are tested, out to the fixed PICK_RANGE of 20 blocks, where the game's pick
        // also finds entities and uses the player's interaction ranges.
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(PICK_RANGE));
        BlockHitResult best = BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end));
        double bestT = Double.MAX_VALUE;
        BlockPos previous = null;
        for (int step = 0; step <= PICK_RANGE * 20; step++) {
            BlockPos pos = BlockPos.containing(eye.add(player.getLookAngle().scale(step / 20.0)));
            if (pos.equals(previous)) {
                continue;
            }
            previous = pos;
            for (AABB box : level.getBlockState(pos).getShape(level, pos).toAabbs()) {
                AABB placed = box.move(pos.getX(), pos.getY(), pos.getZ());
                double t = placed.clip(eye, end);
                if (t >= 0 && t < bestT) {
                    bestT = t;
                    Vec3 hit = eye.add(end.subtract(eye).scale(t));
                    best = new BlockHitResult(hit, faceAt(placed, hit), pos, false);
                }
            }
        }
        return best;
    }

    private static Direction faceAt(AABB box, Vec3 hit) {
        double[] distances = {hit.y - box.minY, box.maxY - hit.y, hit.z - box.minZ, box.maxZ - hit.z, hit.x - box.minX, box.maxX - hit.x};
        int nearest = 0;
        for (int i = 1; i < 6; i++) {
            if (Math.abs(distances[i]) < Math.abs(distances[nearest])) {
                nearest = i;
            }
        }
        return Direction.values()[nearest];
    }

    /**
     * Draws one frame into the recording buffers: the field of view and turn events, the block entity renderers in
     * view, the level stage events, the held item's renderer and the open screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame() {
        ViewportEvent.ComputeFov fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(options.fov));
        lastFov = fov.getFOV();
        lastMouseSensitivity = NeoForge.EVENT_BUS.post(new CalculatePlayerTurnEvent(options.sensitivity)).getMouseSensitivity();
        Vec3 camera = gameRenderer.getMainCamera().getPosition();
        renderBuffers.bufferSource().clear();
        PoseStack poseStack = new PoseStack();
        for (BlockEntity blockEntity : level.getBlockEntities().values().toArray(BlockEntity[]::new)) {
            BlockEntityRenderer renderer = blockEntityRenderDispatcher.getRenderer(blockEntity);
            BlockPos pos = blockEntity.getBlockPos();
            if (renderer != null && pos.distToCenterSqr(camera.x, camera.y, camera.z) < Math.pow(renderer.getViewDistance(), 2)) {
                poseStack.pushPose();
                placeInWorld(poseStack, pos, camera);
                // Full brightness and a partial tick of 1 are passed to each renderer here, where
                // the game passes the light at the block and the frame's partial tick.
                renderer.render(blockEntity, 1.0F, poseStack, renderBuffers.bufferSource(), FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                poseStack.popPose();
            }
        }
        for (Entity entity : level.getEntities()) {
            EntityRenderer renderer = entityRenderers.get(entity.getType());
            if (renderer != null) {
                // Entities are only asked whether they would render; their renderers never draw
                // anything in this stub.
                renderer.shouldRender(entity, new Frustum(), camera.x, camera.y, camera.z);
            }
        }
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), getTimer()));
        }
        ItemStack held = player.getMainHandItem();
        if (!held.isEmpty() && isCustomRendered(held.getItem())) {
            IClientItemExtensions.of(held.getItem()).getCustomRenderer().renderByItem(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), renderBuffers.bufferSource(), FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        if (screen != null) {
            lastGui = new GuiGraphics();
            screen.render(lastGui, (int) mouseX, (int) mouseY, 1.0F);
        }
    }

    /** As in the game, an item is drawn through its custom renderer only when its item model (through its parents) is builtin/entity. */
    private static boolean isCustomRendered(Item item) {
        ResourceLocation model = Registry.of(Registries.ITEM).getKey(item);
        model = model == null ? null : ResourceLocation.fromNamespaceAndPath(model.namespace(), "item/" + model.path());
        while (model != null && !model.toString().equals("minecraft:builtin/entity")) {
            try (InputStream in = Minecraft.class.getResourceAsStream("/assets/" + model.namespace() + "/models/" + model.path() + ".json")) {
                JsonElement parent = in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("parent");
                model = parent == null ? null : ResourceLocation.parse(parent.getAsString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return model != null;
    }

    /** Moves the pose to a block, through its ship's pose when the block is on a ship. */
    private static void placeInWorld(PoseStack poseStack, BlockPos pos, Vec3 camera) {
        ClientSubLevelAccess subLevel = Sable.HELPER.getContainingClient(pos);
        if (subLevel == null) {
            poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            return;
        }
        Pose3dc pose = subLevel.renderPose(1.0F);
        poseStack.translate(pose.position().x() - camera.x, pose.position().y() - camera.y, pose.position().z() - camera.z);
        poseStack.mulPose(new org.joml.Quaternionf(pose.orientation()));
        poseStack.translate(pos.getX() - pose.rotationPoint().x(), pos.getY() - pose.rotationPoint().y(), pos.getZ() - pose.rotationPoint().z());
    }

    /**
     * The game loop at 20 ticks a second until the window closes or "stop" is typed: each loop runs a server tick, a
     * client tick and a frame. The console reads commands from standard input.
     */
    public void run() {
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    if (command.equals("stop")) {
                        server.halt();
                    } else if (!command.isEmpty()) {
                        server.execute(() -> server.runCommand(command));
                    }
                }
            } catch (java.io.IOException ignored) {
            }
        }, "Server console");
        console.setDaemon(true);
        console.start();
        while (!server.isStopped() && !GLFW.glfwWindowShouldClose(window.getWindow())) {
            long start = System.nanoTime();
            // Server tick, client tick and frame run in turn on this one thread here, where the
            // game runs the integrated server on its own thread and draws frames between ticks as
            // often as it can.
            server.tick();
            tick();
            renderFrame();
            long left = 50_000_000L - (System.nanoTime() - start);
            if (left > 0) {
                try {
                    Thread.sleep(left / 1_000_000L);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        GLFW.glfwDestroyWindow(window.getWindow());
    }
}
