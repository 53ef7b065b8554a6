/*
 * Connects all of the mod's client-side hooks to NeoForge. register adds the five registration
 * handlers to the mod event bus and the five runtime handlers to the global NeoForge bus. The
 * registration handlers supply model layers, block-entity and entity renderers, key mappings, the
 * fake-thruster menu screen and custom item renderers. The runtime handlers drain key presses each
 * client tick and pass world-render, scroll and camera events on to dedicated classes. register
 * has to run before the mod bus posts its registration events, or those handlers never see them.
 */
package net.mellalor.space_war_aeronautics.client;

import foundry.veil.api.network.VeilPacketManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.mellalor.space_war_aeronautics.block.flight_control.BasicFlightControlComputerBE;
import net.mellalor.space_war_aeronautics.block.monitor.LargeHorizontalMonitorBE;
import net.mellalor.space_war_aeronautics.block.seat.ShipControlSeat1BE;
import net.mellalor.space_war_aeronautics.block.seat.base.ShipControlSeatEntityRenderer;
import net.mellalor.space_war_aeronautics.block.seat.model.ShipControlSeat1Model;
import net.mellalor.space_war_aeronautics.block.thruster.base.menu.FakeThrusterScreen;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterModel;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterRenderer;
import net.mellalor.space_war_aeronautics.block.thruster.normal.NormalThrusterModel;
import net.mellalor.space_war_aeronautics.block.thruster.normal.NormalThrusterRenderer;
import net.mellalor.space_war_aeronautics.block.thruster.vector.large.LargeVectorThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.vector.normal.NormalVectorThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.vector.normal.NormalVectorThrusterModel;
import net.mellalor.space_war_aeronautics.block.thruster.vector.small.SmallVectorThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.vector.small.SmallVectorThrusterModel;
import net.mellalor.space_war_aeronautics.client.monitor.ClientMonitorInputHandler;
import net.mellalor.space_war_aeronautics.client.render.P2PConnectorRenderer;
import net.mellalor.space_war_aeronautics.client.render.SeatItemRenderer;
import net.mellalor.space_war_aeronautics.client.render.ThrusterItemRenderer;
import net.mellalor.space_war_aeronautics.client.screen.config.VsswConfigScreen;
import net.mellalor.space_war_aeronautics.function.camera.CameraZoomHandler;
import net.mellalor.space_war_aeronautics.input.KeyConfigManager;
import net.mellalor.space_war_aeronautics.input.ModKeyBindings;
import net.mellalor.space_war_aeronautics.item.tool.ModWrench;
import net.mellalor.space_war_aeronautics.network.tools.SwitchToolModePayload;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;
import net.mellalor.space_war_aeronautics.registry.ModEntities;
import net.mellalor.space_war_aeronautics.registry.ModMenuTypes;

/**
 * 客户端模组事件聚合器
 * 所有客户端侧的注册事件收敛到此类
 */
public final class ClientModEvents {

    /**
     * Only static members; the class is never instantiated.
     */
    private ClientModEvents() {
    }

    /**
     * Listeners are split by bus because each listener must be added to the bus that posts its
     * event type. The mod bus carries the one-off registration events. NeoForge.EVENT_BUS carries
     * the per-tick, per-frame and input events.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ClientModEvents::registerLayerDefinitions);
        modEventBus.addListener(ClientModEvents::registerRenderers);
        modEventBus.addListener(ClientModEvents::registerKeyMappings);
        modEventBus.addListener(ClientModEvents::registerMenuScreens);
        modEventBus.addListener(ClientModEvents::registerClientExtensions);

        NeoForge.EVENT_BUS.addListener(ClientModEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientModEvents::onRenderLevelStage);
        NeoForge.EVENT_BUS.addListener(ClientModEvents::onMouseScrolling);
        NeoForge.EVENT_BUS.addListener(ClientModEvents::onComputeFov);
        NeoForge.EVENT_BUS.addListener(ClientModEvents::onCalculatePlayerTurn);
    }

    // ── 模型层注册 ────────────────────────────────────────────

    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each model's LAYER_LOCATION is paired with its createBodyLayer factory, so a renderer
        // that bakes that location finds the matching geometry.
        event.registerLayerDefinition(NormalThrusterModel.LAYER_LOCATION, NormalThrusterModel::createBodyLayer);
        event.registerLayerDefinition(FakeThrusterModel.LAYER_LOCATION, FakeThrusterModel::createBodyLayer);
        event.registerLayerDefinition(NormalVectorThrusterModel.LAYER_LOCATION, NormalVectorThrusterModel::createBodyLayer);
        event.registerLayerDefinition(SmallVectorThrusterModel.LAYER_LOCATION, SmallVectorThrusterModel::createBodyLayer);
        event.registerLayerDefinition(ShipControlSeat1Model.LAYER_LOCATION, ShipControlSeat1Model::createBodyLayer);
    }

    // ── 渲染器注册 ────────────────────────────────────────────

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The type holders are resolved with get() here because registries are filled by the time
        // this event fires. Each constructor reference serves as the renderer factory and receives
        // the renderer context.
        event.registerBlockEntityRenderer(ModBlockEntities.NORMAL_THRUSTER_BE.get(), NormalThrusterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.FAKE_THRUSTER_BE.get(), FakeThrusterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SMALL_VECTOR_THRUSTER_BE.get(), SmallVectorThrusterBE.Renderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.NORMAL_VECTOR_THRUSTER_BE.get(), NormalVectorThrusterBE.Renderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LARGE_VECTOR_THRUSTER_BE.get(), LargeVectorThrusterBE.Renderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LARGE_HORIZONTAL_MONITOR_BE.get(), LargeHorizontalMonitorBE.Renderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BASIC_FLIGHT_CONTROL_COMPUTER_BE.get(), BasicFlightControlComputerBE.Renderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SHIP_CONTROL_SEAT_1_BE.get(), ShipControlSeat1BE.Renderer::new);
        // The seat entity is a real entity rather than a block entity, so it goes through
        // registerEntityRenderer instead.
        event.registerEntityRenderer(ModEntities.SHIP_CONTROL_SEAT_ENTITY.get(), ShipControlSeatEntityRenderer::new);
    }

    // ── 按键绑定注册 ──────────────────────────────────────────

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The key configuration is loaded before registerKeys runs, so it is already in place when
        // the mappings are created.
        KeyConfigManager.ensureLoaded();
        ModKeyBindings.registerKeys(event);
    }

    // ── 菜单屏幕注册 ──────────────────────────────────────────

    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // The lambda adapts the FakeThrusterScreen constructor to the screen factory, so opening a
        // FAKE_THRUSTER_MENU on the client builds that screen.
        event.register(ModMenuTypes.FAKE_THRUSTER_MENU.get(),
                (menu, inventory, title) -> new FakeThrusterScreen(menu, inventory, title));
    }

    // ── 客户端扩展注册 ────────────────────────────────────────

    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // A single extension instance is shared by all five thruster items, so they also share the
        // one renderer it caches.
        event.registerItem(
                new IClientItemExtensions() {
                    // Stays null until an item first asks for its renderer, so the renderer is
                    // created at first use instead of during registration.
                    private BlockEntityWithoutLevelRenderer renderer;

                    @Override
                    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        // Built on the first call and returned unchanged on every later call.
                        if (renderer == null) {
                            renderer = ThrusterItemRenderer.create();
                        }
                        return renderer;
                    }
                },
                ModBlocks.NORMAL_THRUSTER_ITEM.get(),
                ModBlocks.FAKE_THRUSTER_ITEM.get(),
                ModBlocks.SMALL_VECTOR_THRUSTER_ITEM.get(),
                ModBlocks.NORMAL_VECTOR_THRUSTER_ITEM.get(),
                ModBlocks.LARGE_VECTOR_THRUSTER_ITEM.get()
        );

        // The seat item gets its own extension, which keeps a separate lazily built renderer from
        // SeatItemRenderer.
        event.registerItem(
                new IClientItemExtensions() {
                    private BlockEntityWithoutLevelRenderer renderer;

                    @Override
                    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        if (renderer == null) {
                            renderer = SeatItemRenderer.create();
                        }
                        return renderer;
                    }
                },
                ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get()
        );
    }

    // ── 客户端 Tick 事件 ──────────────────────────────────────

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // consumeClick returns one queued press per call, and the loop drains them all so presses
        // don't carry into later ticks. A screen opens only when none is showing. Extra presses in
        // the same tick find the new screen already open and do nothing.
        while (ModKeyBindings.OPEN_CONFIG.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(new VsswConfigScreen());
            }
        }

        // Each queued press sends one SwitchToolModePayload, so two presses in one tick send two
        // packets. Presses made while there is no player, or while the main hand holds anything
        // other than a ModWrench, are drained and dropped.
        while (ModKeyBindings.SWITCH_TOOL_MODE.consumeClick()) {
            if (mc.player != null && mc.player.getMainHandItem().getItem() instanceof ModWrench) {
                VeilPacketManager.server().sendPacket(new SwitchToolModePayload());
            }
        }
    }

    // ── 世界渲染事件委托 ──────────────────────────────────────

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Runs for every render stage. Any stage filtering is left to P2PConnectorRenderer.
        P2PConnectorRenderer.render(event);
    }

    // ── 输入事件委托 ──────────────────────────────────────────

    public static void onMouseScrolling(InputEvent.MouseScrollingEvent event) {
        // All scroll handling, including the decision to cancel the event, lives in
        // ClientMonitorInputHandler.
        ClientMonitorInputHandler.onMouseScrolling(event);
    }

    // ── 相机事件委托 ──────────────────────────────────────────

    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Field-of-view changes for camera zoom are computed by CameraZoomHandler.
        CameraZoomHandler.onComputeFov(event);
    }

    /**
     * Mouse-look turning is also handed to CameraZoomHandler, alongside its field-of-view
     * handling.
     */
    public static void onCalculatePlayerTurn(CalculatePlayerTurnEvent event) {
        CameraZoomHandler.onCalculatePlayerTurn(event);
    }
}
