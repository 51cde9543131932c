// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer): picks the block under the crosshair and runs a
// frame: the level pass (RenderLevelStageEvent), then the HUD (RenderGuiEvent.Post) and the screen (ScreenEvent.Render).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;

public class GameRenderer {
    // The game's built-in core shaders the mod draws with.
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color", DefaultVertexFormat.POSITION_COLOR);
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex", DefaultVertexFormat.POSITION_TEX);
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color", DefaultVertexFormat.POSITION_TEX_COLOR);
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }

    public static ShaderInstance getPositionTexShader() { return POSITION_TEX; }

    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }

    public Camera getMainCamera() { return mainCamera; }

    // Sets minecraft.hitResult to the block the player looks at within reach (a miss when none).
    public void pick(float partialTick) {
        var player = minecraft.player;
        if (player == null || minecraft.level == null) {
            minecraft.hitResult = null;
            return;
        }
        Vec3 eye = player.getEyePosition(partialTick);
        // Only blocks are picked; the game also tests entities within their reach.
        Vec3 end = eye.add(player.getViewVector(partialTick).scale(player.blockInteractionRange()));
        minecraft.hitResult = minecraft.level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    public double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // Only the setting or a fixed 70 is used; the game also applies the player's FOV modifier
        // and narrows the view under water.
        double fov = useFovSetting ? minecraft.options.fov().get() : 70.0;
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(this, camera, partialTick, fov, useFovSetting)).getFOV();
    }

    public Matrix4f getProjectionMatrix(double fov) {
        var window = minecraft.getWindow();
        // The far plane is fixed at 1024, where the game derives it from the render distance.
        return new Matrix4f().perspective((float) Math.toRadians(fov),
                (float) window.getScreenWidth() / window.getScreenHeight(), 0.05F, 1024.0F);
    }

    public void render(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        var window = minecraft.getWindow();
        GL11.glViewport(0, 0, window.getScreenWidth(), window.getScreenHeight());
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        boolean inWorld = minecraft.player != null && minecraft.level != null;
        if (inWorld) {
            pick(partialTick);
            renderLevel(deltaTracker);
        }
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0.0F, window.getGuiScaledWidth(), window.getGuiScaledHeight(), 0.0F,
                1000.0F, ClientHooks.getGuiFarPlane()), VertexSorting.ORTHOGRAPHIC_Z);
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        if (inWorld) {
            minecraft.gui.render(graphics, deltaTracker);
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
        }
        var screen = minecraft.screen;
        if (screen != null) {
            int mouseX = (int) (minecraft.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
            int mouseY = (int) (minecraft.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
            var pre = NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY, partialTick));
            if (!pre.isCanceled()) screen.renderWithTooltip(graphics, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, partialTick));
        }
        graphics.flush();
    }

    private void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        mainCamera.setup(minecraft.player, partialTick);
        Matrix4f projection = getProjectionMatrix(getFov(mainCamera, partialTick, true));
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        Matrix4f modelView = new Matrix4f().rotation(mainCamera.rotation().conjugate(new Quaternionf()));
        // Only the AFTER_LEVEL stage is posted and no terrain or entities are drawn; the game
        // posts many stages around its own level drawing.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, modelView, projection, deltaTracker, mainCamera));
    }
}
