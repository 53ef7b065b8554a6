/*
 * Client screen for a thruster block entity that draws two fluid tanks and, depending on whether
 * the entity is a FakeThrusterBE, either mode, flame-size and max-thrust controls or a clickable
 * direction picker with direction and thrust readouts. Each edit is first written to the local
 * block entity and then sent to the server as a FakeThrusterConfigPayload, so the screen shows the
 * new value at once. The isFakeThruster check is repeated in init, input handling, labels,
 * background and tooltips, and it picks which set of widgets exists and which areas react. The two
 * colour boxes are built for both kinds.
 */
package net.mellalor.space_war_aeronautics.block.thruster.base.menu;

import com.mojang.blaze3d.systems.RenderSystem;

import foundry.veil.api.network.VeilPacketManager;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterBE;
import net.mellalor.space_war_aeronautics.network.thruster.FakeThrusterConfigPayload;
import net.mellalor.space_war_aeronautics.util.ModGuiUtil;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public class FakeThrusterScreen extends AbstractContainerScreen<FakeThrusterMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/gui/thruster/vector_thruster_gui.png");
    private static final ResourceLocation AREA_TEXTURE = ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "textures/gui/thruster/ash_area.png");

    /**
     * Tank rectangles are relative to the GUI's top-left corner: two 7x56 columns at x 151 and
     * 161, starting at y 8.
     */
    private static final int TANK_WIDTH = 7;
    private static final int TANK_HEIGHT = 56;
    private static final int OXIDIZER_TANK_X = 151;
    private static final int FUEL_TANK_X = 161;
    private static final int TANK_Y = 8;

    /**
     * The direction picker is a 58x58 square at (7, 7), so its centre is at 7 + 29 = 36 on both
     * axes, which is the point the direction line starts from in renderLabels.
     */
    private static final int DIR_AREA_SIZE = 58;
    private static final int DIR_AREA_X = 7;
    private static final int DIR_AREA_Y = 7;

    private static final Component FAKE_MODE = Component.translatable("gui.space_war_aeronautics.centroid_mode");
    private static final Component POINT_MODE = Component.translatable("gui.space_war_aeronautics.point_mode");
    private static final Component FLAME_SIZE = Component.translatable("gui.space_war_aeronautics.flame_size");
    private static final Component MAX_THRUST = Component.translatable("gui.space_war_aeronautics.max_thrust");
    private static final Component BASE_DIR = Component.translatable("gui.space_war_aeronautics.base_direction");
    private static final Component CURRENT_DIR = Component.translatable("gui.space_war_aeronautics.current_direction");
    private static final Component CURRENT_THRUST = Component.translatable("gui.space_war_aeronautics.current_thrust");
    private static final Component SELF_SHIP = Component.translatable("gui.space_war_aeronautics.self_ship_id");
    private static final Component DIRECTION_TOOLTIP = Component.translatable("tip.space_war_aeronautics.thruster_dir_selection").withStyle(ChatFormatting.GREEN);

    /**
     * Taken from the menu; it is cast to FakeThrusterBE only after isFakeThruster confirms the
     * type.
     */
    private final AbstractThrusterBE blockEntity;
    private EditBox startColorBox;
    private EditBox endColorBox;
    private EditBox flameScaleBox;
    private EditBox maxFuelRateBox;
    private Button fakeModeButton;

    public FakeThrusterScreen(FakeThrusterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.blockEntity = menu.blockEntity;
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = 72;
        // For a normal thruster, fakeModeButton, flameScaleBox and maxFuelRateBox are never
        // created and stay null.
        if (isFakeThruster()) {
            initFakeThrusterControls();
        }

        this.startColorBox = new EditBox(this.font, this.leftPos + 8, this.topPos + 73, 75, 8, Component.literal("startColor"));
        this.endColorBox = new EditBox(this.font, this.leftPos + 93, this.topPos + 73, 75, 8, Component.literal("endColor"));
        this.startColorBox.setMaxLength(10);
        this.endColorBox.setMaxLength(10);
        // The value is set before the responder is attached, so filling the box with the stored
        // colour does not send a packet when the screen opens.
        this.startColorBox.setValue(ModGuiUtil.intToHexString(blockEntity.getStartColor()));
        this.endColorBox.setValue(ModGuiUtil.intToHexString(blockEntity.getEndColor()));
        // sendColors always writes both colours, so each box takes the other colour from the block
        // entity; editing the start colour resends the current end colour unchanged.
        this.startColorBox.setResponder(str -> sendColors(ModGuiUtil.convertToColorInt(str), blockEntity.getEndColor()));
        this.endColorBox.setResponder(str -> sendColors(blockEntity.getStartColor(), ModGuiUtil.convertToColorInt(str)));
        this.addRenderableWidget(this.startColorBox);
        this.addRenderableWidget(this.endColorBox);
    }

    private void initFakeThrusterControls() {
        // This cast holds only because init calls this method after isFakeThruster returned true.
        FakeThrusterBE fake = (FakeThrusterBE) this.blockEntity;
        this.fakeModeButton = Button.builder(modeText(fake), btn -> toggleFakeMode(fake))
                .bounds(this.leftPos + 84, this.topPos + 35, 60, 15)
                .build();
        this.fakeModeButton.setTooltip(Tooltip.create(modeText(fake)));
        this.addRenderableWidget(this.fakeModeButton);

        this.flameScaleBox = new EditBox(this.font, this.leftPos + 8, this.topPos + 40, 60, 8, FLAME_SIZE);
        // As with the colour boxes, the initial value is set before the responder so opening the
        // screen sends nothing.
        this.flameScaleBox.setValue(Float.toString(fake.getFlameScale()));
        this.flameScaleBox.setResponder(str -> {
            // The responder runs on every edit, so each keystroke updates the entity and sends a
            // packet; negative results are clamped to 0.
            float parsed = Math.max(0.0F, ModGuiUtil.parseFloat(str));
            fake.setFlameScale(parsed);
            VeilPacketManager.server().sendPacket(FakeThrusterConfigPayload.flameScale(fake.getBlockPos(), parsed));
        });
        this.addRenderableWidget(this.flameScaleBox);

        this.maxFuelRateBox = new EditBox(this.font, this.leftPos + 8, this.topPos + 60, 150, 8, MAX_THRUST);
        this.maxFuelRateBox.setValue(Double.toString(fake.getMaxFuelRate()));
        this.maxFuelRateBox.setResponder(str -> {
            // Same clamp as the flame scale: any negative parsed rate becomes 0.0 before it is
            // stored and sent.
            double parsed = Math.max(0.0, ModGuiUtil.parseDouble(str));
            fake.setMaxFuelRate(parsed);
            VeilPacketManager.server().sendPacket(FakeThrusterConfigPayload.maxFuelRate(fake.getBlockPos(), parsed));
        });
        this.addRenderableWidget(this.maxFuelRateBox);
    }

    private boolean isFakeThruster() {
        return this.blockEntity instanceof FakeThrusterBE;
    }

    private void toggleFakeMode(FakeThrusterBE fake) {
        // The new mode is computed once and used for both the local entity and the packet, so the
        // two cannot disagree; the button label and tooltip are refreshed from the entity
        // afterwards.
        boolean next = !fake.isFakeMode();
        fake.setFakeMode(next);
        this.fakeModeButton.setMessage(modeText(fake));
        this.fakeModeButton.setTooltip(Tooltip.create(modeText(fake)));
        VeilPacketManager.server().sendPacket(FakeThrusterConfigPayload.fakeMode(fake.getBlockPos(), next));
    }

    private Component modeText(FakeThrusterBE fake) {
        return fake.isFakeMode() ? FAKE_MODE : POINT_MODE;
    }

    private void sendColors(int startColor, int endColor) {
        this.blockEntity.setColors(startColor, endColor);
        VeilPacketManager.server().sendPacket(FakeThrusterConfigPayload.colors(this.blockEntity.getBlockPos(), startColor, endColor));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a normal thruster has a direction area; a click inside it is consumed and never
        // reaches the widgets or slots.
        if (!isFakeThruster() && isMouseOverDirectionArea(mouseX, mouseY)) {
            sendDirectionFromMouse(mouseX, mouseY);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging keeps updating the direction while the cursor stays inside the square; once it
        // leaves, events go to the default handling.
        if (!isFakeThruster() && isMouseOverDirectionArea(mouseX, mouseY)) {
            sendDirectionFromMouse(mouseX, mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    private boolean isMouseOverDirectionArea(double mouseX, double mouseY) {
        int x = this.leftPos + DIR_AREA_X;
        int y = this.topPos + DIR_AREA_Y;
        // Bounds are half-open, so x from leftPos + 7 up to but not including leftPos + 65 counts
        // as inside.
        return mouseX >= x && mouseX < x + DIR_AREA_SIZE && mouseY >= y && mouseY < y + DIR_AREA_SIZE;
    }

    // Maps the cursor position in the direction area to [-1, 1] and derives yaw from its angle, pitch from its distance to the centre
    private void sendDirectionFromMouse(double mouseX, double mouseY) {
        // Example: a cursor 29 pixels right of the area's left edge gives 29 / 58 * 2 - 1 = 0, the
        // centre; the left edge gives -1.
        double normalizedX = (mouseX - (this.leftPos + DIR_AREA_X)) / DIR_AREA_SIZE * 2.0 - 1.0;
        double normalizedY = (mouseY - (this.topPos + DIR_AREA_Y)) / DIR_AREA_SIZE * 2.0 - 1.0;
        double maxDegrees = Math.toDegrees(this.blockEntity.getMaxAngle());
        // atan2(x, y) measures yaw from the downward screen axis: a cursor straight below the
        // centre gives 0 degrees, one straight to the right gives 90.
        double yaw = Math.toDegrees(Math.atan2(normalizedX, normalizedY));
        // Distance from the centre scales the maximum angle; corners reach a distance of about
        // 1.41, so the min caps pitch at the maximum. With a 30-degree maximum, normalised (0.5,
        // 0) gives 15 degrees.
        double pitch = Math.min(Math.sqrt(normalizedX * normalizedX + normalizedY * normalizedY) * maxDegrees, maxDegrees);
        this.blockEntity.setEulerAngles((float) yaw, (float) pitch);
        VeilPacketManager.server().sendPacket(FakeThrusterConfigPayload.direction(this.blockEntity.getBlockPos(), (float) yaw, (float) pitch));
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (isFakeThruster()) {
            // The fake-thruster branch returns early, so no direction readouts or direction line
            // are drawn for it.
            guiGraphics.drawString(this.font, SELF_SHIP.getString() + ": N/A", 8, 8, 0x000000, false);
            guiGraphics.drawString(this.font, FLAME_SIZE, 8, 30, 0x000000, false);
            guiGraphics.drawString(this.font, MAX_THRUST, 8, 50, 0x000000, false);
            return;
        }
        guiGraphics.drawString(this.font, BASE_DIR, 74, 10, 0x000000, false);
        guiGraphics.drawString(this.font, formatVector(this.blockEntity.getBaseDirectionVector()), 74, 20, 0x000000, false);

        guiGraphics.drawString(this.font, CURRENT_DIR, 74, 30, 0x000000, false);
        guiGraphics.drawString(this.font, formatVector(this.blockEntity.getCurrentDirectionVector()), 74, 40, 0x000000, false);

        guiGraphics.drawString(this.font, CURRENT_THRUST, 74, 50, 0x000000, false);
        // The thrust is floored and shown as a whole number, so 12.9 displays as 12.
        guiGraphics.drawString(this.font, Integer.toString((int) Math.floor(this.blockEntity.getCurrentThrust())), 74, 60, 0x000000, false);

        float[] eulerAngles = this.blockEntity.getEulerAngles();
        float yaw = (float) Math.toRadians(eulerAngles[0]);
        // Pitch becomes a fraction of the maximum angle, 0 to 1; a maximum of zero or less yields
        // 0, which avoids dividing by zero.
        float pitch = this.blockEntity.getMaxAngle() <= 0 ? 0 : eulerAngles[1] / (float) Math.toDegrees(this.blockEntity.getMaxAngle());

        // The offsets are the yaw's sine and cosine scaled by the pitch fraction and half the area
        // width, so a fraction of 1 reaches 29 pixels from the centre, the square's edge.
        float xOffset = -(float) Math.sin(yaw) * pitch * DIR_AREA_SIZE / 2.0f;
        float zOffset = (float) Math.cos(yaw) * pitch * DIR_AREA_SIZE / 2.0f;

        // Label drawing uses coordinates relative to the GUI corner, so (36, 36) is the picker's
        // centre and no leftPos or topPos is added.
        ModGuiUtil.drawLine(guiGraphics, 36, 36, 36 + xOffset, 36 + zOffset, 2, 0xFF999999);
    }

    private String formatVector(Vector3f vector) {
        // Each component gets one decimal place, e.g. "0.0, 1.0, 0.0".
        return String.format("%.1f, %.1f, %.1f", vector.x(), vector.y(), vector.z());
    }

    @Override
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The default tooltip for a hovered slot is drawn first; then at most one extra tooltip is
        // added, checked in this order: direction area, oxidizer tank, fuel tank.
        super.renderTooltip(guiGraphics, mouseX, mouseY);

        if (!isFakeThruster() && isMouseOverDirectionArea(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, DIRECTION_TOOLTIP, mouseX, mouseY);
        } else if (isMouseOverOxidizerTank(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, Component.literal(getTankInfo(this.blockEntity.getOxidizerTank().getFluid(), this.blockEntity.getOxidizerTank().getCapacity())), mouseX, mouseY);
        } else if (isMouseOverFuelTank(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, Component.literal(getTankInfo(this.blockEntity.getFuelTank().getFluid(), this.blockEntity.getFuelTank().getCapacity())), mouseX, mouseY);
        }
    }

    /**
     * Takes ints because renderTooltip receives integer mouse coordinates.
     */
    private boolean isMouseOverOxidizerTank(int mouseX, int mouseY) {
        int x = this.leftPos + OXIDIZER_TANK_X;
        int y = this.topPos + TANK_Y;
        return mouseX >= x && mouseX < x + TANK_WIDTH && mouseY >= y && mouseY < y + TANK_HEIGHT;
    }

    private boolean isMouseOverFuelTank(int mouseX, int mouseY) {
        int x = this.leftPos + FUEL_TANK_X;
        int y = this.topPos + TANK_Y;
        return mouseX >= x && mouseX < x + TANK_WIDTH && mouseY >= y && mouseY < y + TANK_HEIGHT;
    }

    /**
     * An empty tank shows only amount and capacity, without a fluid name; a capacity of 4000 gives
     * "0/4000 mB".
     */
    private String getTankInfo(FluidStack fluidStack, int capacity) {
        if (fluidStack.isEmpty()) {
            return "0/" + capacity + " mB";
        }
        return fluidStack.getHoverName().getString() + ": " + fluidStack.getAmount() + "/" + capacity + " mB";
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Shader, colour and texture are set before blitting the background so tint left over from
        // earlier drawing does not carry over.
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShaderTexture(0, TEXTURE);

        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        // The picker texture is drawn at 58x58 with a 58x58 texture size, so the whole image maps
        // one-to-one onto the square.
        if (!isFakeThruster()) guiGraphics.blit(AREA_TEXTURE, leftPos + DIR_AREA_X, topPos + DIR_AREA_Y, 0.0f, 0.0f, DIR_AREA_SIZE, DIR_AREA_SIZE, DIR_AREA_SIZE, DIR_AREA_SIZE);

        renderBothTanks(guiGraphics, leftPos, topPos);
    }

    private void renderBothTanks(GuiGraphics guiGraphics, int x, int y) {
        int oxidizerAmount = this.blockEntity.getOxidizerTank().getFluidAmount();
        // Fill height is proportional to the amount: 500 of 1000 mB gives 0.5 * 56 = 28 rows; the
        // int cast drops fractional rows.
        int oxidizerHeight = (int) ((float) oxidizerAmount / this.blockEntity.getOxidizerTank().getCapacity() * TANK_HEIGHT);
        renderTank(guiGraphics, x + OXIDIZER_TANK_X, y + TANK_Y, this.blockEntity.getOxidizerTank().getFluid(), oxidizerHeight);

        int fuelAmount = this.blockEntity.getFuelTank().getFluidAmount();
        int fuelHeight = (int) ((float) fuelAmount / this.blockEntity.getFuelTank().getCapacity() * TANK_HEIGHT);
        renderTank(guiGraphics, x + FUEL_TANK_X, y + TANK_Y, this.blockEntity.getFuelTank().getFluid(), fuelHeight);
    }

    private void renderTank(GuiGraphics guiGraphics, int x, int y, FluidStack fluidStack, int fluidHeight) {
        // Nothing is drawn for an empty stack, a zero-row fill or when there is no client
        // instance.
        if (fluidStack.isEmpty() || fluidHeight <= 0 || this.minecraft == null) return;

        IClientFluidTypeExtensions renderProps = IClientFluidTypeExtensions.of(fluidStack.getFluid());
        ResourceLocation fluidTexture = renderProps.getStillTexture();
        if (fluidTexture == null) return;

        TextureAtlasSprite fluidSprite = this.minecraft.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(fluidTexture);
        // The tint is ARGB; each channel is shifted out and scaled to 0..1, and an alpha of 0 is
        // treated as fully opaque so a tint with no alpha byte still shows.
        int color = renderProps.getTintColor();
        float a = (color >> 24 & 0xFF) / 255.0f;
        float r = (color >> 16 & 0xFF) / 255.0f;
        float g = (color >> 8 & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        RenderSystem.setShaderColor(r, g, b, a > 0 ? a : 1.0f);
        // Fluid sprites live on the block atlas, so that atlas must be bound before blitting a
        // sprite from it.
        RenderSystem.setShaderTexture(0, InventoryMenu.BLOCK_ATLAS);
        // Fill the tank one pixel row at a time from the bottom up
        for (int i = 0; i < fluidHeight; ++i) {
            // Row i = 0 lands on y + 55, the tank's last row, and each further row moves one pixel
            // up; each row is a 7x1 strip of the sprite.
            guiGraphics.blit(x, y + TANK_HEIGHT - i - 1, 0, TANK_WIDTH, 1, fluidSprite);
        }

        // The shader colour is reset so the fluid tint does not colour anything drawn afterwards.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    // 输入框获得焦点时按键都交给它 (Esc 除外), 输入物品栏键的字母不会关闭界面
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // canConsumeInput must be true, so a focused box that cannot take input does not swallow
        // keys; true is returned whatever the box's own keyPressed returns, so the key never
        // reaches the default handling.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && this.getFocused() instanceof EditBox box && box.canConsumeInput()) {
            box.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after the widgets and background so they appear on top of them.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
