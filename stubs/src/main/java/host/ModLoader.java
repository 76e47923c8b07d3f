// Stand-in for the host's mod loading (not FML): finds the mod next to META-INF/mods.toml, constructs it, registers its event subscribers and posts the loading events.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

final class ModLoader {
    /** Packages of the host stand-in; every other class next to mods.toml belongs to the mod. */
    private static final List<String> HOST_PACKAGES = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.", "org.spongepowered.", "host.");

    static String modId;
    /** The config folder the mod's configs were loaded from (the first run's). */
    static java.nio.file.Path configDir;
    static Object modInstance;
    static RegisterKeyMappingsEvent keyMappings;
    static EntityRenderersEvent.RegisterRenderers renderers;

    private ModLoader() {}

    /** Loads the mod once per process, as the game does at start. */
    static synchronized void loadOnce() throws Exception {
        if (modInstance != null) return;
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        modId = readModId(toml);
        List<Class<?>> classes = modClasses(toml);

        ModLoadingContext.get().setActiveModId(modId);
        configDir = net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get();
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        IEventBus modBus = context.getModEventBus();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        modInstance = construct(modClass, context);

        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // FML also checks the subscriber's modid against the mod being loaded; this stub
            // registers the class whatever modid it names.
            if (sub == null || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            sub.bus().bus().get().register(c);
        }

        // FML posts a RegisterEvent for every registry; this stub posts one only for these five,
        // in this order.
        for (Object registry : List.of(ForgeRegistries.ATTRIBUTES, ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.SOUND_EVENTS, ForgeRegistries.ENTITY_TYPES)) {
            modBus.post(new RegisterEvent((net.minecraftforge.registries.IForgeRegistry<?>) registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist.isClient()) {
            keyMappings = new RegisterKeyMappingsEvent();
            modBus.post(keyMappings);
            renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
            // FML goes on to post the inter-mod and load-complete events, which this stub never
            // posts.
            modBus.post(new FMLClientSetupEvent());
        }
    }

    private static Object construct(Class<?> modClass, FMLJavaModLoadingContext context) throws Exception {
        for (Constructor<?> c : modClass.getConstructors()) {
            if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class) return c.newInstance(context);
        }
        return modClass.getConstructor().newInstance();
    }

    private static String readModId(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            // FML reads every mod of every mods.toml with a TOML parser; this stub takes just the
            // first modId this pattern finds.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            return m.group(1);
        }
    }

    /** The classes in the same class-path root as mods.toml, loaded without running their initialisers. */
    private static List<Class<?>> modClasses(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.endsWith(".class")) names.add(n);
                }
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (String n : names) {
            String className = n.substring(0, n.length() - ".class".length()).replace('/', '.');
            // Nested classes are skipped, so a nested subscriber class is never registered here,
            // though FML's scan registers those too.
            if (HOST_PACKAGES.stream().anyMatch(className::startsWith) || className.contains("$")) continue;
            try {
                classes.add(Class.forName(className, false, loader));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // Not loadable here (a class of an absent mod, for example): the game would skip it too.
            }
        }
        return classes;
    }
}
