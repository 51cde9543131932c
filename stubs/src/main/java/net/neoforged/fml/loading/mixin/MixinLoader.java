// Stand-in for the mod loader's mixin launch (net.neoforged.fml.loading.mixin): boots Mixin and runs every class through it.
package net.neoforged.fml.loading.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLoader {
    public static final String CONFIG = "tensura_status_menus.mixins.json";
    private static IMixinTransformer transformer;

    private MixinLoader() {}

    // The launcher's entry: installs Mixin, then runs the named main class with the remaining arguments.
    public static void main(String[] args) throws Throwable {
        install();
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) java.util.Arrays.copyOfRange(args, 1, args.length));
    }

    // Call before any game class loads; classes loaded earlier are not transformed.
    public static synchronized void install() {
        if (transformer != null) return;
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        try {
            var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        transformer = MixinServiceStandIn.transformerFactory().createTransformer();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || loader == ClassLoader.getPlatformClassLoader() || redefined != null || name == null
                        || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) return null;
                try {
                    var out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently, so it is shown here.
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
